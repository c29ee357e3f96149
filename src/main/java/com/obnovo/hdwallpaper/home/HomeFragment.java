/*
 * Shows the signed-in user's home feed as a pull-to-refresh, endlessly paged grid, and handles the
 * actions offered on each card: open, download, like, share, add to a collection and ad-free
 * purchase. Feed data lives in a FeedsModelData that FeedsModel keeps per fragment, so it outlives
 * the view, while HomeInsertManager decides where ad or promo rows are inserted among the feeds.
 * MyHomeAdapter maps adapter positions to feeds or inserted rows, and MergeRecyclerAdapter appends
 * a progress footer after them. Network callbacks, dialogs and permission results all return
 * through this fragment and check that it is still valid before touching views.
 */
package com.obnovo.hdwallpaper.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.StaticViewAdapter;
import com.obnovo.commons.download.DownloadDialogFragment;
import com.obnovo.commons.utils.DeviceUtils;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.Application;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.action.DownloadAction;
import com.obnovo.hdwallpaper.action.LikeAction;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.ads.AdCenter;
import com.obnovo.hdwallpaper.ads.AdCheckManager;
import com.obnovo.hdwallpaper.ads.IntegrateNativeAd;
import com.obnovo.hdwallpaper.collection.CollectionCreateDialogFragment;
import com.obnovo.hdwallpaper.collection.CollectionGuideDialogFragment;
import com.obnovo.hdwallpaper.collection.CollectionSelectDialogFragment;
import com.obnovo.hdwallpaper.fragment.BackgroundPageFragment;
import com.obnovo.hdwallpaper.fragment.PurchaseAdFreeDialogFragment;
import com.obnovo.hdwallpaper.fragment.base.BaseRecyclerFragmentEx;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.model.FeedsModel;
import com.obnovo.hdwallpaper.model.FeedsModelData;
import com.obnovo.hdwallpaper.shine.ShineButton;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Collections;
import com.obnovo.hdwallpaper.spirit.data.Feed;
import com.obnovo.hdwallpaper.spirit.data.Feeds;
import com.obnovo.hdwallpaper.spirit.data.SimpleBackground;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.GridLayoutManagerEx;
import com.obnovo.hdwallpaper.toss.TossSendActivity;
import com.obnovo.hdwallpaper.user.UserInfoFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * Listens for swipe refreshes and for download dialog results; the download result is matched back
 * to the request through the KEY_MODE argument.
 */
