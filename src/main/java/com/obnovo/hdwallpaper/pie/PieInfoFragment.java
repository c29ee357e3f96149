/*
 * Shows the user's pie balance and the days left until expiry above a three-tab ViewPager of
 * charge, charge-history and consume-history pages. onViewCreated binds the views, subscribes to
 * BusPieEvent on RxBus, builds or restores the tab list, attaches the pager adapter and fires an
 * authenticated pie-info request. The network reply and later bus events both end in
 * updatePieInfo(PieEliminateAds), which rewrites the header text. m_tabFragmentItems is shared
 * between the fragment and PieFragmentsPagerAdapter: destroyed pages write their arguments back
 * into it, and onSaveInstanceState stores it. Toolbar and app bar setup run from
 * onCreateOptionsMenu, so they need setHasOptionsMenu and a created menu.
 */
package com.obnovo.hdwallpaper.pie;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.utils.DateTimeUtils;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.StringUtils;
import com.obnovo.hdwallpaper.Application;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.fragment.base.BaseFragment;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.PieEliminateAds;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.RxBus;

import java.lang.reflect.Method;
import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

public class PieInfoFragment extends BaseActionBarFragment {
    /**
     * Bundle key under which onSaveInstanceState stores the tab list and createPieTabsPagerAdapter
     * reads it back.
     */
    private static final String KEY_FRAGMENT_ITEM_LIST = "KEY_FRAGMENT_ITEM_LIST";

    /**
     * Ordered tab descriptions; list index equals pager position and tab position, and the
     * adapter's getCount is its size.
     */
    private ArrayList<FragmentItem> m_tabFragmentItems = new ArrayList<>();
    private Unbinder m_unbinder;
    private boolean m_isAppbarCollapsed;
    private AppBarLayout.OnOffsetChangedListener m_onOffsetChangedListener;
    private Toolbar m_toolbar;
    /**
     * Kept so onDestroyView can end the bus subscription that onViewCreated opens on each view
     * creation.
     */
    private Subscription m_subscriptionPieEvent;

    /**
     * These view fields are set by ButterKnife in onViewCreated and nulled again by the unbinder
     * in onDestroyView.
     */
    ViewPager m_viewPager;

    TabLayout m_tabLayout;

    AppBarLayout m_appbar;

    Toolbar m_toolbar2;

    TextView m_pieChange;

    TextView m_expiredDate;

    public PieInfoFragment() {
    }

    /**
     * A saved state replaces the list with the parcelled one, keeping each page's stored
     * arguments. Otherwise it is filled only when empty, so a view rebuilt on a surviving fragment
     * instance keeps its items instead of appending three duplicates. Titles are stored
     * upper-cased, which is what getTabIndexByTabName compares against.
     */
    private PieFragmentsPagerAdapter createPieTabsPagerAdapter(Bundle savedInstanceState) {
        String pieInfoTabCharge = getString(R.string.pieinfo_tabs_charge).toUpperCase();
        String pieInfoTabChargeHistory = getString(R.string.pieinfo_tabs_charge_history).toUpperCase();
        String pieInfoTabConsumeHistory = getString(R.string.pieinfo_tabs_consume_history).toUpperCase();

        if (savedInstanceState != null) {
            m_tabFragmentItems = savedInstanceState.getParcelableArrayList(KEY_FRAGMENT_ITEM_LIST);
        } else if (m_tabFragmentItems.isEmpty()) {
            m_tabFragmentItems.add(new FragmentItem(pieInfoTabCharge, PieChargeFragment.class, null, null));
            m_tabFragmentItems.add(new FragmentItem(pieInfoTabChargeHistory, PieChargeHistoryFragment.class, null, null));
            m_tabFragmentItems.add(new FragmentItem(pieInfoTabConsumeHistory, PieConsumeHistoryFragment.class, null, null));
        }

        return new PieFragmentsPagerAdapter(getChildFragmentManager());
    }

