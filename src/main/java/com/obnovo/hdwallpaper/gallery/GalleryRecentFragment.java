/*
 * Shows a paged grid of recent galleries, with pull-to-refresh and loading of further pages as the
 * user scrolls. A MergeRecyclerAdapter places galleryAdapter ahead of a progress footer.
 * pageScrollAdapter triggers loadDataNext for the following page, while onRefresh and onScrollTop
 * start again from the first page through loadData. Both requests report to galleryListener and
 * errorListener, which clear the shared loading flag. galleryListener then replaces, resets or
 * extends galleryList, depending on whether the list was empty and whether the refresh spinner is
 * on. galleryList is saved under KEY_GALLERYS and restored in onViewCreated, which only requests
 * data when nothing was restored.
 */
package com.obnovo.hdwallpaper.gallery;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.StaticViewAdapter;
import com.obnovo.commons.utils.DeviceUtils;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.fragment.base.BaseRecyclerFragmentEx;
import com.obnovo.hdwallpaper.fragment.explore.ExploreFragment;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.data.GalleryList;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.GridLayoutManagerEx;
import com.obnovo.hdwallpaper.system.PageScrollAdapter;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;
import com.obnovo.hdwallpaper.view.SwipeRefreshLayoutEx;

public class GalleryRecentFragment extends BaseRecyclerFragmentEx implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Filled by ButterKnife.bind in onViewCreated and nulled again by unbind in onDestroyView, so
     * it is only usable while the view exists.
     */
    SwipeRefreshLayout m_swipeRefreshLayout;

    /**
     * Null until the first response or a restore; its next URL decides whether another page can be
     * loaded.
     */
    private GalleryList galleryList;
    private MergeRecyclerAdapter mergeAdapter;
    private GridLayoutManager layoutManager;
    private Unbinder unbinder;
    /**
     * Set when a request is sent and cleared by either listener; pageScrollAdapter reports it as
     * isLoading, and loadData returns early while it is set.
     */
    boolean loading;

    protected Response.Listener<GalleryList> galleryListener = new Response.Listener<GalleryList>() {
        @Override
        public void onResponse(GalleryList response) {
            loading = false;
            // loading is cleared before this check, so it never stays set even when the response
            // is dropped.
            if (FragmentUtils.isInvalid(GalleryRecentFragment.this)) {
                return;
            }
            // An empty list takes the whole response, including its next URL. Otherwise a refresh
            // (spinner on) swaps in the first page's galleries, and a page load appends them; in
            // both cases the next URL moves on to the response's.
            if (isEmpty()) {
                galleryList = response;
            } else {
                if (m_swipeRefreshLayout.isRefreshing()) {
                    galleryList.setGalleries(response.getGalleries());
                } else {
                    galleryList.getGalleries().addAll(response.getGalleries());
                }
                galleryList.setNextUrl(response.getNextUrl());
            }
            galleryAdapter.notifyDataSetChanged();
            // The footer is hidden once no next URL remains; only onRefresh shows it again.
            if (! hasNext()) {
                showProgress(false);
            }
            // After a refresh the first page has replaced the old content, so the list jumps back
            // to position 0 and the spinner stops.
            if (m_swipeRefreshLayout.isRefreshing()) {
                m_swipeRefreshLayout.setRefreshing(false);
                m_listView.scrollToPosition(0);
                showActionBarSlide(true, false);
            }
        }
    };

    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            loading = false;
            if (FragmentUtils.isInvalid(GalleryRecentFragment.this)) {
                return;
            }
            if (m_swipeRefreshLayout != null && m_swipeRefreshLayout.isRefreshing()) {
                m_swipeRefreshLayout.setRefreshing(false);
            }
            // The footer is hidden on any error. Exceptions thrown while building or showing the
            // toast are swallowed, so error handling never crashes the screen.
            try {
                showProgress(false);
                VolleyErrorHandler volleyErrorHandler = new VolleyErrorHandler(getActivity());
                volleyErrorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                volleyErrorHandler.dispatchError(error);
            } catch (Exception ex) {
                // no-op
            }
        }
    };

    /**
     * A null or empty next URL marks the last page; for example, a response without a next URL
     * makes this false, and paging stops.
     */
    private boolean hasNext() {
        return galleryList != null && !TextUtils.isEmpty(galleryList.getNextUrl());
    }

    /**
     * A list that came back with no galleries also counts as empty, so the next response replaces
     * it outright.
     */
    private boolean isEmpty() {
        return galleryList == null || galleryList.getGalleries().isEmpty();
    }

    /**
     * Reads galleryList directly rather than a copy, so every change the listeners make to the
     * list is followed by notifyDataSetChanged.
     */
    private GalleryAdapter galleryAdapter = new GalleryAdapter() {

        @Override
        protected Gallery getItem(int position) {
            return galleryList.getGalleries().get(position);
        }

        @Override
        public int getItemCount() {
            // Returns 0 before any data arrives or is restored, so getItem is never reached while
            // galleryList is null.
            if (galleryList == null || galleryList.getGalleries() == null) {
                return 0;
            }
            return galleryList.getGalleries().size();
        }

        @Override
        protected void onClickGallery(View view, Gallery gallery) {
            GalleryRecentFragment.this.onClickGallery(gallery);
        }

        @Override
        public int getItemViewType(int position) {
            // Every gallery cell uses this one layout id as its view type; it is not a
            // StaticViewAdapter type, so each cell spans a single column.
            return R.layout.item_recent_gallery;
        }
    };

    /**
     * Supplies PageScrollAdapter with the last visible position, whether a next page exists and
     * whether a request is running, and lets it start loadDataNext.
     */
    final PageScrollAdapter pageScrollAdapter = new PageScrollAdapter() {
        @Override
        protected int findLastVisibleItemPosition() {
            return  layoutManager.findLastVisibleItemPosition();
        }

        @Override
        protected boolean hasNext() {
            return GalleryRecentFragment.this.hasNext();
        }

        @Override
        protected boolean isLoading() {
            return loading;
        }

        @Override
        protected void onLoadNext() {
            loadDataNext();
        }
    };

    // Static views such as the progress footer take the full row width.
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            if (StaticViewAdapter.isViewType(mergeAdapter.getItemViewType(position))) {
                // On a phone the span count is 2, so the footer spans 2 columns and each gallery
                // spans 1, giving two galleries per row.
                return layoutManager.getSpanCount();
            } else {
                return 1;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery_recent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first because it fills m_swipeRefreshLayout, which is used just below.
        unbinder = ButterKnife.bind(this, view);
        DisplayManager displayManager = DisplayManager.getInstance();
        int spacing = displayManager.dpToPxInt(getContext(), 8f);
        // The list is restored before the isEmpty check below, so a recreated view shows the saved
        // pages without sending a new request.
        if (savedInstanceState != null) {
            galleryList = savedInstanceState.getParcelable("KEY_GALLERYS");
        }
        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);
        // The gallery adapter is added before the progress view, so the spinner sits after the
        // last gallery.
        mergeAdapter = new MergeRecyclerAdapter();
        mergeAdapter.addAdapter(galleryAdapter);
        mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);
        layoutManager = new GridLayoutManagerEx(getActivity(), getSpanCount());
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        m_listView.setLayoutManager(layoutManager);
        m_listView.setAdapter(mergeAdapter);
        // The top padding leaves room for the action bar plus 8dp. Inside ExploreFragment it also
        // clears the tab height, and the refresh circle is moved down by the action bar height
        // plus the tab height.
        m_listView.setPadding(spacing, getActionBarHeight() + spacing, spacing, spacing);
        if (getParentFragment() instanceof ExploreFragment ) {
            int topPadding = getResources().getDimensionPixelSize(R.dimen.tab_height);
            SwipeRefreshLayoutEx.setCircleTranslation(m_swipeRefreshLayout, getActionBarHeight() + topPadding);
            m_listView.setPadding(spacing, getActionBarHeight() + topPadding + spacing, spacing, spacing);
        }
        // When data is already present no load runs, and the footer is hidden only if there is no
        // further page.
        if (isEmpty()) {
            loadData();
        } else {
            if (! hasNext()) {
                showProgress(false);
            }
        }
        getToolbar().setTitle(R.string.suggest_gallery_title2);
        registerOnScrollListener(pageScrollAdapter);
    }

    /**
     * Requests the first page from getDataUrl, with the authenticated request when a user is
     * logged in. The response replaces the list when the list is empty or the refresh spinner is
     * on.
     */
    private void loadData() {
        if (FragmentUtils.isInvalid(this)) {
            return;
        }
        // While a request is in flight, no second first-page request is sent. The spinner is
        // stopped, so that a next page still loading is appended and not taken for the refresh.
        if (loading) {
            m_swipeRefreshLayout.setRefreshing(false);
            return;
        }
        try {
            loading = true;
            String url = getDataUrl();
            UserManager manager = UserManager.getInstance();
            if (manager.isLoggedOut()) {
                Requests.requestByGet(url, GalleryList.class, galleryListener, errorListener);
            } else {
                Requests.requestByGetAuth(url, GalleryList.class, galleryListener, errorListener);
            }
        } catch (Exception ex) {
            // no-op
        }
    }

    /**
     * Fetches the page named by the current next URL. It is reached through pageScrollAdapter,
     * whose hasNext needs a non-null galleryList with a non-empty next URL.
     */
    private void loadDataNext() {
        if (FragmentUtils.isInvalid(this)) {
            return;
        }
        try {
            loading = true;
            String url = galleryList.getNextUrl();
            UserManager manager = UserManager.getInstance();
            if (manager.isLoggedOut()) {
                Requests.requestByGet(url, GalleryList.class, galleryListener, errorListener);
            } else {
                Requests.requestByGetAuth(url, GalleryList.class, galleryListener, errorListener);
            }
        } catch (Exception ex) {
            // no-op
        }
    }

    /**
     * Overriding this changes only where the first page comes from; later pages always follow each
     * response's next URL.
     */
    protected String getDataUrl() {
        return UrlFactory.galleryRecentListUrl();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call m_swipeRefreshLayout is null until the view is created again.
        unbinder.unbind();
    }

    private void onClickGallery(Gallery gallery) {
        // Opens the chosen gallery by its id in the current tab's fragment stack.
        GalleryFragment fragment = GalleryFragment.newInstance(gallery.getId());
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the whole loaded list together with its next URL, so paging continues where it
        // stopped after the fragment is recreated.
        outState.putParcelable("KEY_GALLERYS", galleryList);
    }

    /**
     * Finds the footer's progress view through the merge adapter. If the view or the adapter is
     * missing, the exception is swallowed and the call does nothing.
     */
    private void showProgress(boolean show) {
        try {
            View view = mergeAdapter.findViewById(R.id.progress);
            if (show) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // no-op
        }
    }

    @Override
    protected int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public void onScrollTop() {
        if (m_listView == null) {
            return;
        }
        // When the first item is already fully visible, a call starts a refresh with the spinner
        // on. From anywhere else it only scrolls to position 0, so a second call then refreshes.
        int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (firstVisibleItem == 0) {
            m_swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        } else {
            m_listView.scrollToPosition(0);
        }
    }

    @Override
    protected boolean isOverlayActionBar() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stops any running scroll when the page becomes hidden.
        if (m_listView != null && ! isVisibleToUser) {
            m_listView.stopScroll();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            String fragmentName = getClass().getSimpleName();
            AnalyticsManager manager = AnalyticsManager.getInstance();
            manager.sendScreenViewWithSuffix(getContext(), fragmentName);
        } catch (Exception ex) {
            // no-op
        }
    }

    @Override
    protected void onInitActionBar() {
        // The bar is kept fully opaque; setActionBarAlpha then also applies the alpha-255 colors
        // through updateToolbarThemeColor.
        setActionBarAlpha(255);
        Toolbar toolbar = getToolbar();
        if (toolbar != null && isAdded() && getUserVisibleHint()) {
            int toolbarColor = getResources().getColor(R.color.black);
            toolbar.setBackgroundResource(R.drawable.actionbar_bg);
            if (toolbar.getOverflowIcon() != null) {
                toolbar.getOverflowIcon().setColorFilter(toolbarColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    protected void setActionBarAlpha(int alpha) {
        super.setActionBarAlpha(alpha);
        updateToolbarThemeColor(alpha);
    }

    private void updateToolbarThemeColor(int alpha) {
        Toolbar toolbar = getToolbar();
        if (toolbar != null && isAdded() && getUserVisibleHint()) {
            // Alpha 255 picks black and any other value picks white; for example, alpha 128 gives
            // a white title at half opacity, while the icons are tinted without alpha.
            int toolbarColor = getResources().getColor(alpha == 255 ? R.color.black : R.color.white);
            toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(toolbarColor, alpha));
            toolbar.getNavigationIcon().setColorFilter(toolbarColor, PorterDuff.Mode.SRC_ATOP);
            if (toolbar.getOverflowIcon() != null) {
                toolbar.getOverflowIcon().setColorFilter(toolbarColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The footer is shown again because a refresh restarts paging; loadData then skips the
        // request if one is already running.
        showProgress(true);
        loadData();
    }

    private int getSpanCount() {
        boolean isTablet = DeviceUtils.isTablet(getActivity());
        // Tablets get 4 columns and phones get 2; the span lookup gives the footer this full
        // count.
        return isTablet ? 4 : 2;
    }

    public static GalleryRecentFragment newInstance() {
        return new GalleryRecentFragment();
    }
}
