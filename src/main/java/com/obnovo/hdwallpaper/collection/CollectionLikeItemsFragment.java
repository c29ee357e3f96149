/*
 * Shows a paged, swipe-to-refresh list of the backgrounds a user has liked, with native ad rows
 * mixed in on some rows. onCreate gets a BackgroundsModelData, and loadData and loadNextData fetch
 * pages into it. The shared success and error listeners then update the merge adapter, the footer
 * progress view and the empty view. MyCollectionLikeItemAdapter maps list positions to backgrounds
 * or ad placeholders, using the count the success listener stores in
 * CollectionDetailInsertManager, and sends taps to the like, follow, share, profile and download
 * actions. Downloads first go through a storage permission flow, and a finished download may show
 * an interstitial ad.
 */
package com.obnovo.hdwallpaper.collection;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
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
import android.view.ViewParent;
import android.widget.Button;
import android.widget.VideoView;
import android.widget.Toast;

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
import com.obnovo.hdwallpaper.fragment.BackgroundPageFragment;
import com.obnovo.hdwallpaper.fragment.PurchaseAdFreeDialogFragment;
import com.obnovo.hdwallpaper.fragment.base.BaseRecyclerFragmentEx;
import com.obnovo.hdwallpaper.model.BackgroundsModel;
import com.obnovo.hdwallpaper.model.BackgroundsModelData;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.shine.ShineButton;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Backgrounds;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.GridLayoutManagerEx;
import com.obnovo.hdwallpaper.toss.TossSendActivity;
import com.obnovo.hdwallpaper.user.UserInfoFragment;

import java.io.File;
import java.util.ArrayList;

public class CollectionLikeItemsFragment extends BaseRecyclerFragmentEx implements SwipeRefreshLayout.OnRefreshListener, DownloadDialogFragment.StatusCallback {

    /**
     * Puts the user under the "user" key, where onCreate reads it back, and calls
     * BaseModel.attachNewKey on the fragment before returning it.
     */
    static public Fragment newInstance(User user) {
        Bundle args = new Bundle();
        args.putParcelable("user", user);

        Fragment fragment = new CollectionLikeItemsFragment();
        fragment.setArguments(args);

        BaseModel.attachNewKey(fragment);

        return fragment;
    }
    /**
     * The user whose likes are listed, read from the arguments in onCreate. getDataUrl reads it to
     * pick the endpoint.
     */
    private User m_user;

    //////////////////////////////////////////////////////////////
    // Load Data
    //////////////////////////////////////////////////////////////
    private BackgroundsModelData m_backgroundsModelData;

    /**
     * Returns the signed-in user's own liked URL when m_user is that same user. Otherwise it
     * builds the liked URL for m_user's username.
     */
    private String getDataUrl() {

        if (UserManager.getInstance().isSameUser(m_user)) {
            return UrlFactory.likedUrl();
        } else {
            return UrlFactory.userLikedUrl(m_user.getUsername());
        }
    }

    /**
     * Loads the first page from the URL chosen by getDataUrl. If the URL is null or empty, it
     * shows the empty view and makes no request.
     */
    private void loadData() {
        String url = getDataUrl();
        if (TextUtils.isEmpty(url)) {
            showEmptyView(true);
            return;
        }

        m_backgroundsModelData.loadBackgroundPage(url, successListener, errorListener);
    }

    /**
     * Asks for the next page only while the model reports more pages. Results go to the same
     * listeners as the first page.
     */
    private void loadNextData() {
        if (m_backgroundsModelData.hasMore()) {
            m_backgroundsModelData.loadBackgrounds(successListener, errorListener);
        }
    }

