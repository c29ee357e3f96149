/*
 * Shows a paged grid of wallpapers loaded from one URL, with a header view above and a progress
 * footer below, joined in one merge adapter. The list state lives in a data object obtained from
 * the shared backgrounds model in onCreate, so a recreated view can redraw from it instead of
 * reloading. The first page is requested through loadData and later pages through the scroll
 * adapter. Both requests report to the same listener pair, which updates the headers, the footer
 * and the grid. onRefresh cancels pending requests before reloading, onDestroy cancels the data's
 * work, and onRelease drops it from the model.
 */
package com.obnovo.hdwallpaper.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.StaticViewAdapter;
import com.obnovo.commons.utils.DeviceUtils;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.adapter.BackgroundsAdapter;
import com.obnovo.hdwallpaper.ads.IntegrateNativeAd;
import com.obnovo.hdwallpaper.fragment.base.BaseRecyclerFragmentEx;
import com.obnovo.hdwallpaper.model.BackgroundsModel;
import com.obnovo.hdwallpaper.model.BackgroundsModelData;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Backgrounds;
import com.obnovo.hdwallpaper.system.GridLayoutManagerEx;
import com.obnovo.hdwallpaper.system.HeadersInflater;
import com.obnovo.hdwallpaper.system.PageScrollAdapter;
import com.obnovo.hdwallpaper.view.SwipeRefreshLayoutEx;

import java.util.ArrayList;

/**
 * A grid of the wallpapers of one list URL (a category, a server link), paged on with the list's
 * next URL, under the headers the list brings. Subclasses name their own URL.
 */