    /**
     * Linear search comparing the upper-cased query with the stored upper-cased titles; a null or
     * empty name, or no match, yields 0. For example, onViewCreated passes the pieinfo_tabs_charge
     * string, which upper-cases to the first stored title and so returns 0.
     */
    private int getTabIndexByTabName(String tabName) {
        int tabPosition = 0;

        if (!TextUtils.isEmpty(tabName)) {
            for (int i = 0; i < m_tabFragmentItems.size(); i++) {
                if (tabName.toUpperCase().equals(m_tabFragmentItems.get(i).getTabName())) {
                    tabPosition = i;
                    break;
                }
            }
        }

        return tabPosition;
    }

    private void initAppbar() {
        // Alpha 255 also makes updateToolbarThemeColor pick black for the title and icons.
        setActionBarAlpha(255);
        m_appbar.setExpanded(true);
        m_appbar.addOnOffsetChangedListener(m_onOffsetChangedListener);
    }

    private void initToolbar() {
        setHasOptionsMenu(true);

        // Set toolbar2 to invisible and use another toolbar to replace.
        m_toolbar2.setVisibility(View.INVISIBLE);

        // This is the host activity's toolbar, not this layout's, so the title, background,
        // translation and elevation set here change the shared toolbar. Translation 0 and
        // elevation 0 make it sit flat at its normal position above the app bar.
        m_toolbar = getActivity().findViewById(R.id.toolbar);
        m_toolbar.setTitle(getString(R.string.pie_title));
        m_toolbar.setBackgroundResource(R.drawable.actionbar_bg);

        m_toolbar.setTranslationY(0);
        ViewCompat.setElevation(m_toolbar, 0);
    }

    public static Fragment newInstance() {
        Fragment fragment = new PieInfoFragment();
        BaseModel.attachNewKey(fragment);
        return fragment;
    }

    private void registerListeners() {
        // Subscribers
        m_subscriptionPieEvent = RxBus.getInstance().subscribeOnMainThread(BusPieEvent.class,
                new Action1<BusPieEvent>() {
                    @Override
                    public void call(BusPieEvent busPieEvent) {
                        if (busPieEvent == null)
                            return;

                        PieEliminateAds pieEliminateAds = busPieEvent.getPieChange();
                        if (pieEliminateAds == null)
                            return;

                        updatePieInfo(pieEliminateAds);
                    }
                });
    }

    private void unregisterListeners() {
        // Null check covers a view destroyed before registerListeners ever ran.
        if (m_subscriptionPieEvent != null) m_subscriptionPieEvent.unsubscribe();
    }

