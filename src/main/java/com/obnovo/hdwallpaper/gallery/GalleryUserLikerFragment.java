/*
 * Lists the users who liked one gallery in a paged, fast-scrolling list with pull-to-refresh. The
 * gallery comes from the arguments set by newInstance, and the list data lives in a
 * LikersModelData obtained through LikersModel. It is not reloaded if it already holds likers when
 * the view is rebuilt. loadData fetches the first page and updates the empty state. Scrolling near
 * the end, or stopping a fast scroll, makes pageScrollListener call loadDataNext for the following
 * page. The footer progress row is shown while more pages remain. Follow buttons go through
 * FollowManager, whose list events this fragment also receives.
 */
package com.obnovo.hdwallpaper.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.model.LikersModel;
import com.obnovo.hdwallpaper.model.LikersModelData;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.data.Liker;
import com.obnovo.hdwallpaper.spirit.data.Likeres;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.PageScrollAdapter;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;
import com.obnovo.hdwallpaper.user.UserInfoFragment;
import com.simplecityapps.recyclerview_fastscroll.interfaces.OnFastScrollStateChangeListener;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

/**
 * コンテンツのファンユーザ一覧表示.
 */
public class GalleryUserLikerFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, FollowManager.FollowListListener, OnFastScrollStateChangeListener {

    private MergeRecyclerAdapter mergeAdapter;

    SwipeRefreshLayout m_swipeRefreshLayout;
    ViewGroup m_emptyList;
    TextView m_emptyText;

    FastScrollRecyclerView m_listView;

    private Unbinder unbinder;

    private Gallery gallery;

    private GridLayoutManager layoutManager;

    /**
     * Holds the loaded likers and the paging state. Every adapter and listener reads it directly,
     * so it must be set in onCreate before any view code runs.
     */
    private LikersModelData likersData;

    /**
     * Constructor.
     *
     * <p>A default constructor is needed to recreate the fragment. Please use {@link #newInstance}
     * to instantiate.</p>
     */
    @Deprecated
    public GalleryUserLikerFragment() {
    }

    private void initToolbar() {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setBackgroundResource(R.color.transparent);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
    }

    private boolean isEmpty() {
        return likersData == null ? true : likersData.getLikers() == null ? true : likersData.getLikers().isEmpty();
    }

    private void loadData() {

        Response.Listener<Likeres> responseListener = new Response.Listener<Likeres>() {
            // The response object is not read. The adapter and the empty view read likersData
            // again, which loadPage is expected to have filled.
            public void onResponse(Likeres response) {

                // Responses can arrive after the view is destroyed. FragmentUtils.isInvalid stops
                // the callback before any bound view is touched.
                if (FragmentUtils.isInvalid(GalleryUserLikerFragment.this)) {
                    return;
                }

                showEmpty();
                showOrHideNextProgress();
                mergeAdapter.notifyDataSetChanged();

                m_swipeRefreshLayout.setRefreshing(false);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(GalleryUserLikerFragment.this)) {
                    return;
                }

                VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
                errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                errorHandler.dispatchError(error);

                showEmpty();
                showOrHideNextProgress();

                m_swipeRefreshLayout.setRefreshing(false);
            }
        };

