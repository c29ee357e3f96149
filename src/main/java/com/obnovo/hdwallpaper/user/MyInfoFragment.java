/*
 * Shows the signed-in user's own profile. It has a header with avatar, cover, name and counts, and
 * a pager of post and collection tabs, plus a gallery tab for creators. It also tints the activity
 * toolbar and menu icons as the app bar scrolls. onCreate reads the user from UserManager.
 * onViewCreated fills the header, builds the pager from m_tabFragmentItems (restored from saved
 * state or built fresh), creates the offset listener and registers bus and manager listeners.
 * Because setHasOptionsMenu is called there, onCreateOptionsMenu runs later and can call
 * initToolbar and initAppbar safely. Each scroll offset becomes an alpha that setActionBarAlpha
 * passes to updateToolbarThemeColor, which switches between a black and a white scheme.
 * onDestroyView removes every listener before the views are unbound.
 */
package com.obnovo.hdwallpaper.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.StringUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.Application;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.chat.BusChatEvent;
import com.obnovo.hdwallpaper.chat.ChatActivity;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.fragment.base.BaseFragment;
import com.obnovo.hdwallpaper.gcm.BusGcm;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.pie.PieInfoFragment;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Image;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.system.RxBus;
import com.obnovo.hdwallpaper.system.ShareManager;
import com.obnovo.hdwallpaper.system.StaticUtils;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

public class MyInfoFragment extends BaseActionBarFragment {

    /**
     * Bundle key under which onSaveInstanceState stores the tab list and
     * getProfileTabsPagerAdapter reads it back.
     */
    private static final String KEY_FRAGMENT_ITEM_LIST = "KEY_FRAGMENT_ITEM_LIST";
    /**
     * Argument key under which a tab fragment receives m_user when its FragmentItem holds no
     * stored arguments.
     */
    private static final String KEY_USER = "KEY_USER";

    /**
     * Header, tab and toolbar views of the profile layout, used from onViewCreated onward.
     */
    ImageView m_avatar;

    ImageView m_background;

    AppBarLayout m_appbar;

    Button m_btnEdit;

    Button m_btnFollow;

    Button m_btnMessage;

    TextView m_nickName;

    TextView m_following;

    TextView m_followers;

    TextView m_followersCount;

    TextView m_fanCount;

    TextView m_followingCount;

    TextView m_likesCount;

    TextView m_downloadsCount;

    TabLayout m_tabLayout;

    ViewPager m_viewPager;

    Toolbar m_toolbar2;

    View m_progress;

    private Unbinder m_unbinder;

    /**
     * Signed-in user, read once in onCreate. onViewCreated, initToolbar and actionShare
     * dereference it directly, while onCreateOptionsMenu inflates no menu when it is null.
     */
    private User m_user;
    private Toolbar m_toolbar;
    private boolean m_isAppbarCollapsed;

    /**
     * Built in onViewCreated. initAppbar and setUserVisibleHint(true) add it to the app bar, and
     * setUserVisibleHint(false) removes it.
     */
    private AppBarLayout.OnOffsetChangedListener m_onOffsetChangedListener;

    /**
     * Kept from onCreateOptionsMenu so updateToolbarThemeColor can swap item icons; while it is
     * null only the toolbar itself is tinted.
     */
    private Menu m_menu;
    /**
     * Bus subscriptions created in registerListener and ended in unregisterListeners.
     */
    private Subscription m_subscription;
    private Subscription m_subscriptionChatEvent;
    /**
     * Last alpha given to setActionBarAlpha, starting at 0. Event-driven redraws reuse it so they
     * keep whichever black or white scheme the scroll position chose.
     */
    private int m_lastToolbarAlphaValue;

    /**
     * Redraws the toolbar when user info refreshes so the unread badge shows the new count. The
     * isInvalid guard drops callbacks that arrive once the fragment is no longer usable; failures
     * are ignored.
     */
    private UserManager.UpdateUserInfoListener m_userInfoListener = new UserManager.UpdateUserInfoListener() {
        @Override
        public void onSuccess(User data) {
            if (FragmentUtils.isInvalid(MyInfoFragment.this)) {
                return;
            }
            updateToolbarThemeColor(m_lastToolbarAlphaValue);
        }

        @Override
        public void onFail(Exception e) {

        }
    };