    private void updatePieInfo() {
        // The reply is dropped once FragmentUtils reports the fragment invalid, since the bound
        // views may already be gone. Errors are ignored, leaving the previous header text in
        // place.
        Requests.requestByGetAuth(UrlFactory.pieInfoUrl(), PieEliminateAds.class,
                new Response.Listener<PieEliminateAds>() {
                    public void onResponse(PieEliminateAds pieEliminateAds) {
                        if (FragmentUtils.isInvalid(PieInfoFragment.this))
                            return;

                        if (pieEliminateAds != null) {
                            updatePieInfo(pieEliminateAds);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }
        );
    }

    /**
     * Expects bound views and a non-null model; both callers check the model first.
     */
    private void updatePieInfo(PieEliminateAds pieEliminateAds) {

        // update pie info
        m_pieChange.setText(StringUtils.formatNumber(pieEliminateAds.getPie()));

        // update expired date info
        if (pieEliminateAds.getExpiredDate() > 0) {

            int remainDays = DateTimeUtils.getRemainingDays(pieEliminateAds.getExpiredDate());
            m_expiredDate.setText(getString(R.string.navigation_ad_remain, StringUtils.formatNumber(remainDays)));
            m_expiredDate.setVisibility(View.VISIBLE);

        } else {
            m_expiredDate.setVisibility(View.GONE);
        }
    }

    /**
     * Alpha 255 selects black, any other value white. The title gets that colour at the given
     * alpha, while the icons are tinted fully opaque via SRC_ATOP. For example, alpha 128 gives a
     * half-transparent white title with solid white icons. isAdded guards getResources, which
     * needs an attached fragment.
     */
    private void updateToolbarThemeColor(int alpha) {
        if (m_toolbar != null && isAdded()) {
            int color = getResources().getColor(alpha == 255 ? R.color.black : R.color.white);
            m_toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(color, alpha));
            m_toolbar.getNavigationIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            if (m_toolbar.getOverflowIcon() != null) {
                m_toolbar.getOverflowIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Runs on every menu creation, so the toolbar and app bar are reset each time the menu is
        // rebuilt.
        initToolbar();
        initAppbar();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_pie_info, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The unbinder nulls every bound view field, so nothing after this point may touch them
        // until the next onViewCreated.
        m_unbinder.unbind();

        unregisterListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list carries the arguments that destroyItem copied in, so restored pages get them
        // back through getItem.
        outState.putParcelableArrayList(KEY_FRAGMENT_ITEM_LIST, m_tabFragmentItems);
    }

    @Override
    public void onScrollTop() {

        // instantiateItem returns the existing fragment for the current position, creating one if
        // needed; every tab class is treated as a BaseFragment.
        BaseFragment baseFragment =
                (BaseFragment) m_viewPager.getAdapter()
                        .instantiateItem(m_viewPager, m_viewPager.getCurrentItem());
        baseFragment.onScrollTop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must precede every use of the view fields below.
        m_unbinder = ButterKnife.bind(this, view);

        // Only a fresh view is forced open; after a restore the app bar keeps its previous state.
        if (savedInstanceState == null) {
            m_appbar.setExpanded(true);
        }

        registerListeners();

        // With three tabs and a limit of 1, the page two positions away from the current one is
        // destroyed, so destroyItem saves its arguments.
        m_viewPager.setOffscreenPageLimit(1);
        // The adapter reads m_tabFragmentItems, so the list must be filled before setAdapter.
        PieFragmentsPagerAdapter pagerTabsAdapter = createPieTabsPagerAdapter(savedInstanceState);
        m_viewPager.setAdapter(pagerTabsAdapter);
        m_tabLayout.setupWithViewPager(m_viewPager);

        m_tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // Positions 1 and 2 send analytics events; position 0 sends none. Any
                    // exception from analytics is swallowed so tab switching continues.
                    switch (tab.getPosition()) {
                        case 1:
                            AnalyticsManager.getInstance().sendPieBakery(getContext(), "BuyHistory_Bakery");
                            break;

                        case 2:
                            AnalyticsManager.getInstance().sendPieBakery(getContext(), "UseHistory_Bakery");
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    // nop
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the visible tab scrolls its page to the top.
                BaseFragment baseFragment =
                        (BaseFragment) m_viewPager.getAdapter()
                                .instantiateItem(m_viewPager, m_viewPager.getCurrentItem());
                baseFragment.onScrollTop();
            }
        });

        // Initial fetch; later changes arrive through the bus subscription.
        updatePieInfo();

        // Resolves to index 0, the charge tab.
        setCurrentTab(getString(R.string.pieinfo_tabs_charge));

        // Marks the selected tab's custom view as selected. A tab without a custom view throws,
        // and the catch ignores it.
        try {
            int idx = m_tabLayout.getSelectedTabPosition();
            TabLayout.Tab tab = m_tabLayout.getTabAt(idx);
            tab.getCustomView().setSelected(true);
        } catch (Exception e) {
            // nop
        }
    }

    @Override
    protected void setActionBarAlpha(int alpha) {
        super.setActionBarAlpha(alpha);
        updateToolbarThemeColor(alpha);
    }

    public void setCurrentTab(String tabName) {
        // Unknown or empty names fall back to the first tab.
        m_viewPager.setCurrentItem(getTabIndexByTabName(tabName));
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // When visible, a screen view is sent under the class's simple name, falling back to the
        // application context if the fragment is detached. The offset listener is added on show
        // and removed on hide, with the toolbar reset to opaque black. Both steps are skipped
        // while m_appbar is unbound.
        super.setUserVisibleHint(visible);
        if (visible) {
            try {
                String screenName = getClass().getSimpleName();
                Context context = getContext();
                if (context == null) {
                    context = Application.getAppContext();
                }

                AnalyticsManager.getInstance().sendScreenViewWithSuffix(context,screenName);
            } catch (Exception e) {
            }
        }
        if (m_appbar != null && m_onOffsetChangedListener != null) {
            if (visible) {
                m_appbar.addOnOffsetChangedListener(m_onOffsetChangedListener);
            } else {
                updateToolbarThemeColor(255);
                m_appbar.removeOnOffsetChangedListener(m_onOffsetChangedListener);
            }
        }
    }

    /**
     * The page list and titles come straight from the enclosing fragment's m_tabFragmentItems.
     */
    final class PieFragmentsPagerAdapter extends FragmentStatePagerAdapter {
        PieFragmentsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private FragmentItem getFragmentItem(int position) {
            return m_tabFragmentItems.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            getFragmentItem(position).setArguments(fragment.getArguments());
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return m_tabFragmentItems.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            try {
                FragmentItem itemInfo = getFragmentItem(position);

                Method method = itemInfo.getClazz().getMethod("newInstance");
                fragment = (Fragment) method.invoke(null);

                Bundle savedArguments = itemInfo.getArguments();
                Bundle fragmentArguments = fragment.getArguments();

                if (savedArguments == null) {
                    if (fragmentArguments == null) {
                        fragmentArguments = new Bundle();
                    }

                    fragment.setArguments(fragmentArguments);
                } else {
                    fragment.setArguments(savedArguments);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            FragmentItem itemInfo = getFragmentItem(position);
            return itemInfo.getTabName();
        }
    }

    /**
     * Describes one tab: its title, its fragment class (parcelled as Serializable) and the
     * arguments handed to the page.
     */
    public final static class FragmentItem implements Parcelable {
        String m_tabName;
        Class m_clazz;
        Bundle m_arguments;

        FragmentItem(String tabName, Class clazz, Fragment.SavedState saved, Bundle arguments) {
            m_tabName = tabName;
            m_clazz = clazz;
            m_arguments = arguments;
        }

        public Bundle getArguments() {
            return m_arguments;
        }

        Class getClazz() {
            return m_clazz;
        }

        String getTabName() {
            return m_tabName;
        }

        public void setArguments(Bundle m_arguments) {
            this.m_arguments = m_arguments;
        }

        public void setClazz(Class m_clazz) {
            this.m_clazz = m_clazz;
        }

        public void setTabName(String m_tabName) {
            this.m_tabName = m_tabName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order (string, serializable, bundle) must match the read order in the Parcel
            // constructor.
            dest.writeString(m_tabName);
            dest.writeSerializable(m_clazz);
            dest.writeBundle(m_arguments);
        }

        public static final Creator<FragmentItem> CREATOR
                = new Creator<FragmentItem>() {
            public FragmentItem createFromParcel(Parcel in) {
                return new FragmentItem(in);
            }

            public FragmentItem[] newArray(int size) {
                return new FragmentItem[size];
            }
        };

        FragmentItem(Parcel in) {
            m_tabName = in.readString();
            m_clazz = (Class) in.readSerializable();
            // FragmentItem's class loader is passed so that the bundle contents can be read back.
            m_arguments = in.readBundle(FragmentItem.class.getClassLoader());
        }
    }
}