    /**
     * Handles every page response, first or next. The model already holds the merged list, so this
     * reads its size instead of the backgrounds argument.
     */
    private Response.Listener<Backgrounds> successListener = new Response.Listener<Backgrounds>() {
        @Override
        public void onResponse(Backgrounds backgrounds) {
            // Drops the response if the fragment is no longer in a usable state, so views are not
            // touched after it goes away.
            if (FragmentUtils.isInvalid(CollectionLikeItemsFragment.this))
                return;

            int backgroundListSize = m_backgroundsModelData.getBackgrounds().size();

            // getBackground later reads this count to decide where the ad rows fall.
            CollectionDetailInsertManager.getInstance().setCollectionsCount(backgroundListSize);

            showProgress(false);
            // Passing false keeps the empty view shown when the model still holds no backgrounds,
            // and shows the refresh layout again.
            showEmptyView(false);

            // An empty result leaves the empty view as decided by showEmptyView, notifies the
            // adapter and stops the refresh spinner.
            if (backgroundListSize == 0) {
                m_mergeAdapter.notifyDataSetChanged();
                m_swipeRefreshLayout.setRefreshing(false);
                return;
            }

            m_mergeAdapter.notifyDataSetChanged();

            // The list jumps back to the top only when a pull-to-refresh started this load. A
            // next-page load leaves the scroll position where it is.
            if (m_swipeRefreshLayout.isRefreshing()) {
                m_swipeRefreshLayout.setRefreshing(false);
                m_listView.scrollToPosition(0);
            }
        }
    };

    /**
     * On failure the empty view replaces the list, the footer progress is hidden and any refresh
     * spinner stops. The stack trace is printed for debugging.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (FragmentUtils.isInvalid(CollectionLikeItemsFragment.this))
                return;

            showProgress(false);
            showEmptyView(true);

            if (m_swipeRefreshLayout.isRefreshing()) {
                m_swipeRefreshLayout.setRefreshing(false);
            }
            error.printStackTrace();
        }
    };

    //////////////////////////////////////////////////////////////
    // Span
    //////////////////////////////////////////////////////////////
    private int getSpanCount() {
        Activity activity = getActivity();
        boolean useGridLayout = DeviceUtils.isTablet(activity);
        return useGridLayout ? 2 : 1;
    }

    //////////////////////////////////////////////////////////////
    // Adapters
    //////////////////////////////////////////////////////////////
    public class MyCollectionLikeItemAdapter extends CollectionLikeItemAdapter {
        @Override
        protected ArrayList<IntegrateNativeAd> getNativeAds() {
            return AdCheckManager.getInstance().getFragmentAds(CollectionLikeItemsFragment.this);
        }

        @Override
        protected void onClickAdFree() {
            CollectionLikeItemsFragment.this.onClickAdFree();
        }

        @Override
        protected void onClickUsername(String userName) {
            CollectionLikeItemsFragment.this.openUserProfile(userName);
        }

        @Override
        protected int getDataCount() {
            if (null == m_backgroundsModelData || !m_backgroundsModelData.hasBackgrounds())
                return 0;

            int adCount = 0;

            if (CollectionDetailInsertManager.getInstance().isAdAvailable()) {
                if (m_backgroundsModelData.getBackgrounds().size() > 0)
                    adCount = m_backgroundsModelData.getBackgrounds().size() / 5;
            }

            return m_backgroundsModelData.getBackgrounds().size() + adCount;
        }

        @Override
        public int getItemViewType(int position) {
            Background background = getBackground(position);
            if (background.getUuid().equals("AD")){
                return R.layout.item_background_native_ads;
            }

            return R.layout.item_collection_image;
        }

        /**
         * Maps a list position to a background or to an ad placeholder. When ads are available,
         * every sixth row (1-based) is an ad. Example: position 5 gives actualPosition 6, and 6 %
         * 6 == 0, so it returns a new "AD" item. Position 7 gives actualPosition 8 and adCount 1.
         * With a stored count of 12, 7 > 13 is false, so it reads backgrounds index 6. It returns
         * null when there is no data or the shifted index is past the list.
         */
        protected Background getBackground(int position) {
            if (null == m_backgroundsModelData || !m_backgroundsModelData.hasBackgrounds())
                return null;

            int adCount = 0;
            if (CollectionDetailInsertManager.getInstance().isAdAvailable()) {
                int actualPosition = position + 1;
                // 6* = 5 collection items + 1 ad item
                adCount = actualPosition / 6;
                if (actualPosition % 6 == 0) {
                    Background adItem = new Background();
                    adItem.setUuid("AD");
                    return adItem;
                }

                // Adds one more ad to the offset only for positions past the stored collection
                // count plus the ads counted so far.
                if (position > CollectionDetailInsertManager.getInstance().getCollectionsCount() + adCount)
                    adCount += 1;
            }

            if (m_backgroundsModelData.getBackgrounds().size() <= (position - adCount)) {
                return null;
            }
            return m_backgroundsModelData.getBackgrounds().get(position - adCount);
        }