    /**
     * Rewrites the following and followers counts from the sizes of FollowManager's lists, or
     * shows a short error toast on failure. Both paths return early when the fragment is invalid.
     */
    private FollowManager.FollowListListener m_followListListener = new FollowManager.FollowListListener() {
        @Override
        public void onFail(Exception e) {
            if (FragmentUtils.isInvalid(MyInfoFragment.this)) {
                return;
            }

            ToastUtils.makeError(MyInfoFragment.this.getActivity(), Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
        }

        @Override
        public void onSuccess() {
            if (FragmentUtils.isInvalid(MyInfoFragment.this)) {
                return;
            }

            FollowManager followManager = FollowManager.getInstance();
            int followers = followManager.getFollowers().size();
            int following = followManager.getFollowing().size();
            m_followingCount.setText(String.valueOf(following));
            m_followersCount.setText(String.valueOf(followers));
        }
    };

    /**
     * Each click handler below sends its analytics event inside a try, so an analytics failure
     * never stops the navigation that follows; the new fragment is pushed onto this tab's stack.
     */
    public void onClickAvatar(View view) {
        try {
            AnalyticsManager.getInstance().sendProfileScreen(getContext(), "CreatorProfile_Profile");
        } catch (Exception e) {
            //ignore
        }

        Fragment fragment = UserProfilePageFragment.newInstance(m_user);
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    public void onClickEditProfile(View view) {
        try {
            AnalyticsManager.getInstance().sendProfileScreen(getContext(), "Edit_Profile");
        } catch (Exception e) {
            //ignore
        }

        // This second event sits outside the try block, unlike the screen event above it.
        AnalyticsManager.getInstance().sendEditProfile(getActivity(), "USER_INFO");
        Fragment fragment = UserEditProfileFragment.newInstance();
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    public void onClickFollowers(View view) {
        try {
            AnalyticsManager.getInstance().sendProfileScreen(getContext(), "Follower_Profile");
        } catch (Exception e) {
            //ignore
        }

        Fragment fragment = UserFollowersFragment.newInstance(m_user, true);
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    public void onClickFollowing(View view) {
        try {
            AnalyticsManager.getInstance().sendProfileScreen(getContext(), "Follow_Profile");
        } catch (Exception e) {
            //ignore
        }

        Fragment fragment = UserFollowInfoFragment.newInstance();
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    /**
     * Starts with an empty tab list so getProfileTabsPagerAdapter can test isEmpty. An instance
     * whose list is already filled keeps reusing it rather than adding the tabs again.
     */
    public MyInfoFragment() {
        m_tabFragmentItems = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_user = UserManager.getInstance().getUser();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Without a user no items are inflated, and initToolbar and initAppbar are not run from
        // here.
        if (m_user == null) {
            return;
        }

        inflater.inflate(R.menu.fragment_myinfo, menu);
        m_menu = menu;

        // The message item uses a custom action view, and clicks on such views do not reach
        // onOptionsItemSelected by themselves, so this listener forwards them.
        MenuItem item = m_menu.findItem(R.id.action_message);
        View actionView = item.getActionView();
        if (actionView != null) {
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionsItemSelected(item);
                }
            });
        }

        // By now onViewCreated has set up the views and m_onOffsetChangedListener. initAppbar sets
        // alpha 255, which also recolours the freshly inflated menu items.
        initToolbar();
        initAppbar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_info, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            AnalyticsManager.getInstance().sendProfileScreen(getActivity(), "Back_Profile");
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before the views are torn down so bus or manager callbacks cannot
        // touch them; unbinding comes last.
        unregisterListeners();
        super.onDestroyView();
        m_unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true to consume the event, and any other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.action_pie:
                actionPie();
                return true;
            case R.id.action_share:
                actionShare();
                return true;

            case R.id.action_invite:
                actionInvite();
                return true;
            
            case R.id.action_message:
                actionMessage();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tab list, including the per-tab arguments captured in destroyItem, so a
        // recreated pager shows the same tabs with the same arguments.
        outState.putParcelableArrayList(KEY_FRAGMENT_ITEM_LIST, m_tabFragmentItems);
    }

    @Override
    public void onScrollTop() {
        // On a FragmentStatePagerAdapter, instantiateItem returns the existing fragment for a
        // position when one is already created, so this reaches the visible tab instead of
        // building a new one.
        UserFragmentsPagerAdapter adapter = (UserFragmentsPagerAdapter) m_viewPager.getAdapter();
        ((BaseFragment) adapter.instantiateItem(m_viewPager, m_viewPager.getCurrentItem())).onScrollTop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        m_unbinder = ButterKnife.bind(this, view);
        // Enabled here so onCreateOptionsMenu only runs once the views exist.
        setHasOptionsMenu(true);

        // The bar is forced open only on first creation; on restore it keeps its restored state.
        if (savedInstanceState == null) {
            m_appbar.setExpanded(true);
        }

        String name = m_user.getName();
        final Image avatar = m_user.getAvatar();
        final Image background = m_user.getBackground();

        // Without an avatar URL the image view keeps whatever the layout gives it.
        if (avatar != null && avatar.getUrl() != null) {
            GlideApp.with(this).load(avatar.getUrl()).into(m_avatar);

        }

        // A cover URL is loaded center-cropped; without one a flat default colour is set instead.
        if (background != null && background.getUrl() != null) {
            GlideRequest<Drawable> requestBuidler = GlideApp.with(this).load(background.getUrl());
            requestBuidler.centerCrop();
            requestBuidler.into(m_background);
        } else {
            m_background.setBackgroundResource(R.color.default_cover_color);
        }

        //set tab/viewpager stuff
        m_viewPager.setOffscreenPageLimit(1);
        // The adapter must be set before setupWithViewPager so the tabs take their titles from
        // getPageTitle.
        m_viewPager.setAdapter(getProfileTabsPagerAdapter(savedInstanceState));
        m_tabLayout.setupWithViewPager(m_viewPager);
        m_tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    int position = tab.getPosition();
                    // Positions follow the order built in getProfileTabsPagerAdapter: 0 posts, 1
                    // collections, 2 gallery, which exists only for creators.
                    switch (position) {
                        case 0:
                            AnalyticsManager.getInstance().sendProfileScreen(getContext(), "Post_Profile");
                            break;
                        case 1:
                            AnalyticsManager.getInstance().sendProfileScreen(getContext(), "Collection_Profile");

                            PreferencesManager preferences = PreferencesManager.getInstance();

                            // The app bar is collapsed when the user has no collection yet.
                            if (!preferences.isCollectionCreated(getContext())) {
                                m_appbar.setExpanded(false);
                            }

                            // After collections change elsewhere, the collection tab is refreshed
                            // once and the flag cleared. The flag is cleared only when the current
                            // fragment really is a UserCollectionsFragment, so otherwise it waits
                            // for the next selection.
                            if (preferences.isCollectionModified(getContext())) {
                                UserFragmentsPagerAdapter adapter = (UserFragmentsPagerAdapter) m_viewPager.getAdapter();
                                final BaseFragment baseFragment = (BaseFragment) adapter.instantiateItem(m_viewPager, m_viewPager.getCurrentItem());
                                if (baseFragment instanceof UserCollectionsFragment) {
                                    ((UserCollectionsFragment) baseFragment).onRefresh();

                                    preferences.setCollectionModified(getContext(), false);
                                }
                            }
                            break;
                        case 2:
                            AnalyticsManager.getInstance().sendProfileScreen(getContext(), "Gallery_Profile");
                            break;
                    }
                } catch (Exception e) {
                    //ignore
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab scrolls it back to the top.
                UserFragmentsPagerAdapter adapter = (UserFragmentsPagerAdapter) m_viewPager.getAdapter();
                ((BaseFragment) adapter.instantiateItem(m_viewPager, m_viewPager.getCurrentItem())).onScrollTop();
            }
        });

