/*
 * Shows the signed-in user's activity feed (likes, comments, mentions, follows, tosses, gallery
 * events) as a list and opens the linked content or profile when an item is tapped. Its data lives
 * in a UserActivityModelData that UserActivityModel keeps per fragment key. Page loads go through
 * Volley callbacks that redraw the list and clear the unread counter. onCreate obtains the data
 * before any view exists, onViewCreated binds views and builds a merged adapter with a trailing
 * progress row, and onStart triggers the first load. Refreshes come from a swipe, from a tap on
 * top while already at the top, and from GCM events on RxBus.
 */
package com.obnovo.hdwallpaper.user;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.Application;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.adapter.UserActivitiesAdapter;
import com.obnovo.hdwallpaper.fragment.base.BaseRecyclerFragmentEx;
import com.obnovo.hdwallpaper.gcm.BusGcm;
import com.obnovo.hdwallpaper.gcm.NotificationListenerService;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.model.UserActivityModel;
import com.obnovo.hdwallpaper.model.UserActivityModelData;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.data.UserActivities;
import com.obnovo.hdwallpaper.spirit.data.UserActivityType;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeComment;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeFollow;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeGalleryComment;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeGalleryLike;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeGalleryMention;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeLike;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeMention;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeToss;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeTossReply;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.IntentLauncher;
import com.obnovo.hdwallpaper.system.RxBus;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;

import me.leolin.shortcutbadger.ShortcutBadger;

import rx.Subscription;
import rx.functions.Action1;

