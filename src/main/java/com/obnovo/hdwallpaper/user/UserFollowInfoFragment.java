/*
 * Shows two pages, the followed users and the followed tags, in a ViewPager with matching
 * TabLayout tabs. onViewCreated binds the views, builds the list of FragmentItem entries (restored
 * from saved state or created fresh) and hands it to a pager adapter, which creates each page by
 * calling its class's static newInstance through reflection. The fragment and the adapter share
 * that list: destroyItem stores a page's arguments back into its entry, getItem reuses them, and
 * onSaveInstanceState parcels the whole list. Reselecting a tab scrolls the current page to the
 * top.
 */
package com.obnovo.hdwallpaper.user;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.fragment.base.BaseFragment;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.User;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * {@link BaseFragment} showing the current user's followed users and tags
 * in a {@link ViewPager} with a corresponding {@link TabLayout}.
 */
public class UserFollowInfoFragment extends BaseActionBarFragment {

    // constants
    private static final String KEY_TAB_POSITION = "KEY_DATA_URL";
    /**
     * Bundle key under which the entry list, with any arguments kept for each page, is saved and
     * restored.
     */
    private static final String KEY_FRAGMENT_ITEM_LIST = "KEY_FRAGMENT_ITEM_LIST";
    /**
     * These indexes follow the order in which getTabsPagerAdapter adds the entries: users first,
     * tags second.
     */
    public static final int TAB_USER = 0;
    public static final int TAB_TAG = 1;

    // variables
    private int m_tabPosition = 0;
    private String m_initialTab;
    private Unbinder m_unbinder;
    /**
     * Shared with the inner adapter; on restore it is replaced by the saved list, not merged with
     * it.
     */
    private ArrayList<FragmentItem> m_tabFragmentItems = new ArrayList<>();
    /**
     * Captured once in onCreate and passed to the users page as its KEY_USER argument.
     */
    private User m_me;

    // views (bound by UserFollowInfoFragment_ViewBinding)
    TabLayout m_tabLayout;
    ViewPager m_viewPager;

    private Toolbar m_toolbar;

    /**
     * Compares tabName in upper case with the stored names, which are upper-cased too, so matching
     * ignores case; for example "tags" finds index 1 when the tags string reads "Tags". A null,
     * empty or unmatched name gives 0.
     */
    private int getTabIndexByTabName(final String tabName) {
        if (!TextUtils.isEmpty(tabName)) {
            int index = 0;
            for (index = 0; index < m_tabFragmentItems.size(); index++) {
                if (tabName.toUpperCase()
                        .equals(m_tabFragmentItems.get(index)
                                .getTabName())) {
                    return index;
                }
            }

        }
        return 0;
    }

    private FollowInfoFragmentsPagerAdapter getTabsPagerAdapter(final Bundle savedInstanceState) {

        String tabUserName = getString(R.string.search_tab_users).toUpperCase();
        String tabTagName = getString(R.string.search_tab_tags).toUpperCase();

        // Saved state takes priority. Otherwise the two default entries are added only when the
        // list is empty, so recreating the view while this fragment instance lives on adds no
        // duplicates.
        if (savedInstanceState != null)
            m_tabFragmentItems = savedInstanceState.getParcelableArrayList(KEY_FRAGMENT_ITEM_LIST);
        else if (m_tabFragmentItems.isEmpty()) {
            m_tabFragmentItems.add(new FragmentItem(tabUserName, UserFollowingFragment.class, null, null));
            m_tabFragmentItems.add(new FragmentItem(tabTagName, UserTagsFragment.class, null, null));
        }

        // The child fragment manager nests the page fragments in this fragment, so they are
        // restored along with it.
        return new FollowInfoFragmentsPagerAdapter(getChildFragmentManager());
    }

