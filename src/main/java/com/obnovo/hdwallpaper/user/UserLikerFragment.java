/*
 * Shows the users who liked one wallpaper background as a paged, pull-to-refresh list with follow
 * buttons and links to their profiles. onCreate reads the Background from the arguments and gets a
 * LikersModelData tied to this fragment's model key from LikersModel, so loaded likers outlive the
 * view. onViewCreated builds a merge adapter of the liker rows plus a progress footer, and fetches
 * the first page only when nothing is loaded yet. Scrolling or ending a fast-scroll lets
 * m_pageScrollAdapter call loadDataNext. Each network callback first checks
 * FragmentUtils.isInvalid, then updates the adapter, the empty view, the footer and the refresh
 * spinner.
 */
package com.obnovo.hdwallpaper.user;

import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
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
import com.obnovo.hdwallpaper.adapter.LikerAdapter;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.model.LikersModel;
import com.obnovo.hdwallpaper.model.LikersModelData;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Liker;
import com.obnovo.hdwallpaper.spirit.data.Likeres;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.PageScrollAdapter;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;
import com.simplecityapps.recyclerview_fastscroll.interfaces.OnFastScrollStateChangeListener;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class UserLikerFragment extends BaseActionBarFragment implements SwipeRefreshLayout.OnRefreshListener, FollowManager.FollowListListener, OnFastScrollStateChangeListener {

    /**
     * Bundle key that newInstance writes the Background under and onCreate reads it back from.
     */
    protected static final String KEY_BACKGROUND = "KEY_BACKGROUND";

    /**
     * These five views are assigned by UserLikerFragment_ViewBinding in onViewCreated and set to
     * null again in onDestroyView, so they can only be used between those two calls.
     */
    SwipeRefreshLayout m_swipeRefreshLayout;
    ViewGroup          m_emptyList;
    TextView           m_emptyText;
    ImageView          m_emptyIcon;
    FastScrollRecyclerView m_listView;

    private Background         m_background;
    /**
     * Paging state and the loaded likers, obtained in onCreate and released in onDestroy.
     */
    private LikersModelData    m_data;
    /**
     * Rows are read straight from m_data on each call, so a load must be followed by
     * m_mergeAdapter.notifyDataSetChanged to be seen; getItemCount gives 0 whenever isEmpty holds,
     * which also covers null data or a null list.
     */
    private LikerAdapter       m_adapter   = new LikerAdapter() {
        @Override
        protected Liker getItem(int position) {
            return m_data.getLikers().get(position);
        }

        @Override
        public int getItemCount() {
            return isEmpty() ? 0 : m_data.getLikers().size();
        }

        @Override
        protected void onClickFollow(View v, SimpleUser user) {
            UserLikerFragment.this.onClickFollow(v, user);
        }

        @Override
        protected void onClickUser(View v, SimpleUser user) {
            UserLikerFragment.this.onClickUser(user);
        }
    };
    private Unbinder             m_unbinder;
    private MergeRecyclerAdapter m_mergeAdapter;
    private GridLayoutManager    m_layout;

    /**
     * Gives the scroll listener the last visible row from m_layout and the paging flags from
     * m_data; its onLoadNext hook runs loadDataNext.
     */
    final PageScrollAdapter m_pageScrollAdapter = new PageScrollAdapter() {
        @Override
        protected int findLastVisibleItemPosition() {
            return m_layout.findLastVisibleItemPosition();
        }

        @Override
        protected boolean hasNext() {
            return m_data.hasMore();
        }

        @Override
        protected boolean isLoading() {
            return m_data.isLoading();
        }

        @Override
        protected void onLoadNext() {
            loadDataNext();
        }
    };

    /**
     * Callers use newInstance, which supplies the background argument and attaches the model key
     * that onCreate relies on.
     */
    @Deprecated
    public UserLikerFragment() {
    }

    public int getTitleResId() {
        return R.string.userinfo_liker;
    }

    /**
     * Reads the theme's actionBarSize (0 if it does not resolve), sets the toolbar title, and
     * tints the toolbar black only while the fragment is added and visible to the user.
     */
    private void initToolbar(final View view){
        TypedValue tv = new TypedValue();
        int[] actionBarSizeAttr = new int[]{R.attr.actionBarSize};
        int actionBarSizeIndex = 0;
        TypedArray a = getContext().obtainStyledAttributes(tv.data, actionBarSizeAttr);
        int actionBarSize  = a.getDimensionPixelSize(actionBarSizeIndex, 0);
        a.recycle();
        // Top padding equal to the toolbar height keeps the first row from sitting under the
        // toolbar.
        view.setPadding(0, actionBarSize, 0, 0);

        final Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getTitleResId());
        // Resets any vertical offset so the toolbar is fully shown when this screen opens.
        toolbar.setTranslationY(0);

        if (toolbar != null && isAdded() && this.getUserVisibleHint()) {
            // Set token color to toolbar title and icons
            int tokenColor = getResources().getColor(R.color.black);

            // 255 is fully opaque; setAlphaComponent replaces only the alpha byte of the black
            // color.
            int alpha = 255;
            int tokenColorAlpha = ColorUtils.setAlphaComponent(tokenColor, alpha);

            toolbar.setTitleTextColor(tokenColorAlpha);
            toolbar.getNavigationIcon().setColorFilter(tokenColor, PorterDuff.Mode.SRC_ATOP);
            if (toolbar.getOverflowIcon() != null)
                toolbar.getOverflowIcon().setColorFilter(tokenColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Drives both the adapter's item count and the choice between the list and the empty
     * placeholder.
     */
    private boolean isEmpty() {
        return m_data == null || m_data.getLikers() == null || m_data.getLikers().isEmpty();
    }

    /**
     * Loads the first page from getDataUrl. Success and failure both recompute the empty view and
     * footer and stop the refresh spinner; only success notifies the adapter, and failure also
     * shows a toast through VolleyErrorHandler.
     */
    private void loadData() {
        Response.Listener<Likeres> listener = new Response.Listener<Likeres>() {
            @Override
            public void onResponse(Likeres response) {
                if (FragmentUtils.isInvalid(UserLikerFragment.this)) {
                    return;
                }
                showEmpty();
                showOrHideNextProgress();
                m_mergeAdapter.notifyDataSetChanged();
                m_swipeRefreshLayout.setRefreshing(false);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(UserLikerFragment.this)) {
                    return;
                }
                VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
                handler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                handler.dispatchError(error);

                showEmpty();
                showOrHideNextProgress();
                m_swipeRefreshLayout.setRefreshing(false);
            }
        };
        m_data.loadPage(getDataUrl(), listener, errorListener);
    }

    /**
     * Fetches the following page; it returns at once when no likers are loaded yet, so paging
     * never starts before the first page has arrived. m_data.load is given no URL here.
     */
    private void loadDataNext() {
        if (!m_data.hasLikers()) {
            return;
        }
        Response.Listener<Likeres> listener = new Response.Listener<Likeres>() {
            @Override
            public void onResponse(Likeres response) {
                if (FragmentUtils.isInvalid(UserLikerFragment.this)) {
                    return;
                }
                m_mergeAdapter.notifyDataSetChanged();
                showOrHideNextProgress();
            }
        };
        // A failed next page only shows a toast; the footer and the rows stay as they were.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(UserLikerFragment.this)) {
                    return;
                }
                VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
                handler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                handler.dispatchError(error);
            }
        };
        m_data.load(listener, errorListener);
    }

    /**
     * Stores the background in the arguments and attaches a new model key, which getOrCreateData
     * in onCreate uses to find this fragment's data.
     */
    public static Fragment newInstance(Background background) {
        Bundle args = new Bundle();
        args.putParcelable(UserLikerFragment.KEY_BACKGROUND, background);

        Fragment fragment = new UserLikerFragment();
        fragment.setArguments(args);
        BaseModel.attachNewKey(fragment);
        return fragment;
    }

    /**
     * v must be a Button. It shows "..." while the toggle runs; the callback then sets the
     * button's selected state and label from the result. A logged-out user is sent to sign-in with
     * request code 24, and a new follow is logged to analytics.
     */
    private void onClickFollow(View v, SimpleUser user) {
        final Button button = (Button) v;
        button.setText("...");

        FollowManager.OnFollowCallback callback = new FollowManager.OnFollowCallback() {

            @Override
            public void onIsFollowing(SimpleUser user, boolean isfollowing) {
                if (FragmentUtils.isInvalid(UserLikerFragment.this)) {
                    return;
                }

                button.setSelected(isfollowing);
                button.setText(isfollowing ? R.string.userinfo_following : R.string.userinfo_follow);
                if (UserManager.getInstance().isLoggedOut()) {
                    AnalyticsManager.getInstance().sendSignInStats(getContext(), "LIKERS");
                    getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 24));
                } else if (isfollowing) {
                    AnalyticsManager.getInstance().sendFollow(getContext(), "LIKERS");
                }
            }
        };

        FollowManager.getInstance().toggleFollow(user, callback);
    }

    /**
     * Logs profile analytics, adds an other-profile event when the username is not the current
     * user's, and pushes that user's UserInfoFragment onto the current tab's stack.
     */
    private void onClickUser(SimpleUser user) {
        String username = user.getUsername();
        AnalyticsManager.getInstance().sendProfile(getContext(), "LIKERS");
        AnalyticsManager.getInstance().sendTrackingProfile(getContext(), username);
        if (!UserManager.getInstance().isUsername(username)) {
            AnalyticsManager.getInstance().sendOthersProfile(getContext(), "LIKERS");
        }
        Fragment fragment = UserInfoFragment.newInstance(UrlFactory.usersInfoUrl(user.getUsername()));
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    /**
     * The list and the empty placeholder are never visible together: exactly one of them is shown.
     */
    private void showEmpty() {
        if (isEmpty()) {
            m_swipeRefreshLayout.setVisibility(View.GONE);
            m_emptyList.setVisibility(View.VISIBLE);
        } else {
            m_swipeRefreshLayout.setVisibility(View.VISIBLE);
            m_emptyList.setVisibility(View.GONE);
        }
    }

    /**
     * The footer row added in onViewCreated stays visible only while m_data reports more pages.
     */
    private void showOrHideNextProgress() {
        View view = m_mergeAdapter.findViewById(R.id.progress);
        view.setVisibility(m_data.hasMore() ? View.VISIBLE : View.GONE);
    }

    /**
     * Built from the background's UUID; loadData uses it for the first page.
     */
    public String getDataUrl() {
        return UrlFactory.likerBackgroundUrl(m_background.getUuid());
    }

    public String getEmptyText() {
        return getString(R.string.liker_empty);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments that lack the background fail at once here instead of later in getDataUrl.
        if (getArguments() != null) {

            m_background = getArguments().getParcelable(KEY_BACKGROUND);
            if (m_background == null) {
                throw new IllegalArgumentException("background == null");
            }
        }
        // Returns the data already kept for this fragment's key or creates an empty one, so a
        // recreated fragment reuses the likers it had.
        m_data = LikersModel.getInstance().getOrCreateData(this, new BaseModel.DataCreator<LikersModelData>() {
            @Override
            public LikersModelData newInstance() {
                return new LikersModelData();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_follows, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Data is released only when the fragment itself is destroyed; destroying just the view
        // keeps it for the next onCreateView.
        if (m_data != null) {
            m_data.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the view fields, and removing the follow listener keeps onSuccess and
        // onFail from running after the views are gone.
        m_unbinder.unbind();
        FollowManager.getInstance().removeListener(this);
    }

    /**
     * Follow-list failures show a short error toast.
     */
    @Override
    public void onFail(Exception e) {
        if (FragmentUtils.isInvalid(this))
            return;

        ToastUtils.makeText(getActivity(), Toast.LENGTH_SHORT, R.string.error_has_occurred, new Object[0]).show();
    }

    @Override
    public void onFastScrollStart() {
    }

    /**
     * After a fast-scroll drag ends, the paging check runs again, so reaching the end by dragging
     * can also load the next page.
     */
    @Override
    public void onFastScrollStop() {
        m_pageScrollAdapter.check(m_listView);
    }

    /**
     * Pending requests are dropped before the first page is reloaded.
     */
    @Override
    public void onRefresh() {
        m_data.cancelRequests();
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen name comes from the class name; any exception is swallowed so analytics
        // cannot break onStart.
        try {
            final String suffix                 = this.getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), suffix);
        } catch (Exception e) {
            // if there's an exception, well this might not work out as well
        }
    }

    /**
     * A change in the follow list redraws the rows so their follow buttons match.
     */
    @Override
    public void onSuccess() {
        if (FragmentUtils.isInvalid(this))
            return;

        m_mergeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because every view field below is null until it runs.
        m_unbinder = ButterKnife.bind(this, view);
        setHasOptionsMenu(true);

        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);

        // A one-column grid, so rows stack as a plain list.
        m_layout = new GridLayoutManager(getActivity(), 1);
        m_mergeAdapter = new MergeRecyclerAdapter();
        m_mergeAdapter.addAdapter(m_adapter);
        // The progress footer is placed after the liker rows and is toggled by
        // showOrHideNextProgress.
        m_mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);

        m_listView.setAdapter(m_mergeAdapter);
        m_listView.setLayoutManager(m_layout);
        m_listView.addOnScrollListener(m_pageScrollAdapter);
        m_listView.setStateChangeListener(this);

        m_emptyText.setText(getEmptyText());
        m_emptyIcon.setBackgroundResource(R.drawable.empty_liker);

        // The footer is set from the existing data before any request is made.
        showOrHideNextProgress();
        // A list that is already loaded is kept as it is, and no request is sent for it.
        if (!m_data.hasLikers()) {
            loadData();
        }
        // The follow listener is added only for a logged-in user.
        if (!UserManager.getInstance().isLoggedOut()) {
            FollowManager.getInstance().addListener(this);
        }
        initToolbar(view);
    }
}
