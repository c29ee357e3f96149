/*
 * Shows a user's profile: a header with avatar, cover image, counts and description, a row of
 * action buttons, and a pager of child fragments for posts, collections and, for creators, a
 * gallery. The user comes from the arguments, either as a parcel or through a URL that loadData
 * fetches before the header can be filled. Follow and block state lives in the FollowManager and
 * BlockManager singletons and is copied into m_isFollowing, m_isFollwer and m_isBlock. Listeners
 * added in onViewCreated and removed in onDestroyView keep the buttons current. The app bar's
 * collapse offset drives the shared toolbar's alpha and icon colours, and the tab list is kept as
 * FragmentItem records that survive instance state.
 */
package com.obnovo.hdwallpaper.user;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.StringUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.chat.ChatActivity;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.fragment.base.BaseFragment;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Image;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.system.BlockManager;
import com.obnovo.hdwallpaper.system.ShareManager;
import com.obnovo.hdwallpaper.system.StaticUtils;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;

import java.util.ArrayList;

/**
 * Profile screen fragment that also receives load results from its posts tab through
 * UserPostsFragment.LoadCompleteCallback, so it can move a visitor away from a posts tab that
 * failed to load.
 */
public class UserInfoFragment extends BaseActionBarFragment implements UserPostsFragment.LoadCompleteCallback {

    /**
     * Pager position of the posts tab, the first tab added in getProfileTabsPagerAdapter.
     */
    public static final int INDEX_POST = 0;

    /**
     * Pager position of the collections tab; onCompleted selects it when the posts tab fails for
     * another user's profile.
     */
    public static final int INDEX_COLLECTION = 1;

    /**
     * Key for the user in the arguments and in saved state; child tab fragments get the user under
     * the same literal key in getItem.
     */
    private static final String KEY_USER = "KEY_USER";

    private static final String KEY_DATA_URL = "KEY_DATA_URL";

    private static final String KEY_FRAGMENT_ITEM_LIST = "KEY_FRAGMENT_ITEM_LIST";

    /**
     * Holds the tab to open first; onCreate reads -1 when it is absent.
     */
    private static final String KEY_INITIAL_TAB = "KEY_INITIAL_TAB";

    /**
     * The view fields below are used right after ButterKnife.bind in onViewCreated and released by
     * m_unbinder.unbind in onDestroyView, so any delayed code must check for null or fragment
     * validity before touching them.
     */
    AppBarLayout m_appbar;

    ImageView m_avatar;

    ImageView m_background;

    /**
     * The fragment's own toolbar view; initToolbar hides it, and initAppbar only reads its margins
     * to size the scroll range.
     */
    Toolbar m_toolbar2;

    TextView m_nickName;

    TextView m_likesCount;

    TextView m_downloadsCount;

    TextView m_fanCount;

    TextView m_followersCount;

    TextView m_followingCount;

    TabLayout m_tabLayout;

    ViewPager m_viewPager;

    Button m_btnEdit;

    Button m_btnFollow;

    Button m_btnMessage;

    Button m_btnUnblock;

    TextView m_following;

    TextView m_followers;

    View m_progress;

    /**
     * Set only once onCreateOptionsMenu has inflated the menu, so updateToolbarThemeColor skips
     * the home icon until then.
     */
    private Menu m_menu;

    /**
     * Null until either the arguments carry a user or loadData receives one; most methods below
     * read it without a null check and so run only after it is set.
     */
    private User m_user;

    /**
     * Cleared to null once loadData succeeds, so the fetch is not repeated.
     */
    private String m_dataUrl;

    /**
     * Only a value above zero triggers the delayed tab selection in onViewCreated; 0 and the -1
     * default both leave the first tab selected.
     */
    private int m_initialTab;

    /**
     * True when the viewer follows this user; decides the follow button's text and selected state.
     */
    private boolean m_isFollowing;

    /**
     * True when this user follows the viewer; picks "follow back" text and, in initUser, allows
     * the message button.
     */
    private boolean m_isFollwer;

    private boolean m_isBlock;

    /**
     * Last alpha passed to setActionBarAlpha, kept so a recreated options menu gets the same
     * toolbar colours.
     */
    private int m_lastToolbarAlphaValue;

    private Unbinder m_unbinder;

    /**
     * The activity's shared toolbar, found in initToolbar; null until the header is built for a
     * known user.
     */
    private Toolbar m_toolbar;

    /**
     * Tab descriptions the pager adapter reads live, one entry per tab, replaced from saved state
     * on restore.
     */
    private ArrayList<FragmentItem> m_tabFragmentItems = new ArrayList<>();