public class BackgroundsFragment extends BaseRecyclerFragmentEx implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key under which newInstance stores the list URL and getDataUrl reads it back.
     */
    private static final String KEY_URL = "KEY_URL";

    SwipeRefreshLayout m_swipeRefreshLayout;

    private Unbinder unbinder;
    private BackgroundsModelData data;
    private GridLayoutManager layoutManager;
    private MergeRecyclerAdapter mergeAdapter;

    /**
     * The fragment is passed through BaseModel.attachNewKey before it is returned; onCreate and
     * onRelease then get and remove its data in the model by this fragment.
     */
    public static Fragment newInstance(String url) {
        Fragment fragment = new BackgroundsFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return BaseModel.attachNewKey(fragment);
    }

    /**
     * Handles the first page and every next page alike; it ignores the response argument and
     * redraws from data, and hides the footer once data reports no more pages.
     */
    private Response.Listener<Backgrounds> listener = new Response.Listener<Backgrounds>() {
        @Override
        public void onResponse(Backgrounds response) {
            // Requests can finish after the fragment is gone, so the UI is touched only when the
            // fragment passes this check.
            if (FragmentUtils.isInvalid(BackgroundsFragment.this)) {
                return;
            }
            m_swipeRefreshLayout.setRefreshing(false);
            showHeaders();
            showProgress(data.hasMore());
            mergeAdapter.notifyDataSetChanged();
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (FragmentUtils.isInvalid(BackgroundsFragment.this)) {
                return;
            }
            m_swipeRefreshLayout.setRefreshing(false);
            showProgress(false);
            // A failure while backgrounds are already shown only hides the footer; the error
            // dialog with a retry appears only when the grid is empty.
            if (!data.hasBackgrounds()) {
                ErrorDialogFragment.show(getFragmentManager(), getString(R.string.error_has_occurred),
                        getString(R.string.error_network), new Runnable() {
                            @Override
                            public void run() {
                                // The retry may run after the view is torn down; the null check
                                // keeps it from reloading with no layout to refresh.
                                if (m_swipeRefreshLayout != null) {
                                    loadData();
                                }
                            }
                        });
            }
        }
    };

    private BackgroundsAdapter adapter = new BackgroundsAdapter() {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateViewHolder(getLayoutInflater(), parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The position is used directly as an index into the backgrounds list.
            onBindViewHolder(getActivity(), data.getBackgrounds().get(position), holder, position);
        }

        @Override
        public int getItemCount() {
            // With no loaded backgrounds the adapter has no rows, so only the header and the
            // footer remain in the merge adapter.
            return data.hasBackgrounds() ? data.getBackgrounds().size() : 0;
        }

        @Override
        protected void onClickBackground(View v, Background bg) {
            // Stores the tapped wallpaper's index as the page to open; indexOf returns -1 if bg is
            // not in the list.
            data.setPage(data.getBackgrounds().indexOf(bg));
            onOpenBackground(BackgroundsFragment.this);
        }

        /**
         * The grid has no ad rows, so there is no ad-free button to tap.
         */
        @Override
        protected void onClickAdFree() {
        }

        @Override
        protected ArrayList<IntegrateNativeAd> getBackgroundNativeAdsList() {
            // No native ads are mixed into this grid.
            return null;
        }

        @Override
        protected boolean isNewBackground(Background background) {
            return BackgroundsFragment.this.isNewBackground(background);
        }

        @Override
        protected String getExtra(Background bg) {
            return BackgroundsFragment.this.getExtra(bg);
        }
    };

    /**
     * The header and the progress footer span the whole row.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Header and footer views span every column and wallpaper cells take one: with 3
            // columns on a phone the header takes 3 spans and each wallpaper 1.
            return StaticViewAdapter.isViewType(mergeAdapter.getItemViewType(position)) ? layoutManager.getSpanCount() : 1;
        }
    };

    /**
     * Gives the scroll adapter the loading state, whether more pages exist and the last visible
     * position, and loads the next page when asked.
     */
    private final PageScrollAdapter pageScrollAdapter = new PageScrollAdapter() {
        @Override
        protected boolean isLoading() {
            return data.isRequestPending();
        }

        @Override
        protected boolean hasNext() {
            return data.hasMore();
        }

        @Override
        protected int findLastVisibleItemPosition() {
            return layoutManager.findLastVisibleItemPosition();
        }

        @Override
        protected void onLoadNext() {
            data.loadBackgrounds(listener, errorListener);
        }
    };

    /**
     * Subclasses override this to name their own URL; the default reads the one newInstance put in
     * the arguments.
     */
    protected String getDataUrl() {
        return getArguments().getString(KEY_URL);
    }

    /**
     * Hook for subclasses; by default no wallpaper is marked as new.
     */
    protected boolean isNewBackground(Background background) {
        return false;
    }

    /**
     * By default the adapter gets no extra value for any wallpaper.
     */
    protected String getExtra(Background background) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the model needs a new data object for this fragment, the creator supplies an empty
        // BackgroundsModelData.
        data = BackgroundsModel.getInstance().getOrCreateData(this, new BaseModel.DataCreator<BackgroundsModelData>() {
            @Override
            public BackgroundsModelData newInstance() {
                return new BackgroundsModelData();
            }
        });
        BackgroundsModel.getInstance().mergeBackgrounds(data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_backgrounds, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);

        // Under the explore tab the list also clears the tab row, as the other explore pages do.
        if (getParentFragment() != null) {
            // The offset is the action bar height plus the tab row height, and it moves both the
            // refresh spinner and the list's top padding.
            int top = getActionBarHeight() + getResources().getDimensionPixelSize(R.dimen.tab_height);
            SwipeRefreshLayoutEx.setCircleTranslation(m_swipeRefreshLayout, top);
            m_listView.setPadding(0, top, 0, 0);
        }

        // The order sets the rows: the header view first, then the wallpapers, then the progress
        // footer last.
        mergeAdapter = new MergeRecyclerAdapter();
        mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_headers);
        mergeAdapter.addAdapter(adapter);
        mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);

        // Four columns on tablets, three otherwise.
        layoutManager = new GridLayoutManagerEx(getActivity(), DeviceUtils.isTablet(getActivity()) ? 4 : 3);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        m_listView.setLayoutManager(layoutManager);
        m_listView.setAdapter(mergeAdapter);
        registerOnScrollListener(pageScrollAdapter);

        showHeaders();
        // Data kept in the model from an earlier view is shown without a new request, and only the
        // footer state needs restoring.
        if (!data.hasBackgrounds()) {
            loadData();
        } else {
            showProgress(data.hasMore());
        }
    }

    private void loadData() {
        // The spinner stays on until the listener or the error listener turns it off.
        m_swipeRefreshLayout.setRefreshing(true);
        data.loadBackgroundPage(getDataUrl(), listener, errorListener);
    }

    private void showHeaders() {
        ViewGroup headers = (ViewGroup) mergeAdapter.findViewById(R.id.headers);
        // Clearing first keeps repeated calls, one per response, from stacking headers.
        headers.removeAllViews();
        HeadersInflater.addHeaders(this, getLayoutInflater(), data.getHeaders(), headers);
    }

    private void showProgress(boolean show) {
        mergeAdapter.findViewById(R.id.progress).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        // Pending requests are cancelled first, so the reload starts with no earlier request still
        // open.
        data.cancelRequests();
        loadData();
    }

    @Override
    public void onScrollTop() {
        // The list may be absent when no view exists.
        if (m_listView != null) {
            m_listView.scrollToPosition(0);
        }
    }

    @Override
    protected int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings made in onViewCreated.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the data's work when the fragment is destroyed; the data itself stays in the
        // model until onRelease.
        data.cancel();
    }

    @Override
    public void onRelease() {
        // Removes this fragment's data from the shared model, the counterpart of getOrCreateData
        // in onCreate.
        BackgroundsModel.getInstance().removeFragmentData(this);
    }
}