        m_nickName.setText(TextUtils.isEmpty(name) ? "No Name" : name);

        int fans = m_user.getTotalFans();
        int followers = m_user.getFollowersCount();
        int following = m_user.getFollowingCount();
        // Fans always come from the user object; followers and following are replaced by the list
        // sizes once FollowManager has loaded them.
        FollowManager followManager = FollowManager.getInstance();
        if (followManager.isLoaded()) {
            followers = followManager.getFollowers().size();
            following = followManager.getFollowing().size();
        }

        // On the user's own profile only the edit button shows; the follow and message buttons are
        // hidden.
        m_btnEdit.setVisibility(View.VISIBLE);
        m_btnFollow.setVisibility(View.GONE);
        m_btnMessage.setVisibility(View.GONE);
        m_fanCount.setText(StringUtils.formatCount(fans));
        m_followingCount.setText(StringUtils.formatCount(following));
        m_followersCount.setText(StringUtils.formatCount(followers));

        int likes = m_user.getTotalLikes();
        int downloads = m_user.getTotalDownloads();

        m_likesCount.setText(m_user.formatCount(likes));
        m_downloadsCount.setText(m_user.formatCount(downloads));

        StaticUtils.setViewTextHideEmpty(view, R.id.profile_description, m_user.getDescription(), true);
        StaticUtils.setViewTextHideEmpty(view, R.id.profile_homepage, m_user.getHomepage(), true);