    /**
     * Receives the outcome of block and unblock requests started from this screen.
     */
    private BlockManager.OnBlockCallback m_BlockCallback = new BlockManager.OnBlockCallback() {
        @Override
        public void onIsBlock(SimpleUser user, boolean isBlock) {
            // The result can arrive after the fragment has gone, so nothing touches views or state
            // then.
            if (FragmentUtils.isInvalid(UserInfoFragment.this)) {
                return;
            }

            UserInfoFragment.this.m_isBlock = isBlock;
            // Blocking someone the viewer follows drops the follow relation both on the cached
            // user and in FollowManager's lists, so the buttons and counts do not show a stale
            // follow.
            if (m_isBlock && m_isFollowing) {
                m_user.setIsFollower(false);
                m_user.setIsFollowing(false);
                FollowManager.getInstance().removeFollower(SimpleUser.fromUser(m_user));
                FollowManager.getInstance().removeFollowing(SimpleUser.fromUser(m_user));
            }

            // initUser rebuilds the button row; it is run only for a signed-in viewer on someone
            // else's profile, because the own profile shows the edit button instead.
            if(!UserManager.getInstance().isLoggedOut() && !UserManager.getInstance().isSameUser(m_user)){
                initUser();
            }
        }
    };

    /**
     * Result of toggleFollow from onClickFollow; updateFollowingButton replaces the "..."
     * placeholder text set before the request.
     */
    private FollowManager.OnFollowCallback m_followingCallback = new FollowManager.OnFollowCallback() {
        @Override
        public void onIsFollowing(SimpleUser user, boolean isFollowing) {
            if (FragmentUtils.isInvalid(UserInfoFragment.this)) {
                return;
            }
            UserInfoFragment.this.m_isFollowing = isFollowing;
            updateFollowingButton();
        }
    };

    /**
     * Added only for the viewer's own profile in registerListener; a success past the validity
     * check does nothing further.
     */
    private UserManager.UpdateUserInfoListener m_userInfoListener = new UserManager.UpdateUserInfoListener() {
        @Override
        public void onSuccess(User user) {
            if (FragmentUtils.isInvalid(UserInfoFragment.this)) {
                return;
            }
        }

        @Override
        public void onFail(Exception e) {

        }
    };

    /**
     * Runs when FollowManager finishes loading its follower and following lists.
     */
    private FollowManager.FollowListListener m_followListListener = new FollowManager.FollowListListener() {
        @Override
        public void onSuccess() {
            if (FragmentUtils.isInvalid(UserInfoFragment.this)) {
                return;
            }

            // Both flags are re-read from the loaded lists by username, so they can differ from
            // the values the user object carried in initUser.
            m_isFollwer = FollowManager.getInstance().isFollower(m_user.getUsername());
            m_isFollowing = FollowManager.getInstance().isFollowingUser(m_user.getUsername());
            updateFollowingButton();

            // On the own profile the header counts come from the list sizes; for example 12 loaded
            // followers shows "12".
            if (UserManager.getInstance().isSameUser(m_user)) {
                int followers = FollowManager.getInstance().getFollowers().size();
                int following = FollowManager.getInstance().getFollowing().size();
                m_followingCount.setText(String.valueOf(following));
                m_followersCount.setText(String.valueOf(followers));
            }
        }

        @Override
        public void onFail(Exception e) {
            if (FragmentUtils.isInvalid(UserInfoFragment.this)) {
                return;
            }
            ToastUtils.makeError(getActivity(), Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
        }
    };

    /**
     * Hears block changes made anywhere, not only from this screen.
     */
    private BlockManager.BlockListListener m_blockListListener = new BlockManager.BlockListListener() {
        @Override
        public void onChange(SimpleUser user, boolean isBlock) {
            if (FragmentUtils.isInvalid(UserInfoFragment.this)) {
                return;
            }

            // Only a change for the user shown here matters; changes for other users are ignored.
            if (m_user.equals(user)) {
                UserInfoFragment.this.m_isBlock = isBlock;
                if(!UserManager.getInstance().isLoggedOut() && !UserManager.getInstance().isSameUser(m_user)){
                    initUser();
                }
            }
        }

        @Override
        public void onSuccess() {
            if (FragmentUtils.isInvalid(UserInfoFragment.this)) {
                return;
            }
        }

        @Override
        public void onFail(Exception e) {
            if (FragmentUtils.isInvalid(UserInfoFragment.this)) {
                return;
            }
        }
    };

    /**
     * Creates a profile that fetches its user from dataUrl in onCreate, showing a progress view
     * until the response arrives.
     */
    public static Fragment newInstance(String dataUrl) {
        Fragment fragment = new UserInfoFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DATA_URL, dataUrl);
        fragment.setArguments(args);
        BaseModel.attachNewKey(fragment);
        return fragment;
    }

