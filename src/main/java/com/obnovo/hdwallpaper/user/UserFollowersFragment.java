/*
 * Shows a paged, pull-to-refresh list of users for one profile, with a follow button on each row.
 * The list lives in a FollowersModelData object that FollowersModel keeps under a key attached in
 * newInstance, so it can survive the view being rebuilt. On the signed-in user's own profile, the
 * rows come from FollowManager's cached follows and refresh through its listener callbacks. On
 * other profiles, the data object loads pages from getDataUrl over Volley, and PageScrollAdapter
 * asks for more as the list scrolls. onViewCreated sets m_isMe, m_layout, the merge adapter and
 * the bus subscription, and every later callback relies on them.
 */
package com.obnovo.hdwallpaper.user;

import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.adapter.FollowAdapter;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.gcm.BusGcm;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.model.FollowersModel;
import com.obnovo.hdwallpaper.model.FollowersModelData;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Follows;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeFollow;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.PageScrollAdapter;
import com.obnovo.hdwallpaper.system.RxBus;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;
import com.simplecityapps.recyclerview_fastscroll.interfaces.OnFastScrollStateChangeListener;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class UserFollowersFragment extends BaseActionBarFragment
        implements
        SwipeRefreshLayout.OnRefreshListener,
        FollowManager.FollowListListener,
        OnFastScrollStateChangeListener {

    /**
     * Argument keys, shared with the subclass; they are read back in onCreate.
     */
    protected static final String KEY_USER = "KEY_USER";
    /**
     * On the user's own profile, this flag picks the FOLLOWER or FOLLOWING list from
     * FollowManager.
     */
    protected static final String KEY_ISFOLLOWER = "KEY_ISFOLLOWER";


    /**
     * Data related
     */
    protected User m_user;
    /**
     * Stays false when the fragment was made with no arguments; it also picks the request code
     * passed to requestFollowList in loadData.
     */
    private boolean m_isFollower;

    /**
     * Holds the user list, the paging state and any pending requests; the adapter, the scroll
     * pager and every load path read from it.
     */
    private FollowersModelData m_data;


    /**
     * Views related
     */
    SwipeRefreshLayout m_swipeRefreshLayout;
    ViewGroup m_emptyList;
    ImageView m_emptyIcon;
    TextView m_emptyText;
    FastScrollRecyclerView m_listView;
    private Unbinder m_unbinder;
    private GridLayoutManager m_layout;
    private MergeRecyclerAdapter m_mergeAdapter;
    private Subscription m_subscription;


    /**
     * Flags
     */
    protected boolean m_isMe;
    /**
     * When true, onViewCreated registers no FollowManager listener, and onDestroyView uses the
     * same flag to skip removing it.
     */
    protected boolean m_isGuest;


    @Deprecated
    public UserFollowersFragment() {}


    /**
     * Only attaches the model key; m_user stays null because no arguments are set.
     */
    public static Fragment newInstance() {
        Fragment f = new UserFollowersFragment();
        BaseModel.attachNewKey(f);
        return f;
    }


    /**
     * Besides the arguments, attachNewKey links the fragment to the FollowersModelData that
     * onCreate looks up.
     */
    public static Fragment newInstance(final User user, boolean isFollower) {
        Fragment f = new UserFollowersFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_USER, user);
        args.putBoolean(KEY_ISFOLLOWER, isFollower);
        f.setArguments(args);
        BaseModel.attachNewKey(f);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional, but when present they must carry a user.
        if (getArguments() != null) {
            m_user = getArguments().getParcelable(KEY_USER);
            if (m_user == null)
                throw new IllegalArgumentException("user == null");

            m_isFollower = getArguments().getBoolean(KEY_ISFOLLOWER);
        }

        // Returns the data already stored for this fragment's key when there is one, which lets
        // onViewCreated skip reloading when hasData is true.
        m_data = FollowersModel.getInstance().getOrCreateData(this, new BaseModel.DataCreator<FollowersModelData>() {
            @Override
            public FollowersModelData newInstance() {
                return new FollowersModelData();
            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_follows, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only cancels work in flight; the stored data itself is dropped in onRelease.
        if (m_data != null)
            m_data.cancel();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, so the bus subscription is also cut to stop a later
        // notification from touching them.
        m_unbinder.unbind();
        m_subscription.unsubscribe();

        if (!m_isGuest)
            FollowManager.getInstance().removeListener(this);
    }


    @Override
    public void onSuccess() {
        // FollowManager may call back after the fragment is gone.
        if (FragmentUtils.isInvalid(this))
            return;

        // On the own profile the refreshed list is copied from the manager; elsewhere only the
        // rows are redrawn, so follow buttons show the new state.
        if (m_isMe) {
            final Follows follows = FollowManager.getInstance().getFollows(m_isFollower ? FollowManager.Type.FOLLOWER : FollowManager.Type.FOLLOWING);
            m_data.setFollowers(follows.getFollowsList());
            loadSuccess();
        } else
            m_mergeAdapter.notifyDataSetChanged();
    }


    @Override
    public void onFail(final Exception e) {
        if (FragmentUtils.isInvalid(this))
            return;

        // On another user's list a failure keeps the current rows and only shows the toast.
        if (m_isMe)
            loadFail();

        ToastUtils.makeText(getActivity(), Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
    }


    @Override
    public void onRefresh() {
        // Dropping older requests first keeps a late response from racing the fresh load.
        m_data.cancelRequests();
        loadData(true);
    }


    @Override
    public void onRelease() {
        // Removes this fragment's stored data, so a later getOrCreateData builds a new, empty one.
        FollowersModel.getInstance().removeFragmentData(this);
    }


    @Override
    public void onScrollTop() {
        if (m_listView == null)
            return;

        // If the list is already at the top, the tap starts a refresh; otherwise it just scrolls
        // up.
        if (m_layout.findFirstCompletelyVisibleItemPosition() == 0) {
            m_swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        } else
            m_listView.scrollToPosition(0);
    }


    @Override
    public void onStart() {
        super.onStart();
        try {
            final String simpleName = this.getClass().getSimpleName();
            if (simpleName == null || simpleName.length() <= 0)
                return;

            // The exact-name check stops subclasses from sending a second screen view when they
            // call super.onStart.
            if (simpleName.equals("UserFollowersFragment"))
                AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), simpleName);
        } catch (Exception e) {
        }
    }


    public int getTitleResId() {
        return R.string.userinfo_tabs_followers;
    }

    
    /**
     * Reads straight from m_data; getItemCount returns 0 while isEmpty holds, so getItem is never
     * reached with a null list.
     */
    private FollowAdapter m_adapter = new FollowAdapter() {
        @Override
        protected void onClickUser(View v, SimpleUser user) {
            UserFollowersFragment.this.onClickUser(user);
        }

        @Override
        protected void onClickFollow(View v, SimpleUser user) {
            UserFollowersFragment.this.onClickFollow(v, user);
        }

        @Override
        protected boolean onLongClickUser(View view, SimpleUser user) {
            return false;
        }

        @Override
        protected SimpleUser getItem(int position) {
            return m_data.getFollowers().get(position);
        }

        @Override
        public int getItemCount() {
            if (isEmpty())
                return 0;
            return m_data.getFollowers().size();
        }
    };


    /**
     * Counts null data, a null list and an empty list all as empty.
     */
    private boolean isEmpty() {
        return m_data == null || m_data.getFollowers() == null || m_data.getFollowers().isEmpty();
    }


    @Override
    public void onViewCreated(final View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        m_unbinder = ButterKnife.bind(this, v);
        setHasOptionsMenu(true);

        final FollowManager followManager = FollowManager.getInstance();

        // Listeners
        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);

        // Scroll related
        m_layout = new GridLayoutManager(getActivity(), 1);
        // Follow rows come first and one item_progress row is appended after them;
        // showOrHideNextProgress toggles that row.
        m_mergeAdapter = new MergeRecyclerAdapter();
        m_mergeAdapter.addAdapter(m_adapter);
        m_mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);
        m_listView.setAdapter(m_mergeAdapter);
        m_listView.setLayoutManager(m_layout);
        // The pager reads m_data and m_layout when it is called, so both must be set before
        // scrolling starts.
        m_listView.addOnScrollListener(m_pageScrollAdapter);
        m_listView.setStateChangeListener(this);

        // Empty related
        m_emptyText.setText(getEmptyText());

        // Load data
        m_isMe = UserManager.getInstance().isSameUser(m_user);
        // This flag and m_isMe, set on the line above, must be set before loadData and the
        // listener registration below, which both branch on them.
        m_isGuest = UserManager.getInstance().isLoggedOut();
        showOrHideNextProgress();
        // Data kept from an earlier view is reused without a request.
        if (!m_data.hasData())
            loadData(false);

        // Listener for following
        if (!m_isGuest)
            followManager.addListener(this);

        // Follow notification subscription
        m_subscription = RxBus.getInstance().subscribeOnMainThread(BusGcm.class, new Action1<BusGcm>() {
            @Override
            public void call(final BusGcm gcm) {
                // Only follow-type notifications matter, and only the own list is refreshed by
                // them.
                if (!(gcm.getActivityType() instanceof UserActivityTypeFollow))
                    return;

                if (!m_isMe)
                    return;

                m_swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });

        initToolbar(v);
    }


    private void initToolbar(final View v) {
        final TypedValue tv = new TypedValue();
        final int[] attribute = new int[]{R.attr.actionBarSize};
        // Reads actionBarSize from the theme, falling back to 0 if it is missing; the padding then
        // pushes the content below the toolbar.
        final TypedArray array = getContext().obtainStyledAttributes(tv.data, attribute);
        final int actionBarSize = array.getDimensionPixelSize(0, 0);
        array.recycle();
        v.setPadding(0, actionBarSize, 0, 0);

        final Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        if (toolbar == null)
            return;
        toolbar.setTitle(getTitleResId());

        // A nested fragment flattens the toolbar shadow.
        if (getParentFragment() != null)
            ViewCompat.setElevation(toolbar, 0.0F);

        // Recolors only when this fragment is attached and is the visible page; the alpha 0xFF
        // makes the title fully opaque.
        if (toolbar != null && isAdded() && getUserVisibleHint()) {
            final int adjustedColor = getResources().getColor(R.color.black);
            toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(adjustedColor, 0xFF));
            toolbar.getNavigationIcon().setColorFilter(adjustedColor, PorterDuff.Mode.SRC_ATOP);
            if (toolbar.getOverflowIcon() != null)
                toolbar.getOverflowIcon().setColorFilter(adjustedColor, PorterDuff.Mode.SRC_ATOP);
        }
    }


    /**
     * loadData only calls this on another user's profile; the subclass swaps in the following
     * endpoints.
     */
    public String getDataUrl() {
        return m_isMe ? UrlFactory.followerMeUrl() : UrlFactory.followerUserUrl(m_user.getUsername());
    }


    public String getEmptyText() {
        return getString(R.string.empty_follower);
    }


    private void onClickUser(final SimpleUser user) {
        final String username = user.getUsername();

        // Sends the analytics events first, then pushes the profile page onto the current tab's
        // stack.
        AnalyticsManager.getInstance().sendProfile(getContext(), "FOLLOW");
        AnalyticsManager.getInstance().sendTrackingProfile(getContext(), username);
        if (!UserManager.getInstance().isUsername(username))
            AnalyticsManager.getInstance().sendOthersProfile(getContext(), "FOLLOW");

        final Fragment f = UserInfoFragment.newInstance(UrlFactory.usersInfoUrl(user.getUsername()));
        AbsMainActivity.getTabStack(this).pushFragment(f);
    }


    @Override
    public void onFastScrollStart() {/* not used */}


    @Override
    public void onFastScrollStop() {
        // The fast-scroll thumb can jump near the end without the usual scroll checks, so the
        // pager is asked to check again here.
        m_pageScrollAdapter.check(m_listView);
    }


    private void onClickFollow(final View v, final SimpleUser user) {
        // The clicked view is taken to be the button; "..." stays on it until the callback sets
        // the real state.
        final Button button = (Button) v;
        button.setText("...");

        final FollowManager.OnFollowCallback callback = new FollowManager.OnFollowCallback() {
            @Override
            public void onIsFollowing(final SimpleUser user, final boolean isFollowing) {
                if (FragmentUtils.isInvalid(UserFollowersFragment.this))
                    return;

                button.setSelected(isFollowing);
                button.setText(isFollowing ? R.string.userinfo_following : R.string.userinfo_follow);

                // A logged-out user gets the sign-in screen, started with request code 24, instead
                // of a follow.
                if (UserManager.getInstance().isLoggedOut()) {
                    AnalyticsManager.getInstance().sendSignInStats(getContext(), "FOLLOW");
                    getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 24));
                } else if (isFollowing)
                    AnalyticsManager.getInstance().sendFollow(getContext(), "FOLLOW");
            }
        };

        FollowManager.getInstance().toggleFollow(user, callback);
    }


    /**
     * On the own profile the list comes from FollowManager, and nothing happens until that manager
     * has loaded; onSuccess fills the list later. Otherwise the first page is fetched through
     * m_data.
     */
    private void loadData(final boolean refreshing) {
        final FollowManager followManager = FollowManager.getInstance();

        if (m_isMe) {
            if (!followManager.isLoaded())
                return;

            final List<SimpleUser> list = refreshing
                    ? null // an empty list makes a fresh one be requested below
                    : followManager.getFollows(m_isFollower ? FollowManager.Type.FOLLOWER : FollowManager.Type.FOLLOWING).getFollowsList();
            m_data.setFollowers(list);
            // When a request is sent, the rows are redrawn with no data for now, and the list is
            // filled in later by onSuccess or onFail.
            if (isEmpty()) {
                followManager.requestFollowList(m_isFollower ? 3 : 2);
                m_mergeAdapter.notifyDataSetChanged();
            } else
                loadSuccess();
        } else {
            final Response.Listener<Follows> successListener = new Response.Listener<Follows>() {
                @Override
                public void onResponse(final Follows response) {
                    if (FragmentUtils.isInvalid(UserFollowersFragment.this))
                        return;

                    // The response is not read here; loadSuccess redraws everything from m_data.
                    loadSuccess();
                }
            };
            final Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    if (FragmentUtils.isInvalid(UserFollowersFragment.this))
                        return;

                    final VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
                    errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                    errorHandler.dispatchError(error);
                    loadFail();
                }
            };

            m_data.loadFollowers(getDataUrl(), successListener, errorListener);
        }
    }


    private void loadDataNext() {
        // There is nothing to page from before a first page exists.
        if (isEmpty())
            return;

        final Response.Listener<Follows> successListener = new Response.Listener<Follows>() {
            @Override
            public void onResponse(final Follows response) {
                if (FragmentUtils.isInvalid(UserFollowersFragment.this))
                    return;

                // Appending a page only redraws and updates the progress row; it neither sorts nor
                // changes the empty view.
                m_mergeAdapter.notifyDataSetChanged();
                showOrHideNextProgress();
            }
        };
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                if (FragmentUtils.isInvalid(UserFollowersFragment.this))
                    return;

                final VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
                errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                errorHandler.dispatchError(error);
            }
        };

        m_data.loadNextPage(successListener, errorListener);
    }


    private void loadFail() {
        // The empty view appears only if there are no rows, so a failed refresh keeps any existing
        // list.
        showEmpty();
        m_swipeRefreshLayout.setRefreshing(false);
    }


    private void loadSuccess() {
        // Only the own list is sorted by name; other lists keep their page order.
        if (m_isMe)
            sortUser();
        m_mergeAdapter.notifyDataSetChanged();
        showOrHideNextProgress();
        showEmpty();
        m_swipeRefreshLayout.setRefreshing(false);
    }


    private void showEmpty() {
        if (isEmpty()) {
            m_swipeRefreshLayout.setVisibility(View.GONE);
            m_emptyList.setVisibility(View.VISIBLE);
        } else {
            m_swipeRefreshLayout.setVisibility(View.VISIBLE);
            m_emptyList.setVisibility(View.GONE);
        }
    }


    private void showOrHideNextProgress() {
        // The progress row is found through the merge adapter's inflated view, and it shows while
        // m_data reports more pages.
        if (m_data.hasMore())
            m_mergeAdapter.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        else
            m_mergeAdapter.findViewById(R.id.progress).setVisibility(View.GONE);
    }


    /**
     * Sorts in place, with blank names first and the rest compared ignoring case; for example,
     * "bob", "" and "Alice" become "", "Alice", "bob".
     */
    private void sortUser() {
        Collections.sort(m_data.getFollowers(), new Comparator<SimpleUser>() {
            @Override
            public int compare(SimpleUser u1, SimpleUser u2) {
                if (TextUtils.isEmpty(u1.getName())) {
                    return TextUtils.isEmpty(u2.getName()) ? 0 : -1;
                } else if (TextUtils.isEmpty(u2.getName())) {
                    return 1;
                } else {
                    return u1.getName().compareToIgnoreCase(u2.getName());
                }
            }
        });
    }


    /**
     * Hooks that PageScrollAdapter uses to decide whether to call onLoadNext: no request pending,
     * more pages available, and the last visible position from the grid.
     */
    final PageScrollAdapter m_pageScrollAdapter = new PageScrollAdapter() {

        @Override
        protected boolean isLoading() {
            return m_data.isRequestPending();
        }

        @Override
        protected boolean hasNext() {
            return m_data.hasMore();
        }

        @Override
        protected int findLastVisibleItemPosition() {
            return m_layout.findLastVisibleItemPosition();
        }

        @Override
        protected void onLoadNext() {
            loadDataNext();
        }
    };

}