        // The second toolbar's margins are read once here and used by every scroll-distance
        // calculation below.
        final FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) m_toolbar2.getLayoutParams();

        m_onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appbar, int verticalOffset) {
                // A callback arriving while m_appbar is null does nothing.
                if (m_appbar == null) {
                    return;
                }

                float scrollDistance = m_appbar.getHeight() - getActionBarHeight() - lp.bottomMargin - lp.topMargin;
                float scrolled = Math.abs(verticalOffset);
                // Alpha grows linearly with the scroll and is capped at 255. For example, with
                // height 600, action bar 112 and margins 0 and 8, scrollDistance is 480; an offset
                // of -240 gives 240 / 480 * 255 = 127, and -600 is capped at 480, giving 255.
                int alpha = (int) (Math.min(scrolled, scrollDistance) / scrollDistance * 255.0f);

                // True only while the offset is exactly 0.
                m_isAppbarCollapsed = verticalOffset == 0;
                setActionBarAlpha(alpha);
            }
        };

        // When the fragment is already visible, the toolbar and app bar are set up now;
        // onCreateOptionsMenu runs the same setup again once the menu exists.
        if (getUserVisibleHint()) {
            initToolbar();
            initAppbar();
        }

        // Opens on the posts tab. Because the lookup upper-cases the name, an unmatched name falls
        // back to index 0, which is also posts.
        setCurrentTab(getString(R.string.userinfo_tabs_posts));

        AnalyticsManager.getInstance().sendProfileScreen(getContext(), "Post_Profile");
        // Any exception here, including one from a tab that has no custom view, is swallowed so
        // view setup continues.
        try {
            //Select postTab
            int position = m_tabLayout.getSelectedTabPosition();
            TabLayout.Tab tab = m_tabLayout.getTabAt(position);
            View tabView = tab.getCustomView();
            tabView.setSelected(true);
        } catch (Exception e) {
            //ignore
        }

        // Registration comes last, so the first callbacks find the header and counts already
        // filled.
        registerListener();
    }

    @Override
    protected void setActionBarAlpha(int alpha) {
        // Stored before tinting so later bus or user-info redraws reuse the same value.
        m_lastToolbarAlphaValue = alpha;
        super.setActionBarAlpha(alpha);
        updateToolbarThemeColor(alpha);
    }

    public void setCurrentTab(final String tabName) {
        m_viewPager.setCurrentItem(getTabIndexByTabName(tabName));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs a screen view named after the class. When the fragment is detached it uses the
        // application context, since getContext is then null.
        if (isVisibleToUser) {
            try {
                String fragmentName = getClass().getSimpleName();
                Context context = getContext();
                if (context == null) {
                    context = Application.getAppContext();
                }
                AnalyticsManager.getInstance().sendScreenViewWithSuffix(context, fragmentName);
            } catch (Exception e) {
                //ignore
            }
        }

        // listen
        if (m_appbar != null && m_onOffsetChangedListener != null) {
            if (isVisibleToUser) {
                m_appbar.addOnOffsetChangedListener(m_onOffsetChangedListener);
            } else {
                updateToolbarThemeColor(255);

                m_appbar.removeOnOffsetChangedListener(m_onOffsetChangedListener);
            }
        }
    }

    public void setCurrentTab(int position) {
        m_viewPager.setCurrentItem(position);
    }

    /**
     * Tab names are upper-cased, which is why getTabIndexByTabName upper-cases its input before
     * comparing.
     */
    private UserFragmentsPagerAdapter getProfileTabsPagerAdapter(Bundle savedInstanceState) {
        String tabPosts = getString(R.string.userinfo_tabs_posts).toUpperCase();
        String tabCollection = getString(R.string.userinfo_tabs_collection).toUpperCase();

        String tabGallery = getString(R.string.explore_gallery).toUpperCase();

        if (savedInstanceState != null) {
            // The saved list replaces the current one, together with the arguments each tab stored
            // in destroyItem.
            m_tabFragmentItems = savedInstanceState.getParcelableArrayList(KEY_FRAGMENT_ITEM_LIST);

        } else if (m_tabFragmentItems.isEmpty()) {
            m_tabFragmentItems.add(new FragmentItem(tabPosts, UserPostsFragment.class, null, null));
            m_tabFragmentItems.add(new FragmentItem(tabCollection, UserCollectionsFragment.class, null, null));

            if (m_user.isCreator()) {
                m_tabFragmentItems.add(new FragmentItem(tabGallery, UserGallerysFragment.class, null, null));
            }
        }

        // The child fragment manager nests the tab fragments inside this fragment's lifecycle. The
        // adapter reads m_tabFragmentItems live, so the list must be settled before this point.
        return new UserFragmentsPagerAdapter(getChildFragmentManager());
    }

    /**
     * Linear scan that compares upper-cased names. For example, with tabs named A and B, passing
     * "b" returns 1, while an empty name or a name that matches nothing returns 0.
     */
    private int getTabIndexByTabName(final String tabName) {
        int tabIndex = 0;

        if (!TextUtils.isEmpty(tabName)) {
            for (int sz = 0; sz < m_tabFragmentItems.size(); sz++) {
                String name = m_tabFragmentItems.get(sz).getTabName();

                if (tabName.toUpperCase().equals(name)) {
                    tabIndex = sz;
                    break;
                }
            }
        }

        return tabIndex;
    }

    private void initAppbar() {
        // Starts in the black scheme; the first offset callback then sets the real alpha for the
        // current scroll position.
        setActionBarAlpha(255);
        m_appbar.addOnOffsetChangedListener(m_onOffsetChangedListener);
    }

    /**
     * Hides the layout's own toolbar and reuses the activity toolbar, giving it the user's name,
     * the action bar background and zero elevation.
     */
    private void initToolbar() {
        m_toolbar2.setVisibility(View.INVISIBLE);

        m_toolbar = getActivity().findViewById(R.id.toolbar);

        String nickname = m_user.getName();
        m_toolbar.setTitle(nickname);
        m_toolbar.setBackgroundResource(R.drawable.actionbar_bg);
        ViewCompat.setElevation(m_toolbar, 0f);
    }

    public static Fragment newInstance() {
        Fragment fragment = new MyInfoFragment();
        // BaseModel.attachNewKey is called on every new instance before it is returned.
        BaseModel.attachNewKey(fragment);
        return fragment;
    }

    private void actionInvite() {
        // Returns without navigating when PreventDoubleTap refuses this tap key.
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_A)) {
            return;
        }

        Fragment fragment = UserInviteFragment.newInstance();
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    private void actionMessage() {
        try {
            AnalyticsManager.getInstance().sendProfileScreen(getContext(), "Message_Profile");
        } catch (Exception e) {
            //ignore
        }

        // The analytics event above is sent even when this guard then refuses the tap.
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_B)) {
            return;
        }

        Intent intent = new Intent(getActivity(), ChatActivity.class);
        // Opens ChatActivity in room-list mode rather than on a single conversation.
        intent.putExtra("KEY_MODE", "MODE_CHAT_ROOM_LIST");
        getActivity().startActivity(intent);
    }

    private void actionPie() {
        try {
            AnalyticsManager.getInstance().sendProfileScreen(getContext(), "Pie_Profile");
        } catch (Exception e) {
            //ignore
        }

        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_C)) {
            return;
        }

        Fragment fragment = PieInfoFragment.newInstance();
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    private void actionShare() {
        try {
            AnalyticsManager.getInstance().sendShare(getContext(), "Share_OverFlow_Profile");
            AnalyticsManager.getInstance().sendProfileScreen(getContext(), "Share_OverFlow_Profile");
        } catch (Exception e) {
            //ignore
        }

        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_A)) {
            return;
        }

        // Shares the profile, identified by the user's username.
        ShareManager.getInstance().shareFromFragment(this, "profile", "", m_user.getUsername());
    }

    private void registerListener() {
        // Both subscriptions deliver on the main thread, so updateToolbarThemeColor can touch
        // views directly.
        m_subscription = RxBus.getInstance().subscribeOnMainThread(BusGcm.class, new Action1<BusGcm>() {
            @Override
            public void call(BusGcm busGcm) {
                updateToolbarThemeColor(m_lastToolbarAlphaValue);
            }
        });

        m_subscriptionChatEvent = RxBus.getInstance().subscribeOnMainThread(BusChatEvent.class, new Action1<BusChatEvent>() {
            @Override
            public void call(BusChatEvent event) {
                int type = event.getType();
                switch (type) {
                    // Only type 256 triggers a redraw; every other type is ignored.
                    case 256:
                        updateToolbarThemeColor(m_lastToolbarAlphaValue);
                        break;
                }
            }
        });

        // These listeners are held by the manager singletons, so unregisterListeners must remove
        // them, or the managers keep calling into this fragment.
        FollowManager followManager = FollowManager.getInstance();
        followManager.addListener(m_followListListener);

        UserManager.getInstance().addListener(m_userInfoListener);
    }

    private void unregisterListeners() {
        // Null checks let this run even when a subscription was never created.
        if (m_subscription != null) {
            m_subscription.unsubscribe();
        }

        if (m_subscriptionChatEvent != null) {
            m_subscriptionChatEvent.unsubscribe();
        }

        FollowManager followManager = FollowManager.getInstance();
        followManager.removeListener(m_followListListener);

        UserManager.getInstance().removeListener(m_userInfoListener);
    }

    /**
     * Tab descriptors shared with UserFragmentsPagerAdapter, which reads the list live for its
     * count, titles and items.
     */
    private ArrayList<FragmentItem> m_tabFragmentItems;

    /**
     * One tab: its title, its fragment class and optional arguments. It is Parcelable so the whole
     * list fits into saved state; the class is written with writeSerializable, which works because
     * Class implements Serializable.
     */
    public static final class FragmentItem implements Parcelable {
        String m_tabName;
        Class m_clazz;
        Bundle m_arguments;

        public FragmentItem(String tabName, Class clazz, Fragment.SavedState savedState, Bundle arguments) {
            m_tabName = tabName;
            m_clazz = clazz;
            m_arguments = arguments;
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

        public void setArguments(Bundle arguments) {
            this.m_arguments = arguments;
        }

        public void setClazz(Class clazz) {
            this.m_clazz = clazz;
        }

        public void setTabName(String tabName) {
            this.m_tabName = tabName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Write order must match the Parcel constructor below: name, class, then bundle.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.m_tabName);
            dest.writeSerializable(this.m_clazz);
            dest.writeBundle(this.m_arguments);
        }

        protected FragmentItem(Parcel in) {
            this.m_tabName = in.readString();
            this.m_clazz = (Class) in.readSerializable();
            // The bundle is read with this class's loader so that parcelables stored inside it,
            // such as the user under KEY_USER, can be rebuilt.
            this.m_arguments = in.readBundle(FragmentItem.class.getClassLoader());
        }

        public static final Parcelable.Creator<FragmentItem> CREATOR = new Parcelable.Creator<FragmentItem>() {
            @Override
            public FragmentItem createFromParcel(Parcel source) {
                return new FragmentItem(source);
            }

            @Override
            public FragmentItem[] newArray(int size) {
                return new FragmentItem[size];
            }
        };
    }

    /**
     * At alpha 255 everything turns black; any other value uses white. The title takes the alpha
     * as its own, so 127 gives a half-transparent white title and 255 an opaque black one. Icons
     * get the solid colour with no alpha, and the badge is shown only when the unread count is
     * above 0.
     */
    private void updateToolbarThemeColor(int alpha) {
        int unreadMessageCount = UserManager.getInstance().getUser().getUnreadMessageCount();

        // getResources needs the fragment to be attached, so the toolbar is tinted only when it is
        // attached and a toolbar was found.
        if (m_toolbar != null && isAdded()) {
            int color = getResources().getColor(alpha == 255 ? R.color.black : R.color.white);
            m_toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(color, alpha));

            m_toolbar.getNavigationIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            if (m_toolbar.getOverflowIcon() != null) {
                m_toolbar.getOverflowIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }

        if (m_menu != null) {
            MenuItem messageItem = m_menu.findItem(R.id.action_message);
            if (messageItem != null) {
                View view = messageItem.getActionView();
                if (view != null) {
                    // The message action view is expected to be a FrameLayout holding an icon
                    // child and a badge child.
                    FrameLayout layout = (FrameLayout) view;
                    ImageView icon = layout.findViewById(R.id.icon);
                    TextView badge = layout.findViewById(R.id.badge);
                    badge.setText(String.valueOf(unreadMessageCount));
                    badge.setVisibility(unreadMessageCount > 0 ? View.VISIBLE : View.GONE);
                    if (alpha == 255) {
                        icon.setBackgroundResource(R.drawable.ic_message_black);
                    } else {
                        icon.setBackgroundResource(R.drawable.ic_message_white);
                    }
                }
            }

            MenuItem inviteItem = m_menu.findItem(R.id.action_invite);
            if (inviteItem != null) {
                inviteItem.setIcon(alpha == 255 ? R.drawable.ic_invite_black : R.drawable.ic_invite_white);
            }

            MenuItem pieItem = m_menu.findItem(R.id.action_pie);
            if (pieItem != null) {
                pieItem.setIcon(alpha == 255 ? R.drawable.ic_pie_black : R.drawable.ic_pie_white);
            }

            MenuItem shareItem = m_menu.findItem(R.id.action_share);
            if (shareItem != null) {
                shareItem.setIcon(alpha == 255 ? R.drawable.ic_share_black : R.drawable.ic_share_white);
            }
        }
    }

    /**
     * Inner class, so it reads m_tabFragmentItems and m_user straight from the enclosing fragment.
     */
    final class UserFragmentsPagerAdapter extends FragmentStatePagerAdapter {

        public UserFragmentsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private FragmentItem getFragmentItem(int position) {
            return m_tabFragmentItems.get(position);
        }

        @Override
        public int getCount() {
            return m_tabFragmentItems.size();
        }

        /**
         * Reflection calls the tab class's static no-argument newInstance. Arguments stored from
         * an earlier destroyItem take priority; otherwise the fragment's own arguments, or a new
         * Bundle, get the user under KEY_USER. Any failure is printed and the method returns null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            try {
                FragmentItem fi = getFragmentItem(position);
                fragment = (Fragment) fi.getClazz().getMethod("newInstance").invoke(null);

                Bundle storedArgs = fi.getArguments();
                Bundle freshArgs = fragment.getArguments();
                if (storedArgs == null) {
                    if (freshArgs == null) {
                        freshArgs = new Bundle();
                    }

                    freshArgs.putParcelable(KEY_USER, m_user);
                    fragment.setArguments(freshArgs);
                } else {
                    fragment.setArguments(storedArgs);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getFragmentItem(position).getTabName();
        }

        /**
         * Before the fragment is dropped, its arguments are copied into its FragmentItem, so a
         * later getItem, or a restore from saved state, rebuilds it with the same arguments.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment f = (Fragment) object;

            getFragmentItem(position).setArguments(f.getArguments());

            super.destroyItem(container, position, object);
        }
    }
}