    /**
     * Same as the URL variant, also asking for initialTab to be selected once the view is built.
     */
    public static Fragment newInstance(String dataUrl, int initialTab) {
        Fragment fragment = new UserInfoFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_INITIAL_TAB, initialTab);
        args.putString(KEY_DATA_URL, dataUrl);
        fragment.setArguments(args);
        BaseModel.attachNewKey(fragment);
        return fragment;
    }

    /**
     * Creates a profile for a user already at hand, so no request is made.
     */
    public static Fragment newInstance(User user) {
        Fragment fragment = new UserInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_USER, user);
        fragment.setArguments(args);
        BaseModel.attachNewKey(fragment);
        return fragment;
    }

    /**
     * Adds the initial tab to the same arguments bundle newInstance(user) created, so both values
     * travel together.
     */
    public static Fragment newInstance(User user, int initialTab) {
        Fragment fragment = newInstance(user);
        fragment.getArguments().putInt(KEY_INITIAL_TAB, initialTab);
        return fragment;
    }

    /**
     * Analytics failures are swallowed so they cannot stop the navigation. The profile page is
     * pushed onto the current tab's stack rather than started as a new activity.
     */
    public void onClickAvatar(View v) {
        try {
            AnalyticsManager.getInstance().sendProfileScreen(getContext(), "CreatorProfile_Profile");
        } catch (Exception e) {
        }

        Fragment fragment = UserProfilePageFragment.newInstance(m_user);
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    /**
     * A signed-out viewer is sent to sign-in instead. Otherwise a confirm dialog is shown, and
     * only its OK button starts the block, whose result comes back through m_BlockCallback.
     */
    public void onClickBlock() {
        if (UserManager.getInstance().isLoggedOut()) {
            getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 65));
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.action_block);
        builder.customView(R.layout.dialog_user_block, false);
        builder.canceledOnTouchOutside(true);
        builder.autoDismiss(true);
        final MaterialDialog dialog = builder.show();
        ViewGroup view = (ViewGroup) dialog.getCustomView();
        TextView ok = view.findViewById(R.id.ok);
        TextView cancel = view.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BlockManager.getInstance().block(SimpleUser.fromUser(m_user), m_BlockCallback);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The analytics events are sent before the double-tap check, so they are recorded even for a
     * tap that is then refused. The chat screen receives the user and a chat mode through its
     * intent extras.
     */
    public void onClickChat() {
        try {
            AnalyticsManager.getInstance().sendProfileScreen(getContext(), "SendMessage_Profile");
            AnalyticsManager.getInstance().sendMessageVisit(getContext(), "AUTHOR_PROFILE");
        } catch (Exception e) {
        }
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_A)) {
            return;
        }
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("KEY_USER", m_user);
        intent.putExtra("KEY_MODE", "MODE_CHAT_WITH_USER");
        intent.putExtra("KEY_ADD_TO_BACK_STACK", false);
        getActivity().startActivity(intent);
    }

    /**
     * Opens the edit screen on the current tab stack; the second analytics call is outside the try
     * block, so a failure there would propagate.
     */
    public void onClickEditProfile(View v) {
        try {
            AnalyticsManager.getInstance().sendProfileScreen(getContext(), "Edit_Profile");
        } catch (Exception e) {
        }
        AnalyticsManager.getInstance().sendEditProfile(getActivity(), "USER_INFO");
        Fragment fragment = UserEditProfileFragment.newInstance();
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    /**
     * A signed-out viewer goes to sign-in; otherwise the button shows "..." until
     * m_followingCallback reports the new state.
     */
    public void onClickFollow(View view) {
        if (UserManager.getInstance().isLoggedOut()) {
            getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 24));
        } else {
            m_btnFollow.setText("...");
            FollowManager.getInstance().toggleFollow(SimpleUser.fromUser(m_user), m_followingCallback);
            AnalyticsManager.getInstance().sendFollow(getActivity(), "USER_INFO");
        }
    }

    /**
     * Both list screens are pushed onto the current tab stack with the shown user; they differ in
     * the flag passed to newInstance.
     */
    public void onClickFollowers(View v) {
        Fragment fragment = UserFollowersFragment.newInstance(m_user, true);
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    public void onClickFollowing(View v) {
        Fragment fragment = UserFollowingFragment.newInstance(m_user, false);
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    /**
     * Switches the host activity to its home tab, which requires the host to be an
     * AbsMainActivity.
     */
    public void onClickGoHome() {
        try {
            AnalyticsManager.getInstance().sendProfileScreen(getContext(), "Home_Profile");
        } catch (Exception e) {
        }
        ((AbsMainActivity) getActivity()).showHomeTab();
    }

    /**
     * Gated on sign-in like blocking. OK closes the dialog and shows the completion toast; cancel
     * only closes it.
     */
    public void onClickReport() {
        if (UserManager.getInstance().isLoggedOut()) {
            getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 66));
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.action_report);
        builder.customView(R.layout.dialog_user_report, false);
        builder.canceledOnTouchOutside(true);
        builder.autoDismiss(true);
        final MaterialDialog dialog = builder.show();

        ViewGroup view = (ViewGroup) dialog.getCustomView();
        final RadioGroup radioGroup = view.findViewById(R.id.radio_container);
        TextView ok = view.findViewById(R.id.ok);
        TextView cancel = view.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioGroup.getCheckedRadioButtonId();
                dialog.dismiss();
                ToastUtils.makeInfo(getContext(), Toast.LENGTH_SHORT, R.string.action_report_user_complete).show();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shares this profile by its username through ShareManager.
     */
    public void onClickShare() {
        try {
            AnalyticsManager.getInstance().sendShare(getContext(), "Share_OverFlow_Profile");
            AnalyticsManager.getInstance().sendProfileScreen(getContext(), "Share_OverFlow_Profile");
        } catch (Exception e) {
        }
        ShareManager.getInstance().shareFromFragment(this, "profile", "", m_user.getUsername());
    }

    /**
     * The button shows "..." until m_BlockCallback runs initUser, which hides it when no longer
     * blocked and restores its text.
     */
    public void onClickUnBlock() {
        if (UserManager.getInstance().isLoggedOut()) {
            getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 24));
        } else {
            m_btnUnblock.setText("...");
            BlockManager.getInstance().unblock(SimpleUser.fromUser(m_user), m_BlockCallback);
        }
    }

    /**
     * Called by the posts tab when its load ends. Success, or a failure on the viewer's own
     * profile, leaves the tabs as they are; otherwise the collections tab is selected 300 ms
     * later.
     */
    @Override
    public void onCompleted(boolean isSuccess) {
        if (isSuccess) {
            return;
        }

        int index = UserInfoFragment.INDEX_COLLECTION;
        if (UserManager.getInstance().isSameUser(m_user)) {
            return;
        }

        m_tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view may have been unbound during the delay, so the tab layout is checked
                // first.
                if (m_tabLayout != null) {
                    m_tabLayout.getTabAt(index).select();
                }
            }
        }, 300);
    }

    /**
     * Builds m_user in order of priority: arguments first, then the signed-in user's own record if
     * it is the same person, then saved state over both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_user = getArguments().getParcelable(KEY_USER);
        m_dataUrl = getArguments().getString(KEY_DATA_URL);
        m_initialTab = getArguments().getInt(KEY_INITIAL_TAB, -1);


        // For the own profile the UserManager copy replaces the one from the arguments.
        if (UserManager.getInstance().isSameUser(m_user)) {
            m_user = UserManager.getInstance().getUser();
        }

        if (savedInstanceState != null) {
            m_user = savedInstanceState.getParcelable(KEY_USER);
        }

        // Fetches only when a URL was given and no user is known; a restored or passed-in user
        // skips the request.
        if (!TextUtils.isEmpty(m_dataUrl) && m_user == null) {
            loadData();
        }

    }

    /**
     * No menu is built until the user is known; onViewCreated invalidates the menu while loading
     * so this runs again later.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (m_user == null) {
            return;
        }

        inflater.inflate(R.menu.fragment_userinfo, menu);
        m_menu = menu;
        // Report and block are hidden on the viewer's own profile.
        boolean isMe = UserManager.getInstance().isSameUser(m_user);
        m_menu.findItem(R.id.action_report).setVisible(!isMe);
        m_menu.findItem(R.id.action_block).setVisible(!isMe);
        // Reapplies the last toolbar alpha so the new menu icons match the current collapse state.
        updateToolbarThemeColor(m_lastToolbarAlphaValue);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_info, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            AnalyticsManager.getInstance().sendProfileScreen(getActivity(), "Back_Profile");
        } catch (Exception e) {
        }
    }

    /**
     * Listeners are removed before the views are unbound, so no callback touches a nulled view.
     * All of them are removed, whatever the sign-in state is now.
     */
    @Override
    public void onDestroyView() {
        unregisterListeners();
        super.onDestroyView();
        m_unbinder.unbind();
    }

    /**
     * A refused double tap returns true, consuming the event without calling the superclass. Share
     * uses the same tap key as onClickChat.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_report:
                if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_B)) {
                    return true;
                }
                onClickReport();
                break;

            case R.id.action_block:
                if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_C)) {
                    return true;
                }
                onClickBlock();
                break;

            case R.id.action_go_home:
                onClickGoHome();
                break;

            case R.id.action_share:
                if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_A)) {
                    return true;
                }
                onClickShare();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Flattens the toolbar while paused; this goes through getToolbar rather than the m_toolbar
     * field.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (m_toolbar != null) {
            ViewCompat.setElevation(getToolbar(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Zero dp converts to zero pixels, so the shared toolbar stays flat; the app bar is then
        // laid out again.
        if (m_toolbar != null) {
            ViewCompat.setElevation(m_toolbar, DisplayManager.getInstance().dpToPx(getContext(), 0));
            m_appbar.requestLayout();
        }
    }



    /**
     * Saving the user and the tab list lets a restored fragment skip the fetch and rebuild the
     * pager with the same tabs and child arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_USER, m_user);
        outState.putParcelableArrayList(KEY_FRAGMENT_ITEM_LIST, m_tabFragmentItems);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The runtime class name is used, so a subclass reports its own screen name.
            String className = getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), className);
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound first; everything below reads the bound fields.
        m_unbinder = ButterKnife.bind(this, view);

        setHasOptionsMenu(true);
        UserManager userManager = UserManager.getInstance();
        FollowManager followManager = FollowManager.getInstance();

        // While the user is still loading, the header is hidden, a progress view shown, the menu
        // cleared (onCreateOptionsMenu returns early) and the action bar made fully transparent.
        // Nothing else is set up in that case.
        if (m_user == null) {
            m_appbar.setVisibility(View.GONE);
            m_progress.setVisibility(View.VISIBLE);
            ActivityCompat.invalidateOptionsMenu(getActivity());
            setActionBarAlpha(0);
            return;
        }

        // The app bar is expanded only on first creation, so a restored scroll position is kept.
        if (savedInstanceState == null) {
            m_appbar.setExpanded(true);
        }

        String name = m_user.getName();
        Image avatar = m_user.getAvatar();
        Image background = m_user.getBackground();

        if (avatar != null && avatar.getUrl() != null) {
            GlideApp.with(this).load(avatar.getUrl()).into(m_avatar);
        }
        // A cover image is centre-cropped into place; without one the default cover colour is
        // used.
        if (background != null && background.getUrl() != null) {
            GlideRequest<Drawable> request = GlideApp.with(this).load(background.getUrl());
            request.centerCrop();
            request.into(m_background);
        } else {
            m_background.setBackgroundResource(R.color.default_cover_color);
        }

        // Keeps one page on each side of the current tab alive.
        m_viewPager.setOffscreenPageLimit(1);
        m_viewPager.setAdapter(getProfileTabsPagerAdapter(savedInstanceState));
        // The likes analytics event fires only when someone else's profile opens the second page.
        m_viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    String username = m_user.getUsername();
                    if (!UserManager.getInstance().isUsername(username)) {
                        AnalyticsManager.getInstance().sendProfileLikesTab(getContext(), username);
                    }
                }
            }
        });
        m_tabLayout.setupWithViewPager(m_viewPager);
        m_tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ((BaseFragment) m_viewPager.getAdapter().instantiateItem
                        (m_viewPager, m_viewPager.getCurrentItem())).onScrollTop();
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // Positions 0, 1 and 2 map to the posts, likes and gallery screen names; any
                    // other position sends nothing.
                    switch (tab.getPosition()) {
                        case 0:
                            AnalyticsManager.getInstance().sendProfileScreen(getContext(), "Post_Profile");
                            break;
                        case 1:
                            AnalyticsManager.getInstance().sendProfileScreen(getContext(), "Like_Profile");
                            break;
                        case 2:
                            AnalyticsManager.getInstance().sendProfileScreen(getContext(), "Gallery_Profile");
                            break;
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        AnalyticsManager.getInstance().sendProfileScreen(getContext(), "Post_Profile");
        m_nickName.setText(TextUtils.isEmpty(name) ? "No Name" : name);
        int fan = m_user.getTotalFans();
        int follower = m_user.getFollowersCount();
        int following = m_user.getFollowingCount();
        // For the own profile, once FollowManager has loaded, its list sizes replace the counts
        // stored on the user.
        if (userManager.isSameUser(m_user) && followManager.isLoaded()) {
            follower = followManager.getFollowers().size();
            following = followManager.getFollowing().size();
        }
        int likes = m_user.getTotalLikes();
        int downloads = m_user.getTotalDownloads();
        m_likesCount.setText(m_user.formatCount(likes));
        m_downloadsCount.setText(m_user.formatCount(downloads));
        // Default button row for a visitor; initMe or initUser below adjusts it.
        m_btnEdit.setVisibility(View.GONE);
        m_btnFollow.setVisibility(View.VISIBLE);
        m_btnMessage.setVisibility(View.GONE);
        m_fanCount.setText(StringUtils.formatCount(fan));
        m_followingCount.setText(StringUtils.formatCount(following));
        m_followersCount.setText(StringUtils.formatCount(follower));

        // Description and homepage views are filled from the user, with the helper deciding
        // visibility when the value is empty.
        StaticUtils.setViewTextHideEmpty(view, R.id.profile_description, m_user.getDescription(), true);
        StaticUtils.setViewTextHideEmpty(view, R.id.profile_homepage, m_user.getHomepage(), true);

        initToolbar(name);
        initAppbar();

        // Signed-in viewers on their own profile get the edit button; everyone else gets the
        // follow, message and unblock logic.
        if (!userManager.isLoggedOut() && userManager.isSameUser(m_user)) {
            initMe();
        } else {
            initUser();
        }

        // Listeners are added after the initial button state, so later callbacks update a filled
        // header.
        registerListener();
        try {
            // After 200 ms the requested tab is selected and its argument removed, so a later
            // onCreate reads -1 and does not jump again.
            if (m_initialTab > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (m_tabLayout != null) {
                            m_tabLayout.getTabAt(m_initialTab).select();
                            getArguments().remove(KEY_INITIAL_TAB);
                        }
                    }
                }, 200);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records the alpha before applying it, so onCreateOptionsMenu can reuse it.
     */
    @Override
    protected void setActionBarAlpha(int alpha) {
        m_lastToolbarAlphaValue = alpha;
        super.setActionBarAlpha(alpha);
        updateToolbarThemeColor(alpha);
    }

    /**
     * Returns an adapter over m_tabFragmentItems, restored from saved state or rebuilt fresh.
     */
    private UserFragmentsPagerAdapter getProfileTabsPagerAdapter(Bundle savedInstanceState) {
        String tabPosts = getString(R.string.userinfo_tabs_posts).toUpperCase();
        String tabCollection = getString(R.string.userinfo_tabs_collection).toUpperCase();
        String tabGallery = getString(R.string.explore_gallery).toUpperCase();

        // A restored list keeps each tab's saved arguments, which getItem prefers over fresh ones.
        if (savedInstanceState != null) {
            m_tabFragmentItems = savedInstanceState.getParcelableArrayList(KEY_FRAGMENT_ITEM_LIST);
        } else {
            m_tabFragmentItems.clear();
            m_tabFragmentItems.add(new FragmentItem(tabPosts, UserPostsFragment.class, null, null));
            m_tabFragmentItems.add(new FragmentItem(tabCollection, UserCollectionsFragment.class, null, null));
            // Creators get three tabs (posts, collections, gallery); everyone else gets two.
            if (m_user.isCreator()) {
                m_tabFragmentItems.add(new FragmentItem(tabGallery, UserGallerysFragment.class, null, null));
            }
        }

        // getCount reads m_tabFragmentItems, so the list must be filled before this adapter is
        // attached.
        return new UserFragmentsPagerAdapter(getChildFragmentManager());
    }

    /**
     * Looks a tab up by name, upper-casing the input to match the upper-cased stored names. Empty
     * input or no match gives 0, the posts tab.
     */
    private int getTabIndexByTabName(String tabName) {
        if (TextUtils.isEmpty(tabName)) {
            return 0;
        }

        for (int i = 0; i < m_tabFragmentItems.size(); i++) {
            if (tabName.toUpperCase().equals(m_tabFragmentItems.get(i).getTabName())) {
                return i;
            }
        }
        return 0;
    }

    private void initAppbar() {
        // The margins are captured once and reused on every offset change.
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_toolbar2.getLayoutParams();
        m_appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (m_appbar == null) {
                    return;
                }
                // Alpha grows with how far the app bar has collapsed. Example: height 600, action
                // bar 150 and no margins give a distance of 450; an offset of -225 gives 0.5, and
                // 0.5 × 255 truncates to 127. Offsets past the distance are capped at 1, so alpha
                // 255.
                float scrollDistance = m_appbar.getHeight() - getActionBarHeight() - lp.bottomMargin - lp.topMargin;
                float percentage = Math.min(Math.abs(verticalOffset), scrollDistance) / scrollDistance;
                int alpha = (int) (percentage * 255.0F);
                setActionBarAlpha(alpha);
            }
        });
    }

    /**
     * Own profile: shows the edit button in place of follow.
     */
    private void initMe() {
        m_btnEdit.setVisibility(View.VISIBLE);
        m_btnFollow.setVisibility(View.GONE);
    }

    /**
     * Hides the fragment's own toolbar and styles the activity's toolbar instead, flat and
     * untranslated, with the user's name as title.
     */
    private void initToolbar(String name) {
        m_toolbar2.setVisibility(View.INVISIBLE);

        m_toolbar = getActivity().findViewById(R.id.toolbar);
        m_toolbar.setTitle(name);
        m_toolbar.setBackgroundResource(R.drawable.actionbar_bg);
        m_toolbar.setTranslationY(0);
        ViewCompat.setElevation(m_toolbar, 0.0F);
    }

    /**
     * Sets the buttons for someone else's profile from the cached follow flags and BlockManager's
     * block state.
     */
    private void initUser() {
        m_btnEdit.setVisibility(View.GONE);
        m_btnFollow.setVisibility(View.VISIBLE);
        m_isFollwer = m_user.isFollower();
        m_isFollowing = m_user.isFollowwing();
        updateFollowingButton();
        // A blocked user shows only the unblock button; follow and message are hidden.
        if (isBlock()) {
            m_btnFollow.setVisibility(View.GONE);
            m_btnMessage.setVisibility(View.GONE);
            m_btnUnblock.setSelected(true);
            m_btnUnblock.setVisibility(View.VISIBLE);
        } else {
            // The message button appears only when both m_isFollwer and the user's message setting
            // are true; otherwise it keeps its earlier visibility.
            if (m_isFollwer && m_user.getIsMsgReceivable()) {
                m_btnMessage.setSelected(false);
                m_btnMessage.setVisibility(View.VISIBLE);
            }
            m_btnUnblock.setVisibility(View.GONE);
        }

        // Restores the unblock text after onClickUnBlock replaced it with "...".
        m_btnUnblock.setText(R.string.action_unblock);
    }

    /**
     * Reads the block state from BlockManager by username rather than from m_isBlock.
     */
    private boolean isBlock() {
        return BlockManager.getInstance().isBlocked(m_user.getUsername());
    }

    /**
     * Fetches the user from m_dataUrl as a User object.
     */
    private void loadData() {
        Requests.requestByGet(m_dataUrl, User.class, new Response.Listener<User>() {
            @Override
            public void onResponse(User document) {
                if (FragmentUtils.isInvalid(UserInfoFragment.this)) {
                    return;
                }

                // The fetched user is written into the arguments and the URL cleared, so a later
                // onCreate takes the user directly instead of fetching again.
                m_user = document;
                m_dataUrl = null;
                getArguments().putParcelable(KEY_USER, m_user);
                getArguments().putString(KEY_DATA_URL, null);

                Fragment fragment = UserInfoFragment.this;
                FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
                fragmentTransaction.detach(fragment).commitNow();
                fragmentTransaction.attach(fragment)
                        .setCustomAnimations(R.anim.short_fade_in, R.anim.short_fade_out, R.anim.short_fade_in, R.anim.short_fade_out).commitNow();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(UserInfoFragment.this)) {
                    return;
                }
                // Hides the progress view and reports the error through VolleyErrorHandler; a
                // server error with status 404 gets a user-not-found toast.
                getView().findViewById(R.id.page_progress).setVisibility(View.GONE);
                VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
                errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()){
                    @Override
                    public void onServerError(VolleyError error) {
                        if(error.networkResponse.statusCode == 404) {
                            ToastUtils.makeError(getActivity(), Toast.LENGTH_SHORT, "User not found. Please check username.").show();
                        }
                    }
                });
                errorHandler.dispatchError(error);
            }
        });
    }

    /**
     * Listeners are added only for a signed-in viewer, and the user-info listener only on their
     * own profile.
     */
    private void registerListener() {
        UserManager userManager = UserManager.getInstance();
        if (!userManager.isLoggedOut()) {
            if (userManager.isSameUser(m_user)) {
                userManager.addListener(m_userInfoListener);
            }

            BlockManager.getInstance().addListener(m_blockListListener);
            FollowManager.getInstance().addListener(m_followListListener);
        }
    }

    private void unregisterListeners() {
        UserManager userManager = UserManager.getInstance();
        userManager.removeListener(m_userInfoListener);
        BlockManager.getInstance().removeListener(m_blockListListener);
        FollowManager.getInstance().removeListener(m_followListListener);
    }

    /**
     * Updates the follow button only for a signed-out viewer or someone else's profile. The button
     * is selected when not following. Its text is "following" when following, else "follow back"
     * when the user follows the viewer, else "follow".
     */
    private void updateFollowingButton() {
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLoggedOut() || !userManager.isSameUser(m_user)) {
            m_btnFollow.setSelected(!m_isFollowing);
            if (m_isFollowing) {
                m_btnFollow.setText(R.string.userinfo_following);
            } else {
                m_btnFollow.setText(m_isFollwer ? R.string.userinfo_follow_back : R.string.userinfo_follow);
            }
        }
    }

    /**
     * Colours the shared toolbar by collapse state. Alpha 255 means fully collapsed and uses black
     * with the dark back icon; any lower value uses white at that alpha, so 127 gives a
     * half-transparent white title.
     */
    private void updateToolbarThemeColor(int alpha) {
        // Only an added, user-visible fragment restyles the toolbar, since it belongs to the
        // activity and may be shared with other pages.
        if (m_toolbar != null && isAdded() && getUserVisibleHint()) {
            int color = getResources().getColor(alpha == 255 ? R.color.black : R.color.white);
            m_toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(color, alpha));
            m_toolbar.setNavigationIcon(alpha == 255 ? R.drawable.ic_back : R.drawable.ic_back_white);
            m_toolbar.getNavigationIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            if (m_toolbar.getOverflowIcon() != null) {
                m_toolbar.getOverflowIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }

        // The home icon follows the same 255 threshold whenever the menu exists.
        if (m_menu != null) {
            MenuItem item = m_menu.findItem(R.id.action_go_home);
            if (item != null) {
                item.setIcon(alpha == 255 ? R.drawable.ic_drawer_home : R.drawable.ic_drawer_home_white);
            }
        }
    }

    /**
     * State-saving pager adapter whose page count and titles come straight from
     * m_tabFragmentItems.
     */
    final class UserFragmentsPagerAdapter extends FragmentStatePagerAdapter {

        public UserFragmentsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Before a page is torn down its current arguments are copied into its FragmentItem, so
         * getItem can rebuild the page with the same arguments.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            Bundle arguments = fragment.getArguments();
            getFragmentItem(position).setArguments(arguments);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return m_tabFragmentItems.size();
        }

        /**
         * Builds a page by calling the tab class's public static no-argument newInstance through
         * reflection.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            try {
                FragmentItem item = getFragmentItem(position);
                fragment = (Fragment) item.getClazz().getMethod("newInstance").invoke(null);
                Bundle argsFromFragment = item.getArguments();
                Bundle argsFromNewInstance = fragment.getArguments();
                // A tab with no stored arguments gets newInstance's bundle, or a new one, plus the
                // shown user under KEY_USER; a tab with stored arguments reuses them unchanged.
                if (argsFromFragment == null) {
                    if (argsFromNewInstance == null) {
                        argsFromNewInstance = new Bundle();
                    }
                    argsFromNewInstance.putParcelable("KEY_USER", m_user);
                    fragment.setArguments(argsFromNewInstance);
                } else {
                    fragment.setArguments(argsFromFragment);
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

        private FragmentItem getFragmentItem(int position) {
            return m_tabFragmentItems.get(position);
        }
    }

    /**
     * Parcelable record of one tab: its title, its fragment class and the arguments to rebuild it
     * with.
     */
    public static final class FragmentItem implements Parcelable {

        String m_tabName;

        Class m_clazz;

        Bundle m_arguments;

        /**
         * Stores the title, class and arguments; the savedState parameter is not kept.
         */
        public FragmentItem(String tabName, Class clazz, Fragment.SavedState savedState, Bundle arguments) {
            this.m_tabName = tabName;
            this.m_clazz = clazz;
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
         * Write order here (name, class, arguments) must match the read order in the Parcel
         * constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(m_tabName);
            // Class implements Serializable, so the fragment class can be written as a
            // serializable value.
            dest.writeSerializable(m_clazz);
            dest.writeBundle(m_arguments);
        }

        public static final Parcelable.Creator<FragmentItem> CREATOR
                = new Parcelable.Creator<FragmentItem>() {
            public FragmentItem createFromParcel(Parcel in) {
                return new FragmentItem(in);
            }

            public FragmentItem[] newArray(int size) {
                return new FragmentItem[size];
            }
        };

        protected FragmentItem(Parcel in) {
            m_tabName = in.readString();
            m_clazz = (Class) in.readSerializable();
            // This class's loader is given so parcelables inside the arguments, such as the user,
            // can be rebuilt on read.
            m_arguments = in.readBundle(FragmentItem.class.getClassLoader());
        }
    }
}
