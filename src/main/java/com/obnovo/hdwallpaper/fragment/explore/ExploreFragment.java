/*
 * Hosts the explore tab: a pager of six catalogue pages under a TabLayout, which is pushed below
 * the toolbar by its height. The current page index lives in the arguments under KEY_TAB_INDEX.
 * setCurrentTab writes it while no view exists, onViewCreated applies it, and each page change
 * stores it again, so a recreated view reopens the last page. On a page change, the page fragment
 * is looked up by FragmentPagerAdapter's tag and gets refreshActionBar(0, 1). A repeated tap on
 * the tab is passed on to the current page's onScrollTop.
 */
package com.obnovo.hdwallpaper.fragment.explore;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.fragment.base.BaseFragment;
import com.obnovo.hdwallpaper.fragment.tag.SearchFragment;
import com.obnovo.hdwallpaper.gallery.GalleryRecentFragment;
import com.obnovo.hdwallpaper.system.FragmentFactory;

/**
 * The explore tab: a pager of catalogues under a tab row that sits below the toolbar. Pages:
 * 0 categories, 1 recent, 2 gallery, 3 wepick, 4 popular, 5 shuffle. The pages lie under the
 * toolbar and the tab row and move their content down themselves.
 */
public class ExploreFragment extends BaseActionBarFragment {

    private static final String KEY_TAB_INDEX = "KEY_TAB_INDEX";

    /**
     * The order matches the cases in PagerAdapter.getItem, and the length sets the page count.
     */
    private static final int[] TAB_TITLES = {
            R.string.explore_categories, R.string.explore_recent, R.string.explore_gallery,
            R.string.explore_wepick, R.string.explore_popular, R.string.explore_shuffle};

    private ViewPager m_viewPager;
    private TabLayout m_tabLayout;
    /**
     * Created in onViewCreated. getPage needs it, along with m_viewPager, for the page tags.
     */
    private PagerAdapter adapter;

    public static Fragment newInstance() {
        Fragment fragment = new ExploreFragment();
        // An empty Bundle, so setCurrentTab and the page listener can always write the index.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Before the view exists the index is kept in the arguments and applied when it is made.
     */
    public void setCurrentTab(int index) {
        // With a view present, the pager moves at once; its page listener then stores the index in
        // the arguments as well.
        if (m_viewPager != null) {
            m_viewPager.setCurrentItem(index);
        } else {
            getArguments().putInt(KEY_TAB_INDEX, index);
        }
    }

    @Override
    protected boolean isOverlayActionBar() {
        // The base class then leaves the view unpadded. The tab row gets a top margin instead, and
        // the pages move their own content.
        return true;
    }

    @Override
    protected void onInitActionBar() {
        // Fully opaque, although the base setup would start an overlay toolbar clear.
        setActionBarAlpha(255);
        showActionBarSlide(true, false);
        getToolbar().setTitle(R.string.explore);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_explore, container, false);
    }

    /**
     * The search of tags and users opens from here.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_explore, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            AbsMainActivity.getTabStack(this).pushFragment(SearchFragment.newInstance());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        m_viewPager = view.findViewById(R.id.pager);
        m_tabLayout = view.findViewById(R.id.tabs);
        // The page comes from the arguments alone: a restored pager would undo a page a link set.
        m_viewPager.setSaveFromParentEnabled(false);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) m_tabLayout.getLayoutParams();
        // Before the toolbar is laid out, this is the theme's action bar size.
        params.topMargin = getActionBarHeight();
        m_tabLayout.setLayoutParams(params);

        adapter = new PagerAdapter();
        m_viewPager.setAdapter(adapter);
        m_tabLayout.setupWithViewPager(m_viewPager);
        // Defaults to page 0, the categories, when no index was stored.
        m_viewPager.setCurrentItem(getArguments().getInt(KEY_TAB_INDEX, 0));
        m_viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getArguments().putInt(KEY_TAB_INDEX, position);
                Fragment page = getPage(position);
                // With top 0, the offset is min(0, height) = 0, so the toolbar returns to
                // translation 0 and counts as shown.
                if (page instanceof BaseActionBarFragment) {
                    ((BaseActionBarFragment) page).refreshActionBar(0, 1);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        m_viewPager = null;
        m_tabLayout = null;
    }

    @Override
    public void onScrollTop() {
        // Null when the view is gone or the page fragment has not been created, in which case
        // nothing scrolls.
        Fragment page = m_viewPager == null ? null : getPage(m_viewPager.getCurrentItem());
        if (page instanceof BaseFragment) {
            ((BaseFragment) page).onScrollTop();
        }
    }

    private Fragment getPage(int position) {
        // Rebuilds the tag "android:switcher:<pager id>:<item id>" that FragmentPagerAdapter gives
        // its pages. With the default item id equal to the position, this finds the page already
        // added to the child manager.
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + m_viewPager.getId() + ":" + adapter.getItemId(position));
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        PagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 4 map to their own pages; 5, like any higher position, falls to the
            // default and gets the shuffle page.
            switch (position) {
                case 0:
                    return FragmentFactory.createMainFragment();
                case 1:
                    return FragmentFactory.createRecentFragment();
                case 2:
                    return GalleryRecentFragment.newInstance();
                case 3:
                    return FragmentFactory.createWepickThemesFragment();
                case 4:
                    return FragmentFactory.createPopularsFragment(0);
                default:
                    return FragmentFactory.createShuffleFragment();
            }
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TAB_TITLES[position]);
        }
    }
}