    private void initToolbar() {
        // The toolbar belongs to the host activity's layout, so it is looked up there rather than
        // in this fragment's view, and it is set up again on every start.
        m_toolbar = getActivity().findViewById(R.id.toolbar);
        m_toolbar.setTitle(R.string.userinfo_following);
        m_toolbar.setBackgroundResource(R.drawable.actionbar_bg);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Zero elevation removes the toolbar's shadow on versions that draw one.
            ViewCompat.setElevation(m_toolbar, 0f);
        }

    }

    /**
     * Creates a new instance of {@link UserFollowInfoFragment}.
     *
     * @return the created {@link UserFollowInfoFragment}.
     */
    public static Fragment newInstance() {
        return new UserFollowInfoFragment();
    }

    /**
     * Creates a new instance of {@link UserFollowInfoFragment}. You can send tab position to fragment
     * in this method.
     *
     * @return the created {@link UserFollowInfoFragment}.
     */
    public static Fragment newInstance(final int tabPosition) {
        // The position is read back in onCreate and applied in onViewCreated, after the adapter is
        // set.
        Fragment f = new UserFollowInfoFragment();
        Bundle b = new Bundle();
        b.putInt(KEY_TAB_POSITION, tabPosition);
        f.setArguments(b);
        return f;
    }

    // android
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_me = UserManager.getInstance().getUser();
        if (getArguments() != null)
            m_tabPosition = getArguments().getInt(KEY_TAB_POSITION);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_follow_info, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; m_unbinder is assigned in onViewCreated, which runs before this.
        m_unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Parcels every entry, including arguments stored by destroyItem, so restored pages get
        // them back.
        outState.putParcelableArrayList(KEY_FRAGMENT_ITEM_LIST, m_tabFragmentItems);
    }

    @Override
    public void onStart() {
        super.onStart();
        initToolbar();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        m_unbinder = ButterKnife.bind(this, view);

        m_initialTab = getString(R.string.userinfo_tabs_followers);

        // With two pages, a limit of one keeps both pages alive once they are created.
        m_viewPager.setOffscreenPageLimit(1);
        m_viewPager.setAdapter(getTabsPagerAdapter(savedInstanceState));
        // The tab titles come from the adapter's getPageTitle.
        m_tabLayout.setupWithViewPager(m_viewPager);
        m_tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            // instantiateItem returns the fragment already held for the current position when one
            // exists; the cast assumes every page extends BaseFragment.
            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
                ((BaseFragment) m_viewPager.getAdapter()
                        .instantiateItem(m_viewPager, m_viewPager.getCurrentItem())).onScrollTop();
            }

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
            }
        });
        // Must come after setAdapter, because the pager needs an adapter to move to a page; an
        // out-of-range position is clamped, so 5 shows the tags page.
        setCurrentTab(m_tabPosition);

        // mark the view of the initially selected tab as selected
        try {
            int currentTab = m_tabLayout.getSelectedTabPosition();

            // the tab or its custom view can be null; failures are ignored below
            TabLayout.Tab tab = m_tabLayout.getTabAt(currentTab);
            View currentViewTab = tab.getCustomView();
            currentViewTab.setSelected(true);

        } catch (Exception e) {
        }

    }

    /**
     * Falls back to the first page when no tab name matches.
     */
    public void setCurrentTab(final String tabName) {
        m_viewPager.setCurrentItem(getTabIndexByTabName(tabName));
    }

    public void setCurrentTab(int tabPosition) {
        m_viewPager.setCurrentItem(tabPosition);
    }

    final class FollowInfoFragmentsPagerAdapter extends FragmentStatePagerAdapter {

        public FollowInfoFragmentsPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        private FragmentItem getFragmentItem(final int position) {
            return m_tabFragmentItems.get(position);
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {

            // keep the fragment's arguments so they are reused when the item is created again
            Fragment f = (Fragment) object;
            // Stores the arguments before the fragment is dropped, so getItem hands them to the
            // next instance created for this position.
            getFragmentItem(position).setArguments(f.getArguments());

            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return m_tabFragmentItems.size();
        }

        @Override
        public Fragment getItem(final int position) {
            Fragment fragment = null;

            try {

                // get the fragment
                FragmentItem fragmentItem = getFragmentItem(position);

                // Looks up a public static no-argument newInstance on the entry's class; invoke
                // receives null because the method is static.
                @SuppressWarnings("unchecked")
                Method m = fragmentItem.getClazz()
                        .getMethod("newInstance");
                fragment = (Fragment) m.invoke(null);

                // setting up arguments of fragment
                Bundle arguments = fragmentItem.getArguments();
                // Only entries without stored arguments get defaults: position TAB_USER receives
                // the current user and a false follower flag, and other positions keep whatever
                // newInstance set.
                if (arguments == null) {
                    Bundle fragmentArguments = fragment.getArguments();
                    if (fragmentArguments == null)
                        fragmentArguments = new Bundle();

                    switch (position) {

                    case TAB_USER:
                        fragmentArguments.putParcelable("KEY_USER", m_me);
                        fragmentArguments.putBoolean("KEY_ISFOLLOWER", false);
                        fragment.setArguments(fragmentArguments);
                        break;

                    default:
                        break;
                    }
                }
                else {
                    fragment.setArguments(arguments);
                }

            } catch (Exception exc) {
                // On any failure, such as a class without newInstance, the stack trace is printed
                // and fragment is returned as it stands.
                exc.printStackTrace();
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return getFragmentItem(position).getTabName();
        }
    }

    /**
     * Simple model that contains all required {@link Fragment} info.
     */
    public static final class FragmentItem implements Parcelable {

        // fields
        String m_tabName;
        /**
         * Class of the page fragment, which getItem instantiates through its static newInstance.
         */
        Class m_clazz;
        /**
         * Arguments last held by this page's fragment; stays null until that fragment has been
         * destroyed once, unless arguments were given at construction.
         */
        Bundle m_arguments;

        public FragmentItem(final String tabName, final Class className,
                final Fragment.SavedState savedState, final Bundle arguments) {
            super();
            this.m_tabName = tabName;
            this.m_clazz = className;
            this.m_arguments = arguments;
        }

        public Bundle getArguments() {
            return m_arguments;
        }

        public Class getClazz() {
            return m_clazz;
        }

        public String getTabName() {
            return m_tabName;
        }

        public void setArguments(final Bundle arguments) {
            this.m_arguments = arguments;
        }

        public void setClazz(final Class className) {
            this.m_clazz = className;
        }

        public void setTabName(final String tabName) {
            this.m_tabName = tabName;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {

            // Fields are written as name, class, arguments, and the Parcel constructor must read
            // them back in this same order.
            dest.writeString(m_tabName);
            // Class implements Serializable, so the class object itself travels through the
            // parcel.
            dest.writeSerializable(m_clazz);
            dest.writeBundle(m_arguments);

        }

        public static final Parcelable.Creator<FragmentItem> CREATOR = new Parcelable.Creator<FragmentItem>() {
            @Override
            public FragmentItem createFromParcel(final Parcel source) {
                return new FragmentItem(source);
            }

            @Override
            public FragmentItem[] newArray(final int size) {
                return new FragmentItem[size];
            }
        };

        // used for unmarshalling the object.
        protected FragmentItem(final Parcel in) {

            m_tabName = in.readString();
            m_clazz = (Class) in.readSerializable();
            // Passing this class loader lets parcelable values inside the bundle, such as the
            // stored user, be recreated.
            m_arguments = in.readBundle(FragmentItem.class.getClassLoader());

        }

    }

}
