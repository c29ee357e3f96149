/*
 * Shows a paged list of users fetched from the Facebook friends endpoint with the user's Facebook
 * access token, each row with a follow button, plus a button that shares an invite message.
 * onViewCreated binds the views, registers the Facebook login callback, the activity-result
 * forwarder, the follow-list listener and a bus subscription, then either loads the first page or
 * starts a Facebook login whose success callback loads it; onDestroyView undoes each of those
 * registrations. loadData fetches the first page and loadDataNext, driven by the scroll adapter,
 * appends later pages to the shared m_follows, with m_isLoading allowing one request at a time.
 * The list adapter reads m_follows directly, so every change to it is followed by
 * notifyDataSetChanged.
 */
package com.obnovo.hdwallpaper.user;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.adapter.FollowAdapter;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.gcm.BusGcm;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Follows;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeFollow;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.ActivityResultManager;
import com.obnovo.hdwallpaper.system.PageScrollAdapter;
import com.obnovo.hdwallpaper.system.RxBus;
import com.obnovo.hdwallpaper.system.ShareManager;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;
import com.simplecityapps.recyclerview_fastscroll.interfaces.OnFastScrollStateChangeListener;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.Arrays;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Acts as the swipe-to-refresh listener, the FollowManager follow-list listener (onSuccess/onFail)
 * and the fast-scroll state listener.
 */
public class UserInviteFacebookFragment extends BaseActionBarFragment implements SwipeRefreshLayout.OnRefreshListener, FollowManager.FollowListListener, OnFastScrollStateChangeListener {

    /**
     * Passed to ShareManager.shareToApp as the package of the app to share into.
     */
    private static final String PACKAGE_FACEBOOK_MESSENGER = "com.facebook.orca";
    /**
     * Bundle key for m_follows; restoring it means onViewCreated sees isEmpty() as false and skips
     * refetching pages already loaded.
     */
    private static final String KEY_FOLLOWS = "KEY_FOLLOWS";

    /**
     * Kept public and empty because Android recreates fragments through the no-argument
     * constructor; callers use newInstance.
     */
    @Deprecated
    public UserInviteFacebookFragment() {
    }

    public static Fragment newInstance() {
        return new UserInviteFacebookFragment();
    }

    /**
     * Bound fields are package-visible because UserInviteFacebookFragment_ViewBinding assigns them
     * directly and sets them back to null on unbind.
     */
    @BindView(android.R.id.list)
    FastScrollRecyclerView m_listView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout m_swipeRefreshLayout;
    @BindView(R.id.empty_view)
    View m_emptyView;

    private Unbinder m_unbinder;
    /**
     * True from the start of a request until its success or error listener runs; both loaders
     * return early while it is set, and the scroll adapter reads it.
     */
    protected boolean m_isLoading;
    protected User m_user;
    /**
     * Read from the SDK in onViewCreated and replaced after a successful login; both loaders do
     * nothing while it is null or has an empty token string.
     */
    private AccessToken m_accessToken;
    /**
     * Created anew in regisgterLoginCallback on every view creation; resultCallback feeds it
     * activity results so the login callback fires.
     */
    private CallbackManager m_callbackManager;

    private Subscription m_subscription;
    private GridLayoutManager m_layout;
    private MergeRecyclerAdapter m_mergeAdapter;
    /**
     * Every page loaded so far; null until the first response. loadData replaces it, loadDataNext
     * appends to its list and takes the new next URL.
     */
    private Follows m_follows;