        // Reloads from the first page at the URL built from the gallery id.
        likersData.loadPage(getDataUrl(), responseListener, errorListener);

    }

    private void loadDataNext() {

        // Paging only continues once a first page has produced likers. Until then, only loadData
        // can fill the list.
        if (!likersData.hasLikers()) {
            return;
        }

        Response.Listener<Likeres> responseListener = new Response.Listener<Likeres>() {
            public void onResponse(Likeres response) {

                if (FragmentUtils.isInvalid(GalleryUserLikerFragment.this)) {
                    return;
                }

                mergeAdapter.notifyDataSetChanged();
                showOrHideNextProgress();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(GalleryUserLikerFragment.this)) {
                    return;
                }

                VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
                errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                errorHandler.dispatchError(error);
            }
        };

        // Unlike loadPage, no URL is passed: the data object is left to continue from its own
        // paging state.
        likersData.load(responseListener, errorListener);

    }

    public static Fragment newInstance(Gallery gallery) {
        Bundle args = new Bundle();
        args.putParcelable("KEY_GALLERY", gallery);

        Fragment fragment = new GalleryUserLikerFragment();
        fragment.setArguments(args);

        // Run on each new instance before it is returned. Together with the fragment passed to
        // getOrCreateData in onCreate, it ties the fragment to its stored data.
        BaseModel.attachNewKey(fragment);

        return fragment;
    }

    private LikerAdapter likerAdapter = new LikerAdapter() {

        @Override
        protected Liker getItem(int position) {
            return likersData.getLikers().get(position);
        }

        @Override
        public int getItemCount() {
            // Returns 0 while no data is loaded, so getItem is never asked for a missing list.
            return isEmpty() ? 0 : likersData.getLikers().size();
        }

        @Override
        protected void onClickFollow(View view, SimpleUser user) {
            GalleryUserLikerFragment.this.onClickFollow(view, user);
        }

        @Override
        protected void onClickUser(View view, SimpleUser user) {
            GalleryUserLikerFragment.this.onClickUser(user);
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.item_gallery_liker;
        }

    };

    private void onClickFollow(View view, final SimpleUser user) {

        final Button button = (Button) view;

        // The "..." placeholder stays until FollowManager reports the new state through the
        // callback.
        button.setText("...");

        FollowManager.OnFollowCallback followCallback = new FollowManager.OnFollowCallback() {
            public void onIsFollowing(SimpleUser user, boolean isFollowing) {

                if (FragmentUtils.isInvalid(GalleryUserLikerFragment.this)) {
                    return;
                }

                button.setSelected(isFollowing);
                button.setText(isFollowing ? R.string.userinfo_following : R.string.userinfo_follow);
                // Even after the button is updated, a logged-out user is sent to the sign-in
                // screen.
                if (UserManager.getInstance().isLoggedOut()) {
                    getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 24));
                }
            }
        };

        FollowManager.getInstance().toggleFollow(user, followCallback);
    }

    private void onClickUser(SimpleUser user) {

        String url = UrlFactory.usersInfoUrl(user.getUsername());
        Fragment fragment = UserInfoFragment.newInstance(url);
        // Opens the user's profile by pushing it onto the current tab's fragment stack, not by
        // starting an activity.
        AbsMainActivity.getTabStack(GalleryUserLikerFragment.this).pushFragment(fragment);
    }

    /**
     * ページスクロールリスナー.
     */
    final PageScrollAdapter pageScrollListener = new PageScrollAdapter() {

        @Override
        protected void onLoadNext() {
            loadDataNext();
        }

        @Override
        protected boolean hasNext() {
            // hasNext and isLoading let the scroll adapter skip a request when there are no more
            // pages or one is already running.
            return likersData.hasMore();
        }

        @Override
        protected boolean isLoading() {
            return likersData.isLoading();
        }

        @Override
        protected int findLastVisibleItemPosition() {
            return layoutManager.findLastVisibleItemPosition();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            gallery = getArguments().getParcelable("KEY_GALLERY");
            // When arguments exist, they must carry a gallery; otherwise an
            // IllegalArgumentException is thrown here.
            if (gallery == null) {
                throw new IllegalArgumentException("gallery == null");
            }
        }

        likersData = LikersModel.getInstance().getOrCreateData(this, new BaseModel.DataCreator<LikersModelData>() {
            public LikersModelData newInstance() {
                return new LikersModelData();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery_user_liker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);
        setHasOptionsMenu(true);

        initToolbar();

        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);

        // A grid with one column, so each liker takes a full row. The same manager supplies the
        // last visible position for paging.
        layoutManager = new GridLayoutManager(getActivity(), 1);

        mergeAdapter = new MergeRecyclerAdapter();
        mergeAdapter.addAdapter(likerAdapter);
        // The progress row is added after the likers, so it appears as the list footer;
        // showOrHideNextProgress finds it by R.id.progress.
        mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);

        m_listView.setAdapter(mergeAdapter);
        m_listView.setLayoutManager(layoutManager);
        m_listView.addOnScrollListener(pageScrollListener);
        m_listView.setStateChangeListener(this);

        m_emptyText.setText(getEmptyText());

        showOrHideNextProgress();
        // Cached likers survive view recreation, so a fetch only happens when nothing has been
        // loaded yet.
        if (!likersData.hasLikers()) loadData();

        // Follow events are only listened for when a user is logged in, but removeListener in
        // onDestroyView runs either way.
        if (!UserManager.getInstance().isLoggedOut()) {
            FollowManager.getInstance().addListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            String className = getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getActivity(), className);
        } catch (Exception e) {
        }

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
        View view = mergeAdapter.findViewById(R.id.progress);
        // The footer stays visible while the data reports more pages, covering the gap until
        // loadDataNext adds rows.
        view.setVisibility(likersData.hasMore() ? View.VISIBLE : View.GONE);
    }

    public void onRefresh() {
        // Cancels pending requests first, so an older response cannot land after the refreshed
        // first page.
        likersData.cancelRequests();
        loadData();
    }

    public void onFastScrollStart() {

    }

    public void onFastScrollStop() {
        // Re-runs the paging check when a fast scroll ends, so reaching the end that way can still
        // load the next page.
        pageScrollListener.check(m_listView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
        FollowManager.getInstance().removeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (likersData != null) {
            // Releases the data only when the fragment itself is destroyed, not when just its view
            // is destroyed, so a rebuilt view can reuse it.
            likersData.release();
        }
    }

    /**
     * FollowManager success: redraws the rows so follow buttons show the new state.
     */
    public void onSuccess() {

        if (FragmentUtils.isInvalid(GalleryUserLikerFragment.this)) {
            return;
        }

        mergeAdapter.notifyDataSetChanged();
    }

    public void onFail(Exception exception) {

        if (FragmentUtils.isInvalid(GalleryUserLikerFragment.this)) {
            return;
        }

        ToastUtils.makeText(getActivity(), Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
    }

    public String getDataUrl() {
        return UrlFactory.galleryLikersUrl(gallery.getId());
    }

    public String getEmptyText() {
        return getString(R.string.liker_empty);
    }

}