        @Override
        public CollectionLikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passes the fragment's layout inflater to the base adapter's three-argument factory.
            return onCreateViewHolder(getLayoutInflater(), parent, viewType);
        }

        @Override
        protected void onClickLike(View v, Background background, int position) {
            if (UserManager.getInstance().isLoggedOut()) {
                getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 16));
                return;
            }

            new LikeAction()
                    .setLikeButton((ShineButton)v)
                    .execute(CollectionLikeItemsFragment.this, background);
        }

        @Override
        protected void onClickDownload(View v, Background background, int position) {
            m_selectedBackground = background;
            downloadBackground();
        }

        @Override
        protected void onClickItem(View v, int position, Background background) {
            Fragment fragment = BackgroundPageFragment.newInstance(background);
            AbsMainActivity.getTabStack(CollectionLikeItemsFragment.this).pushFragment(fragment);
        }

        @Override
        protected void onClickFollow(View v, int position, final User user) {
            if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_C)) {
                return;
            }
            final View view = v;
            if (UserManager.getInstance().isLoggedOut()) {
                getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 24));
                return;
            } else{
                ((Button)v).setText("...");
            }

            FollowManager.OnFollowCallback callback = new FollowManager.OnFollowCallback() {
                @Override
                public void onIsFollowing(SimpleUser user, boolean isFollowing) {
                    // The callback can arrive after the fragment is gone, so it checks validity
                    // before touching the button.
                    if (FragmentUtils.isInvalid(CollectionLikeItemsFragment.this))
                        return;

                    if (isFollowing) {
                        view.setVisibility(View.GONE);
                    } else {
                        ((Button)view).setText(R.string.userinfo_follow);
                    }
                }
            };

            FollowManager.getInstance().toggleFollow(SimpleUser.fromUser(user), callback);
        }

        @Override
        protected void onClickShare(View v, Background background, int position){
            try {
                Context context = CollectionLikeItemsFragment.this.getContext();
                AnalyticsManager.getInstance().sendToss(context, "SEND");
            } catch (Exception ignore) {
            }

            Intent i = new Intent(getActivity(), TossSendActivity.class);
            i.putExtra("KEY_BACKGROUND", background);
            getActivity().startActivity(i);
        }

        @Override
        public void onBindViewHolder(CollectionLikeViewHolder holder, int position) {
            Background background = getBackground(position);
            if (null != background) {
                bind(getActivity(), background, holder, position);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection_items, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.clear();

        getToolbar().setTitle(R.string.userinfo_tabs_likes);
        onInitActionBar();
        showActionBarSlide(true, true);

        loadDataIfNeeded();
    }

    //////////////////////////////////////////////////////////////
    // Override
    //////////////////////////////////////////////////////////////
    private Unbinder unbinder;
    /**
     * Assigned when ButterKnife binds the view in onViewCreated, so these are unusable before that
     * and after unbind.
     */
    ViewGroup m_emptyView;
    RecyclerView m_listView;
    SwipeRefreshLayout m_swipeRefreshLayout;

    /**
     * Set by requestPermission when the rationale dialog was shown. The permission result reads it
     * to decide on analytics and the settings dialog.
     */
    private boolean m_rationaleShown;
    /**
     * Holds the like-item adapter followed by an inflated progress footer. showProgress finds the
     * footer through it.
     */
    private MergeRecyclerAdapter m_mergeAdapter;
    private GridLayoutManagerEx m_layoutManager;
    private Background m_selectedBackground;
    /**
     * Compared with the model's page in restoreScrollPosition. It is saved and restored under
     * "selected_index".
     */
    private int m_selectedIndex = 0;

    /**
     * Save state
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("background", m_selectedBackground);
        outState.putInt("selected_index", m_selectedIndex);

        CollectionDetailInsertManager.getInstance().saveState(outState);
    }

    //////////////////////////////////////////////////////////////
    // Restore Scroll Position
    //////////////////////////////////////////////////////////////
    private void restoreScrollPosition() {
        final int page = m_backgroundsModelData.getPage();
        if (page == m_selectedIndex) return;

        if (page != -1) {
            // Posted so the scroll runs after the list has been laid out with its adapter.
            m_listView.post(new Runnable() {
                @Override
                public void run() {
                    if (m_listView != null) {
                        // account for the ad items inserted every 5 entries
                        int adRowsBefore = 0;
                        if(page >= 5) {
                            // Shifts the target by one ad row per five items. Example: page 12
                            // gives 12 / 5 = 2, so the list scrolls to 14, while page 3 scrolls to
                            // 3 unchanged.
                            adRowsBefore = page / 5;
                        }
                        m_listView.scrollToPosition(page + adRowsBefore);
                    }
                }
            });
            // Resetting the page to -1 makes the restore happen once, not on every view creation.
            m_backgroundsModelData.setPage(-1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BackgroundsModel backgroundsModel = BackgroundsModel.getInstance();
        CollectionDetailInsertManager adsManager = CollectionDetailInsertManager.getInstance();

        if (null != getArguments()) {
            m_user = getArguments().getParcelable("user");
            if (null == m_user) {
                throw new AssertionError();
            }
        }

        if (adsManager.isEnabled()) {
            backgroundsModel.removeFragmentData(this);
            adsManager.setEnabled(false);
        }

        // Returns the data already stored for this fragment, or creates it with the given creator.
        m_backgroundsModelData = backgroundsModel.getOrCreateData(this, new BaseModel.DataCreator<BackgroundsModelData>() {
            @Override
            public BackgroundsModelData newInstance() {
                return new BackgroundsModelData();
            }
        });

        backgroundsModel.mergeBackgrounds(m_backgroundsModelData);
        adsManager.loadAds(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bind butterknife
        unbinder = ButterKnife.bind(this, view);

        // Restores the selection and the ad insertion state written by onSaveInstanceState. This
        // must happen before the adapter is built and restoreScrollPosition runs.
        if (savedInstanceState != null) {
            m_selectedBackground = savedInstanceState.getParcelable("background");
            m_selectedIndex = savedInstanceState.getInt("selected_index");

            CollectionDetailInsertManager.getInstance().restoreState(savedInstanceState);
        }

        MyCollectionLikeItemAdapter collectionLikeItemAdapter = new MyCollectionLikeItemAdapter();
        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);

        m_mergeAdapter = new MergeRecyclerAdapter();
        m_mergeAdapter.addAdapter(collectionLikeItemAdapter);
        // The progress row is added after the items, so it acts as a footer that spans the full
        // width through spanSizeLookup.
        m_mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);

        m_layoutManager = new GridLayoutManagerEx(getActivity(), getSpanCount());
        m_layoutManager.setSpanSizeLookup(spanSizeLookup);
        // On tablets VerticalDecoration spaces the two columns 4dp apart. On phones each row just
        // gets a 4dp bottom gap.
        if (DeviceUtils.isTablet(getActivity())) {
            int margin = DisplayManager.getInstance().dpToPxInt(getActivity(), 4.0F);
            VerticalDecoration spacesItemDecoration = new VerticalDecoration(margin, 2);
            m_listView.addItemDecoration(spacesItemDecoration);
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
        m_listView.setAdapter(m_mergeAdapter);
        m_listView.setLayoutManager(m_layoutManager);

        m_listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // True once the last visible list position reaches the last background index. For
            // example, with 10 backgrounds it becomes true when position 9 or later is visible.
            // This only compares against the background count.
            private boolean isVisibleLastItem() {
                return null != m_backgroundsModelData &&
                        null != m_backgroundsModelData.getBackgrounds() &&
                        m_layoutManager.findLastVisibleItemPosition() >= m_backgroundsModelData.getBackgrounds().size() - 1;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int childcount = 0;
                if (m_layoutManager != null) {
                    childcount = m_layoutManager.getChildCount();
                }

                if (m_listView != null && m_layoutManager != null && childcount > 0) {
                    // Video playback is re-evaluated only once scrolling stops.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        for (int i = 0; i < childcount; i++) {
                            View childView = m_layoutManager.getChildAt(i);
                            RecyclerView.ViewHolder vh = m_listView.getChildViewHolder(childView);
                            if (vh instanceof CollectionItemAdapter.CollectionViewHolder) {
                                final VideoView videoView = ((CollectionItemAdapter.CollectionViewHolder) vh).getPostingVideo();

                                if (null != videoView)
                                {
                                    boolean isViewVisible = getVisibleRatio(videoView, (ViewParent) vh.itemView) >= 0.85;
                                    if (isViewVisible) {
                                        if(!videoView.isPlaying()) {
                                            // Start is posted so focus and playback happen after
                                            // the current layout pass.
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
                                            videoView.seekTo(1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                int firstVisiblePosition = m_layoutManager.findFirstVisibleItemPosition();
                if (firstVisiblePosition == 0) {
                    return;
                }

                super.onScrolled(recyclerView, dx, dy);

                if (isVisibleLastItem() && m_backgroundsModelData.hasMore()) {
                    showProgress(true);
                    loadNextData();
                }
            }
        });
        // Hides the footer progress at once when the model already holds the last page.
        if (!m_backgroundsModelData.hasMore()) {
            showProgress(false);
        }
        restoreScrollPosition();
    }

    /**
     * Returns the visible fraction of v's area, from 0 to 1. It returns 0 when the parent is null,
     * the view is not on screen or its area is zero. Example: a 100x200 view with a 100x170
     * visible rect gives 17000 / 20000 = 0.85, which just meets the playback threshold.
     */
    public static float getVisibleRatio(View v, ViewParent parent) {
        if (null == parent) {
            return 0;
        }

        Rect drawingRect = new Rect();
        v.getDrawingRect(drawingRect);
        final float viewArea = drawingRect.width() * drawingRect.height();
        final Rect visibleRect = new Rect();
        final boolean isActuallyVisible = v.getGlobalVisibleRect(visibleRect, new Point());
        if (!isActuallyVisible || viewArea <= 0) {
            return 0;
        }

        return ((float) (visibleRect.height() * visibleRect.width())) / viewArea;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Static views, such as the progress footer, take every column. Item rows take one, so on
     * tablets items sit two to a row and the footer spans both.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            if (StaticViewAdapter.isViewType(m_mergeAdapter.getItemViewType(position))) {
                return m_layoutManager.getSpanCount();
            }
            return 1;
        }
    };

    @Override
    protected boolean isOverlayActionBar() {
        return false;
    }

    /**
     * Skipped when there is no toolbar or the fragment is not added or not visible to the user.
     * Full opacity, 255, uses black and any other alpha uses white. The title gets the given
     * alpha, while the navigation and overflow icons are tinted with the opaque color.
     */
    private void updateToolbarThemeColor(int alpha) {
        Toolbar toolbar = getToolbar();
        if (null == toolbar || !isAdded() || !getUserVisibleHint())
            return;

        int colorId = alpha == 255 ? R.color.black : R.color.white;
        int color = getResources().getColor(colorId);

        toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(color, alpha));
        toolbar.getNavigationIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundResource(R.drawable.actionbar_bg);
        if (null != toolbar.getOverflowIcon()) {
            toolbar.getOverflowIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    protected void setActionBarAlpha(int alpha) {
        super.setActionBarAlpha(alpha);
        updateToolbarThemeColor(alpha);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        m_mergeAdapter.clearAdapters();

        m_backgroundsModelData.cancel();
        CollectionDetailInsertManager.getInstance().reset();
        AdCheckManager.getInstance().clearFragmentAds(this);
    }

    @Override
    public void onRelease() {
        BackgroundsModel.getInstance().removeFragmentData(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            try {
                String simpleName = this.getClass().getSimpleName();
                Context context = this.getContext();
                if(null == context){
                    context = Application.getAppContext();
                }
                AnalyticsManager.getInstance().sendScreenViewWithSuffix(context, simpleName);
            } catch (Exception e) {
            }
        }

        if (null != m_listView && !isVisibleToUser) {
            m_listView.stopScroll();
        }
    }

    @Override
    protected int getFirstVisiblePosition() {
        return m_layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public void onScrollTop() {
        m_listView.scrollToPosition(0);
        showActionBarSlide(true, false);
    }

    //////////////////////////////////////////////////////////////
    // Lifecycle
    //////////////////////////////////////////////////////////////
    @Override
    public void onStart() {
        super.onStart();

        try {
            String simpleName = this.getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), simpleName);
        } catch (Exception e) {
        }
    }

    /**
     * Loads only when the view exists and the model holds no backgrounds, so revisits and menu
     * recreation do not refetch data already loaded.
     */
    private void loadDataIfNeeded() {
        if (null == getView()) {
            return;
        }

        if (!m_backgroundsModelData.hasBackgrounds()) {
            loadData();
        }
    }

    //////////////////////////////////////////////////////////////
    // User Settings
    //////////////////////////////////////////////////////////////
    protected void onClickAdFree() {
        if (UserManager.getInstance().isLoggedOut()) {
            if (UserManager.getInstance().isLoggedOut()) {
                getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 16));
                return;
            }
        }
        PurchaseAdFreeDialogFragment.showDialog(getActivity().getSupportFragmentManager());
    }

    //////////////////////////////////////////////////////////////
    // User
    //////////////////////////////////////////////////////////////
    public void openUserProfile(String userName) {
        String url = UrlFactory.usersInfoUrl(userName);
        Fragment fragment = UserInfoFragment.newInstance(url);
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    //////////////////////////////////////////////////////////////
    // Download Permission
    //////////////////////////////////////////////////////////////
    private boolean requestPermission(final String permission, final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasPerm = ContextCompat.checkSelfPermission(getContext(), permission);
            if (hasPerm != PackageManager.PERMISSION_GRANTED) {
                Fragment parent = getParentFragment();
                // With no parent fragment the request is made at once and no rationale is shown.
                if (null == parent) {

                    requestPermissions(new String[]{permission}, requestCode);
                    return true;
                }
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                    m_rationaleShown = true;
                    // The request is made only after the user taps OK in the rationale dialog.
                    MaterialDialog.SingleButtonCallback callback = new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            materialDialog.dismiss();
                            requestPermissions(new String[]{permission}, requestCode);
                        }
                    };

                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                    builder.customView(R.layout.fragment_permission_storage, true);
                    builder.positiveText(R.string.ok);
                    builder.onPositive(callback);
                    builder.show();
                } else {
                    m_rationaleShown = false;

                    requestPermissions(new String[]{permission}, requestCode);

                    try {
                        // Sends a request event only for codes 101 and 103. downloadBackground
                        // uses 103.
                        if (requestCode == 101) {
                            AnalyticsManager.getInstance().sendRequestPermission(getContext(), "SetAsBackground_Feeds_Auth");
                        } else if (requestCode == 103) {
                            AnalyticsManager.getInstance().sendRequestPermission(getContext(), "Download_Feeds_Auth");
                        }
                    }catch (Exception e){}
                }
                return true;
            }
        }
        return false;
    }

    private void downloadBackground() {
        // The download starts here only when no request was needed. A grant in
        // onRequestPermissionsResult calls this again.
        if (!requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 103)) {
            DownloadAction downloadAction = new DownloadAction();
            downloadAction.setMode(0);

            downloadAction.execute(this, m_selectedBackground);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Handler handler = new Handler();
            // Posting defers the retry to a later turn of the main message loop, after the
            // permission callback has returned. A grant for code 103 sends an OK event, but only
            // when no rationale dialog was shown, and then retries the download.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (requestCode == 103)
                        {
                            if(!m_rationaleShown) {
                                Context context = CollectionLikeItemsFragment.this.getContext();
                                AnalyticsManager.getInstance().sendRequestPermission(context, "Download_Feeds_Auth_OK");
                            }
                        }
                    }catch (Exception e){}
                    if (requestCode == 103) {
                        downloadBackground();
                    }
                }
            });
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // When the system will not show a rationale any more and none was shown here, a dialog
            // offers to open this app's settings page, where the permission can still be granted.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
                if (!m_rationaleShown) {
                    MaterialDialog.SingleButtonCallback openSettingsCallback = new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            Uri packageUri = Uri.fromParts("package", getContext().getPackageName(), null);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                            startActivity(intent);
                            materialDialog.dismiss();
                        }
                    };
                    MaterialDialog.SingleButtonCallback dismissCallback = new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            materialDialog.dismiss();
                        }
                    };
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                    builder.customView(R.layout.fragment_permission_storage_retry, true);
                    builder.negativeText(R.string.str_setting);
                    builder.onNegative(openSettingsCallback);
                    builder.positiveText(R.string.ok);
                    builder.onPositive(dismissCallback);
                    builder.show();
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////
    // Show / Hide
    //////////////////////////////////////////////////////////////
    private void showEmptyView(boolean emptyView) {
        // Passing true hides the list and stops refresh and progress. Passing false shows the
        // list, and the empty view stays visible only when no backgrounds are loaded.
        if (emptyView) {
            m_emptyView.setVisibility(View.VISIBLE);
            m_swipeRefreshLayout.setRefreshing(false);
            m_swipeRefreshLayout.setVisibility(View.GONE);
            showProgress(false);
        } else {
            m_emptyView.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
            m_swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the progress view inside the merge adapter's footer. Any exception while finding or
     * updating it is swallowed, so callers may call this at any time.
     */
    private void showProgress(boolean show) {
        try {
            View progress = m_mergeAdapter.findViewById(R.id.progress);
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Empty means no model data, no list, or a list with no items.
     */
    private boolean isEmpty() {
        return null == m_backgroundsModelData || null == m_backgroundsModelData.getBackgrounds() || m_backgroundsModelData.getBackgrounds().isEmpty();
    }

    private void showAdAfterDownload(){
        // Counts downloads toward an interstitial. The stored chance plus one becomes adChance.
        // When a regular ad is due, the counter resets to 0 and an ad shows. When a first ad is
        // due, signed-in users see an ad and then the ad-free offer, and the counter advances two
        // in total. Otherwise it advances one. Example: a stored 3 becomes 5 on the first-ad
        // branch and 4 on the last branch. The host activity must be an AbsMainActivity.
        PreferencesManager preferencesManager = PreferencesManager.getInstance();

        final AbsMainActivity activity = (AbsMainActivity)getActivity();
        int adChance  = preferencesManager.getInterstitialAdChance(activity) + 1;
        if(AdCenter.shouldShowAd(activity)){
            preferencesManager.setInterstitialAdChance(activity, 0);
            activity.showInterstitial(this, new Runnable() {
                @Override
                public void run() {
                    activity.updateAdCenter();
                }
            });
        }
        else if(AdCenter.shouldShowFirstAd(activity)) {
            if(!UserManager.getInstance().isLoggedOut()) {
                activity.showInterstitial(this, new Runnable() {
                    @Override
                    public void run() {
                        activity.updateAdCenter();
                        PurchaseAdFreeDialogFragment.showDialog(getActivity().getSupportFragmentManager(), "Fullscreenad_Detail");
                    }
                });
            }
            preferencesManager.setInterstitialAdChance(activity, ++adChance);
        }
        else {
            preferencesManager.setInterstitialAdChance(activity, adChance);
        }
    }

    //////////////////////////////////////////////////////////////
    // Swipe Refresh Listener
    //////////////////////////////////////////////////////////////
    @Override
    public void onRefresh() {
        showProgress(true);
        m_backgroundsModelData.cancelRequests();
        CollectionDetailInsertManager.getInstance().release();
        loadData();
    }

    /**
     * Sets horizontal offsets so columns meet the edges flush with a spacing gap between them. The
     * alternate field carries state from one call to the next, so results depend on the order in
     * which items are measured.
     */
    public class VerticalDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private int spanCount;
        private boolean alternate = false;

        public VerticalDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example with a width of 1000, spacing 8 and two columns: itemWidth = (1000 - 8) / 2
            // = 496, columnWidth = 500 and gap = 4. The left column gets right 4 and the right
            // column gets left 4, giving an 8px space between them. With two columns every
            // position falls in the first two branches.
            float gridViewWidth = parent.getWidth();
            float itemWidth = (gridViewWidth - spacing * (spanCount - 1)) / spanCount;

            int columnWidth = parent.getWidth() / spanCount;
            int gap = columnWidth - (int) itemWidth;

            // Column placement is decided by the layout position modulo spanCount. A remainder of 0 is the first
            // column and is flush with the left edge.
            if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() % spanCount == 0) {
                outRect.left = 0;
                outRect.right = gap;
                alternate = true;
            } else if ((((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() + 1) % spanCount == 0) {
                alternate = false;
                outRect.right = 0;
                outRect.left = gap;
            } else if (alternate) {
                alternate = false;
                outRect.left = spacing - gap;
                if ((((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() + 2) % spanCount == 0) {
                    outRect.right = spacing - gap;
                } else {
                    outRect.right = spacing / 2;
                }
            } else {
                if ((((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() + 2) % spanCount == 0) {
                    alternate = false;
                    outRect.left = spacing / 2;
                    outRect.right = spacing - gap;
                } else {
                    alternate = false;
                    outRect.left = spacing / 2;
                    outRect.right = spacing / 2;
                }

            }
            // No vertical offset is added here. Vertical spacing comes only from the phone
            // decoration.
            outRect.bottom = 0;
        }
    }

    @Override
    public void onDownloadSuccess(DownloadDialogFragment fragment, String url, File file, Bundle bundle) {
        if (FragmentUtils.isInvalid(CollectionLikeItemsFragment.this)) {
            return;
        }

        int mode = bundle.getInt("KEY_MODE");

        if (mode == 0) {
            try {
                DownloadAction downloadAction = new DownloadAction();
                downloadAction.notifyDownloaded(this, m_selectedBackground, file);
                showAdAfterDownload();
            } catch (Exception e) {
                ToastUtils.makeError(fragment.getActivity(), Toast.LENGTH_SHORT, "%s\n%s",
                        fragment.getString(R.string.error_has_occurred), e.toString()).show();
            }
        }
    }

    @Override
    public void onDownloadCancel(DownloadDialogFragment fragment, String url, File file, Bundle bundle) {
    }
}