public class UserActivitiesFragment extends BaseRecyclerFragmentEx implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key under which newInstance(User) stores the user and onCreate reads it back.
     */
    private static final String KEY_USER = "KEY_USER";
    /**
     * These views are used only after ButterKnife.bind runs in onViewCreated.
     */
    ViewGroup m_emptyList;
    RecyclerView m_listView;
    SwipeRefreshLayout m_swipeRefreshLayout;
    private GridLayoutManager m_layout;
    /**
     * Rows are read directly from m_data, so m_data must be set before the list asks for items;
     * onCreate sets it. Taps are routed back to this fragment's handlers.
     */
    private UserActivitiesAdapter m_adapter = new UserActivitiesAdapter() {

        @Override
        protected UserActivityType getItem(int position) {
            // position indexes into the loaded activities and is valid only while getItemCount is
            // above zero.
            return m_data.getActivities().get(position);
        }

        @Override
        public int getItemCount() {
            // Data that has not loaded yet reports null activities; counting that as zero rows
            // leaves the list empty instead of failing.
            if (m_data.getActivities() == null) {
                return 0;
            } else {
                return m_data.getActivities().size();
            }
        }

        @Override
        protected void onClickExtra(UserActivityType type) {
            openActivityTarget(type);
        }

        @Override
        protected void onClickUser(UserActivityType type) {
            UserActivitiesFragment.this.onClickUser(type);
        }

        @Override
        public void onClickUsername(String username) {
            // Always sends profile and tracking events with source "ACTIVITIES", adds an
            // others-profile event when the name is not the signed-in user's, then pushes that
            // user's info page on this fragment's tab stack.
            AnalyticsManager.getInstance().sendProfile(getContext(), "ACTIVITIES");
            AnalyticsManager.getInstance().sendTrackingProfile(getContext(), username);
            if (!UserManager.getInstance().isUsername(username))
                AnalyticsManager.getInstance().sendOthersProfile(getContext(), "ACTIVITIES");

            Fragment fragment = UserInfoFragment.newInstance(UrlFactory.usersInfoUrl(username));
            AbsMainActivity.getTabStack(UserActivitiesFragment.this).pushFragment(fragment);
        }
    };
    /**
     * Success callback: the response argument is not read; updateData redraws from m_data and then
     * the unread counter is cleared.
     */
    private Response.Listener<UserActivities> m_listener = new Response.Listener<UserActivities>() {

        @Override
        public void onResponse(UserActivities userActivities) {
            // Skips all UI work when FragmentUtils reports the fragment invalid, because a request
            // can finish after the fragment has gone.
            if (FragmentUtils.isInvalid(UserActivitiesFragment.this)) {
                return;
            }
            updateData();
            setUnreadCountZero();
        }
    };
    /**
     * Subscription to BusGcm events, made in onViewCreated and released in onDestroyView.
     */
    private Subscription m_subscription;
    private UserActivityModelData m_data;
    private Unbinder m_unbinder;
    /**
     * Failure callback: shows the error as a toast and still runs updateData, so the spinner and
     * progress row stop and the empty view matches whatever m_data holds.
     */
    private Response.ErrorListener m_errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (FragmentUtils.isInvalid(UserActivitiesFragment.this)) {
                return;
            }
            VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
            handler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
            handler.dispatchError(volleyError);
            updateData();
        }
    };
    /**
     * Wraps m_adapter plus a trailing progress row; updateData hides that row by looking up its
     * id.
     */
    private MergeRecyclerAdapter m_mergeAdapter;
    /**
     * Set from the arguments in onCreate and overwritten with the signed-in user in onViewCreated;
     * onCreateOptionsMenu loads only when it is non-null.
     */
    private User m_user;

    @Deprecated
    public UserActivitiesFragment() {
    }

    /**
     * Clears shown notifications each time. Only when m_data holds no activities does it zero the
     * unread count and request the first page; otherwise it redraws what is already held.
     */
    private void loadData() {
        NotificationListenerService.cancelAllNotifications(getContext());
        if (!m_data.hasActivities()) {
            setUnreadCountZero();
            m_data.loadPage(UrlFactory.activityUrl(), m_listener, m_errorListener);
        } else {
            updateData();
        }
    }

    /**
     * Creates the fragment without arguments, so onCreate leaves m_user null; attachNewKey gives
     * it the key that UserActivityModel uses to find its data.
     */
    public static Fragment newInstance() {

        Fragment fragment = new UserActivitiesFragment();
        BaseModel.attachNewKey(fragment);
        return fragment;
    }

    /**
     * Chooses the destination from the concrete activity type; types without a branch here, such
     * as follow, make the tap do nothing.
     */
    private void openActivityTarget(UserActivityType type) {

        String url = "";

        if (type instanceof UserActivityTypeLike) {
            UserActivityTypeLike like = (UserActivityTypeLike)type;

            // Any exception in this branch, such as a missing background, is swallowed, so the tap
            // has no effect.
            try {
                url = (like).getBackground().getDataUrl().replaceFirst(
                    "^http://|^https://",
                    "bgh://") + "&from=activity";
                IntentLauncher.openUrl(getContext(), url);
            } catch (Exception e) {
            }
        } else if (type instanceof UserActivityTypeComment) {
            UserActivityTypeComment comment = (UserActivityTypeComment)type;

            try {
                url = (comment).getBackground().getDataUrl().replaceFirst(
                    "^http://|^https://",
                    "bgh://") + "&from=activity";
                IntentLauncher.openUrl(getContext(), url);
            } catch (Exception e) {
            }
        } else if (type instanceof UserActivityTypeMention) {
            UserActivityTypeMention mention = (UserActivityTypeMention)type;

            try {
                url = (mention).getBackground().getDataUrl().replaceFirst(
                    "^http://|^https://",
                    "bgh://") + "&from=activity";
                IntentLauncher.openUrl(getContext(), url);
            } catch (Exception e) {
            }
        } else if (type instanceof UserActivityTypeToss) {
            UserActivityTypeToss toss = (UserActivityTypeToss)type;
            try {
                // Toss items link by the pushed toss id with "activity" as the source; the reply
                // branch does the same with the reply id.
                url = UrlFactory.tossUri(toss.getTossPush().getId(), "activity").toString();
                IntentLauncher.openUrl(getContext(), url);
            } catch (Exception e) {
            }
        } else if (type instanceof UserActivityTypeTossReply) {
            UserActivityTypeTossReply reply = (UserActivityTypeTossReply)type;

            try {
                url = UrlFactory.tossReplyUri(reply.getTossReplyPush().getId(), "activity").toString();
                IntentLauncher.openUrl(getContext(), url);
            } catch (Exception e) {
            }
        } else if (type instanceof UserActivityTypeGalleryLike) {
            // Gallery items open by gallery id through showGallery.
            showGallery(((UserActivityTypeGalleryLike)type).getGallery().getId());
        } else if (type instanceof UserActivityTypeGalleryComment) {
            showGallery(((UserActivityTypeGalleryComment)type).getGallery().getId());
        } else if (type instanceof UserActivityTypeGalleryMention) {
            showGallery(((UserActivityTypeGalleryMention)type).getGallery().getId());
        }
    }

    /**
     * Each branch sends its own analytics label. Like, comment and mention use the sender's own
     * data URL, while the other types build the URL from the username with usersInfoUrl. Any
     * unlisted type does nothing.
     */
    private void onClickUser(UserActivityType type) {

        if (type instanceof UserActivityTypeLike) {
            UserActivityTypeLike like = (UserActivityTypeLike)type;
            User user = like.getSender();
            // If the sender's data URL is empty, showProfile skips both analytics and navigation.
            showProfile("ACTIVITIES_LIKE", user.getUsername(), user.getDataUrl());
        } else if (type instanceof UserActivityTypeComment) {
            UserActivityTypeComment comment = (UserActivityTypeComment)type;
            User user = comment.getSender();

            showProfile("ACTIVITIES_COMMENT", user.getUsername(), user.getDataUrl());
        } else if (type instanceof UserActivityTypeMention) {
            UserActivityTypeMention mention = (UserActivityTypeMention)type;
            User user = mention.getSender();

            showProfile("ACTIVITIES_MENTION", user.getUsername(), user.getDataUrl());
        } else if (type instanceof UserActivityTypeFollow) {
            UserActivityTypeFollow follow = (UserActivityTypeFollow)type;
            User user = follow.getSender();

            showProfile("ACTIVITIES_FOLLOW", user.getUsername(), UrlFactory.usersInfoUrl(user.getUsername()));
        } else if (type instanceof UserActivityTypeToss) {
            UserActivityTypeToss toss = (UserActivityTypeToss)type;
            User user = toss.getSender();

            showProfile("ACTIVITIES_TOSS", user.getUsername(), UrlFactory.usersInfoUrl(user.getUsername()));
        } else if (type instanceof UserActivityTypeTossReply) {
            UserActivityTypeTossReply reply = (UserActivityTypeTossReply)type;
            User user = reply.getSender();

            showProfile("ACTIVITIES_TOSS_REPLY", user.getUsername(), UrlFactory.usersInfoUrl(user.getUsername()));
        } else if (type instanceof UserActivityTypeGalleryLike) {
            UserActivityTypeGalleryLike like = (UserActivityTypeGalleryLike)type;
            User user = like.getSender();

            showProfile("ACTIVITIES_GALLERY_LIKE", user.getUsername(), UrlFactory.usersInfoUrl(user.getUsername()));
        } else if (type instanceof UserActivityTypeGalleryComment) {
            UserActivityTypeGalleryComment comment = (UserActivityTypeGalleryComment)type;
            User user = comment.getSender();

            showProfile("ACTIVITIES_GALLERY_COMMENT", user.getUsername(), UrlFactory.usersInfoUrl(user.getUsername()));
        } else if (type instanceof UserActivityTypeGalleryMention) {
            UserActivityTypeGalleryMention mention = (UserActivityTypeGalleryMention)type;
            User user = mention.getSender();

            showProfile("ACTIVITIES_GALLERY_MENTION", user.getUsername(), UrlFactory.usersInfoUrl(user.getUsername()));
        }
    }

    /**
     * Runs on every onStart. When m_data is null, the fragment's old model entry is removed first
     * so getOrCreateData builds a fresh UserActivityModelData, which then receives the cached
     * types.
     */
    private void loadDataIfNeeded() {

        if (m_data == null) {
            UserActivityModel.getInstance().removeFragmentData(this);
            m_data = UserActivityModel.getInstance().getOrCreateData(this,
                                                                     new BaseModel.DataCreator<UserActivityModelData>() {
                                                                         @Override
                                                                         public UserActivityModelData newInstance() {
                                                                             return new UserActivityModelData();
                                                                         }
                                                                     });
            UserActivityModel.getInstance().applyCachedTypes(m_data);
        }
        // start load

        if (getUserVisibleHint() && getView() != null && !m_data.hasActivities()) {
            // Fetches only when the page is visible to the user, its view exists and nothing has
            // loaded, so a restart with activities already held keeps them.
            loadData();
        }
    }

    /**
     * Does nothing without a signed-in user. Otherwise it zeroes the stored count, clears the
     * launcher badge and hides the host activity's activities_count view when that view exists.
     */
    private void setUnreadCountZero() {
        User user = UserManager.getInstance().getUser();
        if (user == null)
            return;

        user.setUnreadActivityCount(0);
        ShortcutBadger.removeCount(getContext().getApplicationContext());
        TextView activities_count = getActivity().findViewById(R.id.activities_count);
        if (activities_count != null) {
            // The text becomes "0" just before the view is hidden.
            activities_count.setText(String.valueOf(user.getUnreadActivityCount()));
            activities_count.setVisibility(View.GONE);
        }
    }

    private void showGallery(String id) {

        try {
            Uri uri = new Uri.Builder().scheme("bgh").authority("galleries").appendPath(id).build();

            IntentLauncher.openUrl(getContext(), uri.toString());
        } catch (Exception e) {

        }
    }

    /**
     * name is the analytics source label; the others-profile event is sent only when username is
     * not the signed-in user's. The page is pushed on the tab stack of the host activity.
     */
    private void showProfile(String name, String username, String dataUrl) {

        if (!TextUtils.isEmpty(dataUrl)) {

            AnalyticsManager.getInstance().sendProfile(getContext(), name);
            AnalyticsManager.getInstance().sendTrackingProfile(getContext(), username);
            if (!UserManager.getInstance().isUsername(username))
                AnalyticsManager.getInstance().sendOthersProfile(getContext(), name);
            Fragment fragment = UserInfoFragment.newInstance(dataUrl);
            AbsMainActivity.getTabStackFromActivity(getActivity()).pushFragment(fragment);
        }
    }

    /**
     * Runs after every response, success or failure, and from loadData when data is held. It stops
     * the swipe spinner, hides the trailing progress row, shows the empty view when activities are
     * null or have size 0, and then asks m_adapter to rebind.
     */
    private void updateData() {

        m_swipeRefreshLayout.setRefreshing(false);
        m_mergeAdapter.findViewById(R.id.progress).setVisibility(View.GONE);
        boolean hasActivities = m_data.getActivities() != null && m_data.getActivities().size() > 0;
        m_emptyList.setVisibility((hasActivities) ? View.GONE : View.VISIBLE);
        m_adapter.notifyDataSetChanged();
    }

    @Override
    protected int getFirstVisiblePosition() {

        // m_layout exists only after onViewCreated.
        return m_layout.findFirstVisibleItemPosition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments, when present, must contain a user, or this throws. When that user is the
        // signed-in one, it is replaced by the object UserManager returns.
        if (getArguments() != null) {
            m_user = getArguments().getParcelable(KEY_USER);
            if (m_user == null) {
                throw new IllegalArgumentException("User == null");
            }

            if (UserManager.getInstance().isSameUser(m_user)) {
                m_user = UserManager.getInstance().getUser();
            }
        }
        // m_data is fetched here, before any view, because m_adapter reads it as soon as the list
        // binds.
        m_data = UserActivityModel.getInstance().getOrCreateData(this,
                                                                 new BaseModel.DataCreator<UserActivityModelData>() {
                                                                     @Override
                                                                     public UserActivityModelData newInstance() {
                                                                         return new UserActivityModelData();
                                                                     }
                                                                 });
        UserActivityModel.getInstance().applyCachedTypes(m_data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        getToolbar().setTitle(R.string.userinfo_tabs_activities);
        onInitActionBar();
        showActionBarSlide(true, true);

        // loadData requests a page only when m_data is empty, so each later menu creation mostly
        // just redraws.
        if (m_user != null) {
            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_user_activities, container, false);
    }

    @Override
    public void onDestroyView() {
        // The bus subscription is released before the view goes away, so GCM events stop reaching
        // the refresh code; the unbinder runs last.
        if (m_subscription != null) {
            m_subscription.unsubscribe();
        }
        super.onDestroyView();
        m_unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are dropped here, after the view has already been destroyed.
        m_listener = null;
        m_errorListener = null;
    }

    @Override
    public void onRefresh() {

        // Pending requests are cancelled before reloadData starts a new one.
        m_data.cancelRequests();
        reloadData();
    }

    @Override
    public void onScrollTop() {

        if (m_listView != null) {
            // When the first row is fully visible, tapping top means refresh, so the spinner is
            // shown by hand because no swipe started it. Otherwise the list jumps to row 0 and the
            // action bar is shown again.
            if (m_layout.findFirstCompletelyVisibleItemPosition() == 0) {
                m_swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            } else {
                m_listView.scrollToPosition(0);
                showActionBarSlide(true, false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        loadDataIfNeeded();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before any use of m_swipeRefreshLayout, m_listView or m_emptyList
        // below.
        m_unbinder = ButterKnife.bind(this, view);

        setHasOptionsMenu(true);
        // Restyles the host activity's toolbar, which is found outside this fragment's own view.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.drawable.actionbar_bg);

        // init listView
        m_user = UserManager.getInstance().getUser();
        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);
        // A span count of 1 gives a single-column list.
        m_layout = new GridLayoutManager(getActivity(), 1);
        m_mergeAdapter = new MergeRecyclerAdapter();
        // Order matters: the activity rows come first, so the progress row always sits at the end.
        m_mergeAdapter.addAdapter(m_adapter);
        m_mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);
        m_listView.setAdapter(m_mergeAdapter);
        m_listView.setLayoutManager(m_layout);

        // Each GCM event delivered on the main thread shows the spinner and refreshes, as long as
        // the fragment is still valid.
        m_subscription = RxBus.getInstance().subscribeOnMainThread(BusGcm.class, new Action1<BusGcm>() {
            @Override
            public void call(BusGcm busGcm) {
                if (FragmentUtils.isInvalid(UserActivitiesFragment.this)) {
                    return;
                }
                m_swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    public void reloadData() {

        // Schedules a notification cancel 500 ms later on the calling thread's Looper, so the
        // thread must have one. The delayed cancel still runs when the load below is skipped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FragmentUtils.isInvalid(UserActivitiesFragment.this)) {
                    return;
                }
                NotificationListenerService.cancelAllNotifications(getContext());
            }
        }, 500);

        // While a page request is in flight, no second one is started and the unread count is left
        // unchanged.
        if (m_data.isLoading()) return;
        setUnreadCountZero();
        m_data.loadPage(UrlFactory.activityUrl(), m_listener, m_errorListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            try {
                // Falls back to the application context when the fragment is detached; any
                // analytics failure is ignored.
                AnalyticsManager.getInstance().sendScreenViewWithSuffix((getContext() != null) ? getContext() : Application
                    .getAppContext(), this.getClass().getSimpleName());
            } catch (Exception e) {

            }
        }

        if (m_listView != null) {
            // A page that becomes hidden stops any fling in progress.
            if (!isVisibleToUser) {
                m_listView.stopScroll();
            }
        }
    }

    @Override
    protected boolean isOverlayActionBar() {
        return false;
    }

    /**
     * The user goes into the arguments, and onCreate throws if it reads back null; attachNewKey
     * links the fragment to its own model data.
     */
    public static Fragment newInstance(User user) {

        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_USER, user);

        Fragment fragment = new UserActivitiesFragment();
        fragment.setArguments(bundle);
        BaseModel.attachNewKey(fragment);
        return fragment;

    }
}