public class HomeFragment extends BaseRecyclerFragmentEx
        implements SwipeRefreshLayout.OnRefreshListener, DownloadDialogFragment.StatusCallback {
    private Unbinder unbinder;

    /**
     * Set once in onCreate; when it is null, feedsData is never created, so later code checks user
     * before using feedsData.
     */
    private User user;
    /**
     * Per-fragment feed state from FeedsModel, holding the loaded feeds, paging state and the
     * remembered page position used by keepContext.
     */
    private FeedsModelData feedsData;
    private MergeRecyclerAdapter mergeAdapter;
    private GridLayoutManagerEx layoutManager;

    /**
     * Saved to and restored from the instance state under "feed".
     */
    private Feed feed;
    /**
     * The background chosen for download, kept so that downloadBackground can be retried after a
     * permission grant and so that onDownloadSuccess can report on it.
     */
    private Background background;

    /**
     * True while the rationale dialog path was taken, so the permission result handler neither
     * logs the grant nor shows the go-to-settings dialog.
     */
    private boolean showingRationale;

    RecyclerView m_listView;

    ViewGroup m_emptyList;

    SwipeRefreshLayout m_swipeRefreshLayout;

    /**
     * Shared by first loads, refreshes and next-page loads, so it cannot tell which request
     * finished and uses the refresh spinner state to tell them apart.
     */
    private Response.Listener<Feeds> feedsListener = new Response.Listener<Feeds>() {
        @Override
        public void onResponse(Feeds response) {
            // The response may arrive after the fragment has been detached; touching views then
            // would fail.
            if (FragmentUtils.isInvalid(HomeFragment.this)) {
                return;
            }

            // Counts the feeds accumulated in feedsData, not the response object, and gives the
            // total to HomeInsertManager, which getFeed later uses to place inserted rows near the
            // end.
            int resultSize = feedsData.getFeeds().size();
            HomeInsertManager.getInstance().setFeedsCount(resultSize);

            showProgress(false);

            if (resultSize == 0) {
                mergeAdapter.notifyDataSetChanged();
                m_swipeRefreshLayout.setRefreshing(false);
                return;
            }

            mergeAdapter.notifyDataSetChanged();
            // A refresh replaced the list, so it jumps back to the top; a next-page load leaves
            // the scroll position alone.
            if (m_swipeRefreshLayout.isRefreshing()) {
                m_swipeRefreshLayout.setRefreshing(false);
                m_listView.scrollToPosition(0);
            }
        }
    };

    /**
     * On failure, only the footer progress and the refresh spinner are cleared; the current list
     * stays as it is.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (FragmentUtils.isInvalid(HomeFragment.this)) {
                return;
            }

            showProgress(false);

            if (m_swipeRefreshLayout.isRefreshing()) {
                m_swipeRefreshLayout.setRefreshing(false);
            }

            error.printStackTrace();
        }
    };

    @Override
    protected boolean isOverlayActionBar() {
        return false;
    }

    @Override
    protected int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    /**
     * The progress footer and any other static view fill the whole row, while feed cards take one
     * cell; on a two-column tablet the footer spans both columns.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            int viewType = mergeAdapter.getItemViewType(position);
            boolean isStaticView = StaticViewAdapter.isViewType(viewType);

            return isStaticView ? layoutManager.getSpanCount() : 1;
        }
    };

    private String getDataUrl() {
        return UrlFactory.homeUrl();
    }

    private boolean isEmpty() {
        return feedsData == null || feedsData.getFeeds() == null || feedsData.getFeeds().isEmpty();
    }

    /**
     * Two columns on tablets, one on phones; VerticalFeedDecoration is built for the same two
     * columns.
     */
    private int getSpanCount() {
        boolean isTablet = DeviceUtils.isTablet(getActivity());
        return isTablet ? 2 : 1;
    }

    /**
     * Adapter position of the last opened background, set in openBackgroundPage and kept across
     * recreation through the saved state.
     */
    private int selectedIndex = 0;

    /**
     * Restores the scroll position after returning from a background page, using the position
     * stored in feedsData. Nothing happens when that position equals selectedIndex, and -1 means
     * nothing is pending.
     */
    private void keepContext() {
        final int position = feedsData.getPage();
        if (position == selectedIndex) {
            return;
        }

        if (position != -1) {
            // Posted so the scroll runs after the list has been laid out; the null check covers a
            // view destroyed before the runnable runs.
            m_listView.post(new Runnable() {
                @Override
                public void run() {
                    if (m_listView != null) {
                        int adOffset = 0;
                        // Adds one row for each five items to skip the inserted rows; for example,
                        // position 12 gives an offset of 12 / 5 = 2, so the scroll goes to 14,
                        // while positions below 5 get no offset.
                        if (position >= 5) {
                            adOffset = position / 5;
                        }

                        m_listView.scrollToPosition(position + adOffset);
                    }
                }
            });

            // Clears the pending position so a later view creation does not scroll again.
            feedsData.setPage(-1);
        }
    }

    /**
     * Splits the column gap evenly between neighbouring cells so that every column ends up the
     * same width. afterLeft carries state from one call to the next, so the result depends on
     * cells being measured left to right.
     */
    public class VerticalFeedDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean afterLeft = false;

        public VerticalFeedDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            float parentW = parent.getWidth();
            // Example with a width of 1000, spacing 8 and 2 columns: totalSpacing = 8, childW =
            // (1000 - 8) / 2 = 496 and currentSpacing = 500 - 496 = 4, so the left cell gets right
            // = 4 and the right cell gets left = 4, giving an 8 px gap in total.
            int totalSpacing = (spanCount - 1) * spacing;
            int childW = (int) ((parentW - totalSpacing) / spanCount);
            int currentSpacing = parent.getWidth()/spanCount - childW;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)view.getLayoutParams();
            // The layout position counts inserted rows too, so the left or right side is chosen by
            // grid position, not by feed index.
            int position = params.getViewLayoutPosition();

            if ((position % spanCount) == 0) {
                outRect.left = 0;
                outRect.right = currentSpacing;
                afterLeft = true;
            } else if ((position + 1) % spanCount == 0) {
                afterLeft = false;
                outRect.right = 0;
                outRect.left = currentSpacing;
            } else {
                if (afterLeft) {
                    afterLeft = false;
                    outRect.left = spacing - currentSpacing;
                    if ((position+2) % spanCount == 0) {
                        outRect.right = spacing - currentSpacing;
                    } else {
                        outRect.right = spacing/2;
                    }
                } else {
                    if ((position+2) % spanCount == 0) {
                        afterLeft = false;
                        outRect.left = spacing/2;
                        outRect.right = spacing - currentSpacing;
                    } else {
                        afterLeft = false;
                        outRect.left = spacing/2;
                        outRect.right = spacing/2;
                    }
                }
            }

            // No vertical gap here; on phones the plain decoration in onViewCreated adds the
            // bottom spacing instead.
            outRect.bottom = 0;
        }
    }

    /**
     * Attaches a model key to the fragment before it is returned, so the key must be set before
     * the fragment is added.
     */
    public static Fragment newInstance() {
        Fragment fragment = new HomeFragment();
        BaseModel.attachKey(fragment, 2019L);
        return fragment;
    }

    public class MyHomeAdapter extends HomeAdapter {
        /**
         * Returns null when there is no data or when the position lies past the last feed; callers
         * treat null as an empty type1 card.
         */
        protected Feed getFeed(int position) {
            if (feedsData == null || !feedsData.hasData()) {
                return null;
            }

            // every sixth row is an inserted item
            int adsCount = 0;
            if (HomeInsertManager.getInstance().isAdsAvailable()) {
                // With inserts on, positions 5, 11, 17 and so on are inserted rows. For a data
                // row, (position + 1) / 6 inserted rows come before it: position 7 gives 8 / 6 =
                // 1, so it maps to feed 6, and position 4 maps to feed 4.
                adsCount = (position+1) / 6;
                if ((position+1)%6 == 0) {
                    // A synthetic Feed whose position field carries the view type code from
                    // HomeInsertManager, not a list index.
                    Feed feed = new Feed();

                    int viewType = HomeInsertManager.getInstance().resolveViewType(position);
                    feed.setPosition(viewType);
                    if (viewType == 1) {    // ads
                        // For ad rows the insert manager must have an item ready for this position
                        // before the row is bound.
                        HomeInsertManager.getInstance().ensureItem(position);
                    }
                    return feed;
                } else if (position > HomeInsertManager.getInstance().getFeedsCount() + adsCount) {
                    adsCount = adsCount + 1;
                }
            }

            int dataCount = feedsData.getFeeds().size();
            int index = position - adsCount;
            // Returns null instead of indexing past the end of the list, which covers adapter
            // counts that run ahead of the data.
            if (dataCount <= index) {
                return null;
            }
            return feedsData.getFeeds().get(index);
        }

        @Override
        protected int countItems() {
            // Adds one inserted row for every five feeds: with 10 feeds this gives 2 inserts and
            // 12 rows, and getFeed places the inserts at positions 5 and 11.
            int adsCount = 0;
            if (feedsData != null && feedsData.hasData()) {
                if (HomeInsertManager.getInstance().isAdsAvailable() && feedsData.getFeeds().size() > 0) {
                    adsCount = feedsData.getFeeds().size() / 5;
                }

                return feedsData.getFeeds().size() + adsCount;
            } else {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            Feed feed = getFeed(position);
            if (feed == null) {
                return R.layout.item_home_type1;
            }

            switch (feed.getPosition()) {
                case 0:
                    return R.layout.item_home_type1;

                case 1:
                    return R.layout.item_background_native_ads;
            }

            return R.layout.item_home_type1;
        }

        @Override
        public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateViewHolder(HomeFragment.this.getLayoutInflater(), parent, viewType);
        }

        @Override
        public void onBindViewHolder(HomeViewHolder holder, int position) {
            Feed feed = getFeed(position);
            // Leaves the holder unbound when the position maps to no feed.
            if (feed == null) return;

            bindFeed(HomeFragment.this.getActivity(), feed, holder, position);
        }

        @Override
        protected void onClickItem(View view, int position, SimpleBackground background) {
            // Unlike the other handlers, this one also records the clicked position so that
            // keepContext can scroll back to it.
            openBackgroundPage(view, position, background);
        }

        @Override
        protected void onClickDownload(View view, SimpleBackground background, int position) {
            selectBackground(background);
        }

        @Override
        protected void onClickUsername(String username) {
            openUserInfo(username);
        }

        @Override
        protected void onClickLike(View view, SimpleBackground background, int position) {
            likeBackground(view, background, position);
        }

        @Override
        protected void onClickToss(View view, SimpleBackground background, int position) {
            shareFeed(background);
        }

        @Override
        protected void onClickCollection(View view, SimpleBackground background, int position) {
            chooseCollection(background);
        }

        @Override
        protected void onClickAdFree() {
            HomeFragment.this.onClickAdFree();
        }

        @Override
        protected ArrayList<IntegrateNativeAd> getNativeAds() {
            return AdCheckManager.getInstance().getFragmentAds(HomeFragment.this);
        }
    }

    /**
     * Compares adapter positions, which include inserted rows, with the number of feeds, so paging
     * starts before the real end. For example, with 10 feeds and 12 rows it starts once row 9 is
     * visible.
     */
    private boolean isVisibleLastItem() {
        if (feedsData == null || feedsData.getFeeds() == null) {
            return false;
        }

        return layoutManager.findLastVisibleItemPosition() >= feedsData.getFeeds().size() - 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FeedsModel manager = FeedsModel.getInstance();
        HomeInsertManager insertManager = HomeInsertManager.getInstance();

        // Without a signed-in user, no feed data is created or loaded, and the methods that follow
        // guard on user.
        user = UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        // A pending insert change discards the cached feed data, so getOrCreateData below builds
        // fresh data, and then the flag is cleared.
        if (insertManager.isInsertEnabled()) {
            manager.removeFragmentData(this);
            insertManager.setInsertEnabled(false);
        }

        // Reuses the data FeedsModel already holds for this fragment, if any, so that feeds
        // survive view recreation.
        feedsData = manager.getOrCreateData(this, new BaseModel.DataCreator<FeedsModelData>() {
            @Override
            public FeedsModelData newInstance() {
                return new FeedsModelData();
            }
        });
        manager.resolveFeeds(feedsData);

        insertManager.loadAds(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getToolbar().setTitle(R.string.userinfo_tabs_feed);
        onInitActionBar();
        showActionBarSlide(true, true);

        // The first load is started from here: onStartHelper loads only when the view exists and
        // nothing is loaded yet.
        onStartHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_posts_tab, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read back in onViewCreated.
        outState.putParcelable("feed", feed);
        outState.putParcelable("background", background);
        outState.putInt("selected_index", selectedIndex);

        HomeInsertManager.getInstance().saveState(outState);
    }    

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binds the views before any field below is used; onDestroyView releases the binding.
        unbinder = ButterKnife.bind(this, view);

        // Restores the selection state and the insert manager state written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            feed = savedInstanceState.getParcelable("feed");
            background = savedInstanceState.getParcelable("background");
            selectedIndex = savedInstanceState.getInt("selected_index");

            HomeInsertManager.getInstance().restoreState(savedInstanceState);
        }

        final MyHomeAdapter adapter = new MyHomeAdapter();

        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);

        // The feed adapter is added before the progress footer, so the footer is always the last
        // row; showProgress finds it through the merge adapter.
        mergeAdapter = new MergeRecyclerAdapter();
        mergeAdapter.addAdapter(adapter);
        mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);

        layoutManager = new GridLayoutManagerEx(getActivity(), getSpanCount());
        layoutManager.setSpanSizeLookup(spanSizeLookup);

        // Tablets get column spacing from VerticalFeedDecoration with 2 columns, to match
        // getSpanCount; phones get only a 4 dp gap below each card.
        if (DeviceUtils.isTablet(getActivity())) {
            VerticalFeedDecoration feedDecoration = new VerticalFeedDecoration(DisplayManager.getInstance().dpToPxInt(getActivity(), 4.0F), 2);
            m_listView.addItemDecoration(feedDecoration);
        } else {
            m_listView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.bottom = DisplayManager.getInstance().dpToPxInt(getContext(), 4.0F);
                }
            });
        }
        m_listView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_100));
        m_listView.setAdapter(mergeAdapter);
        m_listView.setLayoutManager(layoutManager);
        m_listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // While the first row is still visible, no paging happens.
                int firstPos = layoutManager.findFirstVisibleItemPosition();
                if (firstPos == 0) {
                    return;
                }

                super.onScrolled(recyclerView, dx, dy);

                // Shows the footer and asks for the next page once the last feed row is visible
                // and the model reports more pages.
                if (isVisibleLastItem() && feedsData.hasMore()) {
                    showProgress(true);
                    loadNextData();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Video is started or stopped only when scrolling settles, and only for the cards
                // currently attached.
                int childrenCount = layoutManager != null ? layoutManager.getChildCount() : 0;
                if (m_listView != null && layoutManager != null &&  childrenCount > 0) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        for (int i = 0; i < childrenCount; i++) {
                            View view = layoutManager.getChildAt(i);
                            RecyclerView.ViewHolder viewHolder = m_listView.getChildViewHolder(view);

                            if (viewHolder instanceof HomeAdapter.HomeViewHolder) {
                                final VideoView videoView = ((HomeAdapter.HomeViewHolder) viewHolder).getPostingVideo();
                                if (videoView != null) {
                                    // play only when most of the video is on screen
                                    boolean isPlay = getVisibleRatio(videoView, (ViewParent) viewHolder.itemView) >= 0.85;
                                    if (isPlay) {
                                        if(!videoView.isPlaying()) {
                                            // Starting is posted so that focus and playback begin
                                            // after the current layout pass.
                                            videoView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    videoView.requestFocus();
                                                    videoView.start();
                                                }
                                            });
                                        }
                                    } else {
                                        if (videoView.isPlaying()) {
                                            videoView.pause();
                                        } else {
                                            // A stopped video that is off-screen is moved to 1 ms
                                            // so that its first frame is shown.
                                            videoView.seekTo(1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        // Only a signed-in user has feed data, so keepContext and the hasMore check are guarded by
        // user.
        if (user != null) {
            if (!feedsData.hasMore()) {
                showProgress(false);
            }
            keepContext();
        } else {
            showProgress(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Analytics failures are swallowed so that they never stop the screen from starting.
        try {
            String pageName = getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), pageName);
        } catch (Exception e) {}
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            try {
                String pageName = getClass().getSimpleName();
                Context context = getContext();

                // The hint can arrive while the fragment is detached and getContext returns null,
                // so the application context is used instead.
                if (context == null) context = Application.getAppContext();

                AnalyticsManager.getInstance().sendScreenViewWithSuffix(context, pageName);
            } catch (Exception e) {}
        }

        // Stops any fling when the page is hidden so that scroll callbacks stop firing for an
        // off-screen list.
        if (m_listView != null && !isVisibleToUser) {
            m_listView.stopScroll();
        }
    }

    private void onStartHelper() {
        if (getView() != null && isEmpty() && feedsData != null && !feedsData.hasData()) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The adapters are cleared in every case, but the model and ad cleanup runs only when
        // feedsData was created in onCreate.
        mergeAdapter.clearAdapters();
        if (user != null) {
            feedsData.cancel();

            HomeInsertManager.getInstance().clearItems();
            AdCheckManager.getInstance().clearFragmentAds(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    /**
     * An empty URL shows the empty-list view instead of starting a request.
     */
    private void loadData() {
        if (TextUtils.isEmpty(getDataUrl())) {
            showEmptyList();
            return;
        }

        feedsData.loadFeeds(getDataUrl(), feedsListener, errorListener);
    }

    private void loadNextData() {
        if (feedsData.hasMore()) {
            feedsData.loadNextPage(feedsListener, errorListener);
        }
    }

    private void showEmptyList() {
        m_emptyList.setVisibility(View.VISIBLE);
        m_swipeRefreshLayout.setRefreshing(false);
        m_swipeRefreshLayout.setVisibility(View.GONE);

        showProgress(false);
    }

    @Override
    public void onScrollTop() {
        m_listView.scrollToPosition(0);
        showActionBarSlide(true, false);
    }

    @Override
    public void onRefresh() {
        // Without a signed-in user there is nothing to refresh, so the spinner is simply stopped.
        if (user == null) {
            m_swipeRefreshLayout.setRefreshing(false);
            return;
        }

        showProgress(true);

        // Cancels pending model requests and clears cached inserted items before starting the full
        // reload.
        feedsData.cancelRequests();
        HomeInsertManager.getInstance().clearItemCache();

        loadData();
    }

    /**
     * Any exception is swallowed, for example when mergeAdapter is not built yet or the footer
     * view cannot be found. The footer is shown only for a signed-in user.
     */
    private void showProgress(boolean visible) {
        try {
            View progressView = mergeAdapter.findViewById(R.id.progress);
            if (visible && user != null) {
                progressView.setVisibility(View.VISIBLE);
            } else {
                progressView.setVisibility(View.GONE);
            }
        } catch (Exception e) { }
    }

    private void showCreateCollectionDialog(final SimpleBackground background) {
        CollectionCreateDialogFragment.DialogCallback callback = new CollectionCreateDialogFragment.DialogCallback() {
            @Override
            public void onDismiss(Fragment fragment) {
                if (FragmentUtils.isInvalid(HomeFragment.this)) {
                    return;
                }
            }

            @Override
            public void onClose(Fragment fragment) {
                if (FragmentUtils.isInvalid(HomeFragment.this)) {
                    return;
                }
            }

            @Override
            public void onClickDone(final Fragment fragment) {
                if (FragmentUtils.isInvalid(HomeFragment.this)) {
                    return;
                }

                // After a 300 ms delay, reads the new collection's title from the dialog's
                // KEY_TITLE argument and shows the guide; any failure, such as a detached
                // activity, is swallowed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String title = fragment.getArguments().getString("KEY_TITLE");
                            String message = String.format(getString(R.string.toast_create_collection_with_title), title);
                            CollectionGuideDialogFragment.showGuide(getActivity().getSupportFragmentManager(), message,
                                    1, null);
                        } catch (Exception e) {}
                    }
                }, 300L);
            }
        };

        // Sends the preview URL, the UUID and the content type "image" to the create dialog.
        CollectionCreateDialogFragment.showOnce(
                getActivity().getSupportFragmentManager(),
                background.getPreviewImage().getUrl(),
                background.getUuid(), "image", callback);
    }

    private void showSelectCollectionDialog(final SimpleBackground background) {
        CollectionSelectDialogFragment.DialogCallback callback = new CollectionSelectDialogFragment.DialogCallback() {
            @Override
            public void onCancel(Fragment fragment) {
                if (FragmentUtils.isInvalid(HomeFragment.this)) {
                    return;
                }
            }

            @Override
            public void onDismissed(Fragment fragment) {
                if (FragmentUtils.isInvalid(HomeFragment.this)) {
                    return;
                }
            }

            @Override
            public void onAdd(Fragment fragment) {
                // Choosing to add opens the create dialog 300 ms later, after the select dialog
                // has closed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showCreateCollectionDialog(background);
                        } catch (Exception e) {}
                    }
                }, 300L);
            }

            @Override
            public void onCollectionSelected(final Fragment fragment) {
                if (FragmentUtils.isInvalid(HomeFragment.this)) {
                    return;
                }

                // Shows a confirmation toast with the chosen collection's title, read from
                // KEY_TITLE after the same 300 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String title = fragment.getArguments().getString("KEY_TITLE");
                            String message = String.format(getString(R.string.toast_select_collection_with_title), title);

                            ToastUtils.makeInfo(getContext(), Toast.LENGTH_SHORT, message).show();
                        } catch (Exception e) {}
                    }
                }, 300L);
            }
        };

        CollectionSelectDialogFragment.showCollectionDialog(getActivity().getSupportFragmentManager(), background.getUuid(), "image", callback);
    }

    public void shareFeed(SimpleBackground background) {
        try {
            AnalyticsManager.getInstance().sendToss(getContext(), "SEND");
            AnalyticsManager.getInstance().sendShare(getContext(), "Share_Feed");
        } catch (Exception e) {

        }

        // Opens the share screen with the full Background converted from the card's
        // SimpleBackground under KEY_BACKGROUND.
        Intent intent = new Intent(getActivity(), TossSendActivity.class);
        intent.putExtra("KEY_BACKGROUND", background.toBackground());
        getActivity().startActivity(intent);
    }

    /**
     * Returns the on-screen area of the view divided by its full drawn area, from 0 to 1. It
     * returns 0 when the parent is null, when the view is not visible at all, or when the view has
     * zero area.
     */
    public static float getVisibleRatio(View view, ViewParent parent) {
        if (parent == null) return 0;
        Rect visibleViewRect = new Rect();
        view.getDrawingRect(visibleViewRect);
        int visibleArea = visibleViewRect.width() * visibleViewRect.height();
        Rect visiblePlayerRect = new Rect();

        return view.getGlobalVisibleRect(visiblePlayerRect, new Point()) && visibleArea > 0 ? (float) (visiblePlayerRect.height() * visiblePlayerRect.width())
                / visibleArea : 0f;
    }

    @Override
    public void onRelease() {
        // Drops the cached feed data held for this fragment, so a later instance starts with fresh
        // data.
        FeedsModel.getInstance().removeFragmentData(this);
    }

    private void selectBackground(SimpleBackground simple) {
        // The field must be set before downloadBackground runs, because both the permission retry
        // and the success callback read it.
        background = simple.toBackground();
        downloadBackground();

        AnalyticsManager analytics = AnalyticsManager.getInstance();
        analytics.sendPageDownload(getActivity());
    }

    /**
     * Counts downloads in the interstitial counter, which starts with one increment. Showing an ad
     * resets it to 0, the first-ad path stores the old value plus 2, and otherwise it stores the
     * old value plus 1; for example, a stored 3 becomes 5 or 4.
     */
    private void showAdsIfNeeded() {
        PreferencesManager preferences = PreferencesManager.getInstance();
        int count = preferences.getInterstitialAdChance(getActivity());
        count++;

        final AbsMainActivity activity = (AbsMainActivity) getActivity();
        if (AdCenter.shouldShowAd(activity)) {
            preferences.setInterstitialAdChance(activity, 0);
            activity.showInterstitial(this, new Runnable() {
                @Override
                public void run() {
                    activity.updateAdCenter();
                }
            });
        } else if (AdCenter.shouldShowFirstAd(activity)) {
            // On the first-ad path, a logged-out user sees no interstitial but the counter still
            // moves forward.
            if (!UserManager.getInstance().isLoggedOut()) {
                activity.showInterstitial(this, new Runnable() {
                    @Override
                    public void run() {
                        activity.updateAdCenter();
                        PurchaseAdFreeDialogFragment.showDialog(getActivity().getSupportFragmentManager(),
                                "Fullscreenad_Detail");
                    }
                });
            }
            preferences.setInterstitialAdChance(activity, count + 1);
        } else {
            preferences.setInterstitialAdChance(activity, count);
        }
    }

    /**
     * Returns true when the permission is missing on Android 6 or later and a request or rationale
     * has been started, so the caller must stop and wait. It returns false when the permission is
     * already granted or the OS is older.
     */
    private boolean requestPermission(final String permission, final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {

            // A top-level fragment asks directly, with no rationale dialog and no analytics.
            if (getParentFragment() == null) {
                requestPermissions(new String[]{permission}, requestCode);
                return true;
            }

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                // The rationale dialog asks for the permission only after the user presses OK.
                showingRationale = true;
                MaterialDialog.SingleButtonCallback requestCallback = new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        requestPermissions(new String[]{permission}, requestCode);
                    }
                };
                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getContext());
                dialogBuilder.customView(R.layout.fragment_permission_storage, true);
                dialogBuilder.positiveText(R.string.ok);
                dialogBuilder.onPositive(requestCallback).show();
            } else {
                showingRationale = false;
                requestPermissions(new String[]{permission}, requestCode);

                try {
                    // Codes 101 and 103 are logged under different analytics labels;
                    // downloadBackground uses 103.
                    switch (requestCode) {
                        case 101:
                            AnalyticsManager.getInstance().sendRequestPermission(getContext(), "SetAsBackground_Feeds_Auth");
                            break;

                        case 103:
                            AnalyticsManager.getInstance().sendRequestPermission(getContext(), "Download_Feeds_Auth");
                            break;
                    }
                } catch (Exception e) {}
            }
            return true;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Posted so the download retry runs after the permission callback has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (requestCode == 103 && !showingRationale) {
                            AnalyticsManager.getInstance().sendRequestPermission(getContext(), "Download_Feeds_Auth_OK");
                        }
                    } catch (Exception e) {}

                    // Code 103 retries the download, which now passes the permission check and
                    // uses the stored background.
                    if (requestCode == 103 && !FragmentUtils.isInvalid(HomeFragment.this)) {
                        downloadBackground();
                    }
                }
            });
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // The OS no longer shows a rationale once the user has blocked further requests, so
            // the user is offered the app's settings page instead.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0]) && !showingRationale) {
                MaterialDialog.SingleButtonCallback settingCallback = new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Uri packageURI = Uri.fromParts("package", getContext().getPackageName(), null);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);

                        dialog.dismiss();
                    }
                };

                MaterialDialog.SingleButtonCallback okCallback = new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                };

                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getContext());
                dialogBuilder.customView(R.layout.fragment_permission_storage_retry, true);
                dialogBuilder.negativeText(R.string.str_setting);
                dialogBuilder.onNegative(settingCallback);

                dialogBuilder.positiveText(R.string.ok);
                dialogBuilder.onPositive(okCallback).show();
            }
        }
    }

    public void downloadBackground() {
        // When a permission request is started, the download is left to
        // onRequestPermissionsResult.
        if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 103)) return;

        DownloadAction action = new DownloadAction();
        // Mode 0 is what onDownloadSuccess checks in KEY_MODE before it acts.
        action.setMode(0);
        action.execute(HomeFragment.this, background);
    }

    @Override
    public void onDownloadSuccess(DownloadDialogFragment dialogFragment, String url, File outputFile, Bundle args) {
        if (FragmentUtils.isInvalid(this)) {
            return;
        }

        // Only mode 0 downloads are reported and followed by the ad check; other modes are
        // ignored.
        int mode = args.getInt("KEY_MODE");
        if (mode == 0) {
            try {
                DownloadAction action = new DownloadAction();
                action.notifyDownloaded(this, background, outputFile);
                showAdsIfNeeded();
            } catch (Exception error) {
                ToastUtils.makeError(dialogFragment.getActivity(), Toast.LENGTH_SHORT, "%s\n%s",
                        dialogFragment.getString(R.string.error_has_occurred), error.toString()).show();
            }
        }
    }

    @Override
    public void onDownloadCancel(DownloadDialogFragment dialogFragment, String url, File outputFile, Bundle args) {
    }

    public void openBackgroundPage(View view, int position, SimpleBackground simple) {
        // Stores the clicked position both in the model and in selectedIndex, for keepContext when
        // this screen returns.
        feedsData.setPage(position);
        selectedIndex = position;

        Fragment fragment = BackgroundPageFragment.newInstance(simple.getDataUrl());
        // Pushes the page onto this tab's fragment stack instead of replacing the fragment.
        AbsMainActivity.getTabStack(HomeFragment.this).pushFragment(fragment);
    }

    public void openUserInfo(String username) {
        AnalyticsManager analytics = AnalyticsManager.getInstance();
        analytics.sendProfile(getContext(), "FEEDS");
        analytics.sendTrackingProfile(getContext(), username);
        // The others-profile event is sent only when the username is not the current user's.
        if (!UserManager.getInstance().isUsername(username)) {
            analytics.sendOthersProfile(getContext(), "FEEDS");
        }

        Fragment fragment = UserInfoFragment.newInstance(UrlFactory.usersInfoUrl(username));
        AbsMainActivity.getTabStack(HomeFragment.this).pushFragment(fragment);
    }

    public void likeBackground(View view, SimpleBackground simple, int position) {
        Background background = simple.toBackground();

        // The clicked view must be a ShineButton, because the like action animates it.
        new LikeAction().setLikeButton((ShineButton) view).execute(HomeFragment.this, background);
    }

    public void chooseCollection(final SimpleBackground background) {
        // Repeated taps within the guard's window are ignored, so at most one collection request
        // is sent.
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_C)) {
            return;
        }

        Requests.requestByGet(UrlFactory.collectionUrl(), Collections.class, new Response.Listener<Collections>() {
            @Override
            public void onResponse(Collections resp) {
                if (FragmentUtils.isInvalid(HomeFragment.this)) {
                    return;
                }

                // No collections, a null response or a request error all lead to the create
                // dialog; otherwise the select dialog opens.
                if (resp == null || resp.getCollectionList() == null || resp.getCollectionList().isEmpty()) {
                    showCreateCollectionDialog(background);
                } else {
                    showSelectCollectionDialog(background);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(HomeFragment.this)) {
                    return;
                }

                showCreateCollectionDialog(background);
            }
        });
    }

    public void onClickAdFree() {
        // A logged-out user is sent to sign-in first; otherwise the ad-free purchase dialog opens.
        if (UserManager.getInstance().isLoggedOut() && UserManager.getInstance().isLoggedOut()) {
            getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 16));
            return;
        }

        PurchaseAdFreeDialogFragment.showDialog(getActivity().getSupportFragmentManager());
    }
}