    /**
     * Reads the theme's actionBarSize as pixels, defaulting to 0, and pads the root view's top by
     * it; the title is set every time, but the black recoloring only runs while the fragment is
     * added and visible.
     */
    private void initToolbar(View rootView) {

        // add top padding for toolbar
        TypedValue mTypedValue = new TypedValue();
        int[] actionBarSizeAttr = new int[]{R.attr.actionBarSize};
        TypedArray attrs = getContext().obtainStyledAttributes(mTypedValue.data, actionBarSizeAttr);
        int mActionBarSize = attrs.getDimensionPixelSize(0, 0);
        // A TypedArray must be recycled once its values have been read.
        attrs.recycle();
        rootView.setPadding(0, mActionBarSize, 0, 0);

        // change text color
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.action_invite));

        if (toolbar == null || !isAdded() || !getUserVisibleHint()) {
            return;
        }

        int textColor = getResources().getColor(R.color.black);
        // Alpha 0xff makes the title color fully opaque.
        toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(textColor, 0xff));
        toolbar.getNavigationIcon().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        if (toolbar.getOverflowIcon() != null)
            toolbar.getOverflowIcon().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Follows is stored as a Parcelable; onViewCreated reads it back with the same key.
        outState.putParcelable(KEY_FOLLOWS, m_follows);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife
        m_unbinder.unbind();

        // Each call here pairs with a registration in onViewCreated, so no login result, activity
        // result, follow-list event or bus event reaches this fragment after its views are
        // unbound.
        unregisgterLoginCallback();
        ActivityResultManager.removeCallback(getContext(), resultCallback);
        FollowManager.getInstance().removeListener(this);
        m_subscription.unsubscribe();
    }

    private boolean isEmpty() {
        // Also true before the first response, so the adapter reports 0 items and showEmpty shows
        // the empty view.
        return m_follows == null || m_follows.getFollowsList() == null || m_follows.getFollowsList().isEmpty();
    }

    private void showEmpty() {
        if (isEmpty()) {
            m_swipeRefreshLayout.setVisibility(View.GONE);
            m_emptyView.setVisibility(View.VISIBLE);
        } else {
            m_swipeRefreshLayout.setVisibility(View.VISIBLE);
            m_emptyView.setVisibility(View.GONE);
        }
    }

    private void showNextProgress() {
        // The progress row is the inflated view appended after the friend rows in the merge
        // adapter; it shows only while another page URL exists.
        m_mergeAdapter.findViewById(R.id.progress).setVisibility(hasNext() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // ButterKnife
        m_unbinder = ButterKnife.bind(this, rootView);

        initToolbar(rootView);

        m_user = UserManager.getInstance().getUser();

        // With a restored list and a valid token, the isEmpty check below skips the network load.
        if (savedInstanceState != null) {
            m_follows = savedInstanceState.getParcelable(KEY_FOLLOWS);
        }

        regisgterLoginCallback();
        ActivityResultManager.addCallback(getContext(), resultCallback);
        FollowManager.getInstance().addListener(this);

        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);

        // A grid with a span count of 1, which lays the rows out as a single column.
        m_layout = new GridLayoutManager(getActivity(), 1);

        // Friend rows come first, then one item_progress row; showNextProgress finds that row by
        // its id.
        m_mergeAdapter = new MergeRecyclerAdapter();
        m_mergeAdapter.addAdapter(m_adapter);
        m_mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);

        m_listView.setAdapter(m_mergeAdapter);
        m_listView.setLayoutManager(m_layout);
        m_listView.addOnScrollListener(m_pageScrollAdapter);
        m_listView.setStateChangeListener(this);

        // A bus event whose activity type is a follow event starts a full reload of the first page
        // with the spinner showing.
        m_subscription = RxBus.getInstance().subscribeOnMainThread(BusGcm.class, new Action1<BusGcm>() {
            @Override
            public void call(BusGcm busGcm) {
                if (busGcm.getActivityType() instanceof UserActivityTypeFollow) {
                    m_swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            }
        });

        m_accessToken = AccessToken.getCurrentAccessToken();


        // With a valid token, data loads only when nothing was restored; otherwise a login asks
        // for the public_profile, email and user_friends read permissions, and its result reaches
        // the registered callback through resultCallback, whose onSuccess then calls loadData.
        if (m_accessToken != null && !m_accessToken.isExpired()) {
            // already logged in

            if (isEmpty()) {
                loadData();
            }

        } else {
            LoginManager.getInstance().logInWithReadPermissions(UserInviteFacebookFragment.this, Arrays.asList("public_profile", "email", "user_friends"));
        }

        // Runs before any response can arrive, so with nothing restored the empty view shows until
        // loadSuccess or loadFail calls showEmpty again.
        showEmpty();
        showNextProgress();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_invite_facebook, container, false);
    }

    @Override
    public void onFail(Exception e) {
        if (FragmentUtils.isInvalid(this)) return;

        loadFail();
        ToastUtils.makeText(getActivity(), Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
    }

    @Override
    public void onSuccess() {
        if (FragmentUtils.isInvalid(this)) return;

        loadSuccess();
    }

    /**
     * Fetches the first page and replaces m_follows, so refreshing drops any appended pages; a
     * null response only clears the loading flag and keeps the old data.
     */
    private void loadData() {

        if (m_accessToken == null || TextUtils.isEmpty(m_accessToken.getToken())) return;
        if (m_isLoading) return;
        m_isLoading = true;

        m_swipeRefreshLayout.setRefreshing(true);

        Response.Listener<Follows> successListener = new Response.Listener<Follows>() {
            @Override
            public void onResponse(Follows response) {
                if (FragmentUtils.isInvalid(UserInviteFacebookFragment.this)) return;

                m_isLoading = false;

                if (response == null) return;

                m_follows = response;

                loadSuccess();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(UserInviteFacebookFragment.this)) return;

                m_isLoading = false;

                // Errors are shown as a toast through VolleyErrorHandler; loadFail then keeps
                // whatever list was already loaded.
                VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
                errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                errorHandler.dispatchError(error);

                loadFail();
            }
        };


        // GET to the Facebook friends URL with the token as parameters, with the response parsed
        // into Follows.
        Requests.requestByGet(getDataUrl(), ParamFactory.paramsForToken(m_accessToken.getToken()), Follows.class, successListener, errorListener);
    }

    /**
     * Fetches the page at m_follows' next URL and appends it; for example, 20 rows plus a 20-row
     * page give 40 rows, and a response with an empty next URL makes hasNext false, which hides
     * the progress row and stops paging.
     */
    private void loadDataNext() {

        // Paging needs a loaded first page, since both the URL and the list it appends to come
        // from m_follows.
        if (isEmpty()) return;

        if (m_accessToken == null || TextUtils.isEmpty(m_accessToken.getToken())) return;
        if (m_isLoading) return;
        m_isLoading = true;

        Response.Listener<Follows> successListener = new Response.Listener<Follows>() {
            @Override
            public void onResponse(Follows response) {
                if (FragmentUtils.isInvalid(UserInviteFacebookFragment.this)) return;

                m_isLoading = false;

                m_follows.getFollowsList().addAll(response.getFollowsList());
                m_follows.setNextUrl(response.getNextUrl());

                m_mergeAdapter.notifyDataSetChanged();
                showNextProgress();
                m_swipeRefreshLayout.setRefreshing(false);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(UserInviteFacebookFragment.this)) return;

                m_isLoading = false;

                VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
                errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                errorHandler.dispatchError(error);
                m_swipeRefreshLayout.setRefreshing(false);
            }
        };

        Requests.requestByGet(m_follows.getNextUrl(), ParamFactory.paramsForToken(m_accessToken.getToken()), Follows.class, successListener, errorListener);
    }

    private void loadSuccess() {
        // Redraws from m_follows, then updates the progress row, the empty-view toggle and the
        // spinner.
        m_mergeAdapter.notifyDataSetChanged();
        showNextProgress();
        showEmpty();
        m_swipeRefreshLayout.setRefreshing(false);
    }

    private void loadFail() {
        showEmpty();
        m_swipeRefreshLayout.setRefreshing(false);
    }

    private String getDataUrl() {
        return UrlFactory.facebookFriendsUrl();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    private boolean hasNext() {
        // An empty or null next URL means the last page has been reached.
        return m_follows != null && !TextUtils.isEmpty(m_follows.getNextUrl());
    }


    @Override
    public void onScrollTop() {
        if (m_listView != null) {
            // A first tap scrolls the list to the top; once the first item is fully visible at
            // position 0, a tap refreshes instead.
            if (m_layout.findFirstCompletelyVisibleItemPosition() == 0) {
                m_swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            } else {
                m_listView.scrollToPosition(0);
            }
        }
    }

    private void onClickFollow(View v, SimpleUser user) {
        final Button button = (Button) v;
        // "..." stays on the button until FollowManager reports the new state through the
        // callback.
        button.setText("...");

        FollowManager.OnFollowCallback callback = new FollowManager.OnFollowCallback() {
            @Override
            public void onIsFollowing(SimpleUser user, boolean isFollow) {
                if (FragmentUtils.isInvalid(UserInviteFacebookFragment.this)) return;

                button.setSelected(isFollow);
                button.setText(isFollow ? R.string.userinfo_following : R.string.userinfo_follow);

                // A logged-out user is sent to sign-in with request code 24 after the button is
                // updated; the follow analytics event is sent only when the new state is
                // following.
                if (UserManager.getInstance().isLoggedOut()) {
                    AnalyticsManager.getInstance().sendSignInStats(getContext(), "FOLLOW");
                    getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 24));
                } else {
                    if (isFollow) {
                        AnalyticsManager.getInstance().sendFollow(getContext(), "FOLLOW");
                    }

                }
            }
        };

        FollowManager.getInstance().toggleFollow(user, callback);
    }

    private void onClickUser(SimpleUser user) {
        final String username = user.getUsername();
        AnalyticsManager.getInstance().sendProfile(getContext(), "FOLLOW");
        AnalyticsManager.getInstance().sendTrackingProfile(getContext(), username);
        // The others-profile event is sent only when the tapped username is not the current
        // user's.
        if (!UserManager.getInstance().isUsername(username)) {
            AnalyticsManager.getInstance().sendOthersProfile(getContext(), "FOLLOW");
        }
        Fragment fragment = UserInfoFragment.newInstance(UrlFactory.usersInfoUrl(user.getUsername()));
        AbsMainActivity.getTabStack(UserInviteFacebookFragment.this).pushFragment(fragment);
    }

    /**
     * Login success stores the new token and loads the first page; a cancel does nothing and an
     * error shows a toast.
     */
    private void regisgterLoginCallback() {
        m_callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(m_callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        m_accessToken = loginResult.getAccessToken();
                        loadData();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, getString(R.string.error_code_xxx)).show();
                    }
                });
    }

    private void unregisgterLoginCallback() {
        LoginManager.getInstance().unregisterCallback(m_callbackManager);
    }

    /**
     * Forwards every activity result to the Facebook callback manager, whatever its request code,
     * so the login started in onViewCreated can finish.
     */
    final ActivityResultManager.Callback resultCallback = new ActivityResultManager.Callback() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            m_callbackManager.onActivityResult(requestCode, resultCode, data);
            return false;
        }

        @Override
        public boolean onDestroy() {
            return false;
        }
    };

    public void onClickFacebookMessenger() {
        // Taps refused by PreventDoubleTap under key B are dropped.
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_B)) {
            return;
        }

        // The invite message is formatted with m_user's name, the user read once in onViewCreated,
        // while the username comes from a fresh UserManager lookup.
        String shareText = String.format(getString(R.string.invite_friend_message), m_user.getName());
        String packageMessage = getString(R.string.invite_friend_install_fb_messenger);
        User user = UserManager.getInstance().getUser();

        ShareManager shareManager = ShareManager.getInstance();
        shareManager.shareToApp(this, "profile", "", user.getUsername(), PACKAGE_FACEBOOK_MESSENGER, shareText, packageMessage);
    }

    /**
     * Created when the fragment is constructed, before m_follows exists, so it reads the field on
     * every call and shows a new list after notifyDataSetChanged; getItem returns null when the
     * list is empty.
     */
    private FollowAdapter m_adapter = new FollowAdapter() {

        @Override
        protected SimpleUser getItem(int position) {
            return isEmpty() ? null : m_follows.getFollowsList().get(position);
        }

        @Override
        public int getItemCount() {
            return isEmpty() ? 0 : m_follows.getFollowsList().size();
        }

        @Override
        protected void onClickFollow(View v, SimpleUser user) {
            UserInviteFacebookFragment.this.onClickFollow(v, user);
        }

        @Override
        protected void onClickUser(View v, SimpleUser user) {
            UserInviteFacebookFragment.this.onClickUser(user);
        }

        @Override
        protected boolean onLongClickUser(View v, SimpleUser user) {
            return false;
        }
    };

    /**
     * Bridges the scroll listener to this fragment: it can load the next page only when hasNext is
     * true and no request is running, and it reads the last visible position from m_layout.
     */
    final PageScrollAdapter m_pageScrollAdapter = new PageScrollAdapter() {
        @Override
        protected boolean hasNext() {
            return UserInviteFacebookFragment.this.hasNext();
        }

        @Override
        protected boolean isLoading() {
            return m_isLoading;
        }

        @Override
        protected void onLoadNext() {
            loadDataNext();
        }

        @Override
        protected int findLastVisibleItemPosition() {
            return m_layout.findLastVisibleItemPosition();
        }
    };

    /**
     * Runs the page scroll adapter's check on the list when a fast-scroll drag ends, so paging can
     * be decided from where the drag left the list.
     */
    @Override public void onFastScrollStop() {
        m_pageScrollAdapter.check(m_listView);
    }

    @Override public void onFastScrollStart() {
    }


}
