/*
 * Shows a three-column grid of favourite wallpapers, optionally headed by a full-width top banner
 * row. onCreate gets BackgroundsModelData for this fragment's key from BackgroundsModel and asks
 * TopBannerManager whether the banner starts open. onViewCreated binds the views, sets up the grid
 * and a PageScrollAdapter for later pages, and loads only when no wallpapers are held. loadData
 * either copies the device favourites into data or requests the liked URL, finishing through
 * listener and errorListener. Every adapter position is offset by getBannerCount when it maps to a
 * wallpaper.
 */
package com.obnovo.hdwallpaper.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.adapter.BackgroundsAdapter;
import com.obnovo.hdwallpaper.ads.IntegrateNativeAd;
import com.obnovo.hdwallpaper.fragment.base.BaseRecyclerFragmentEx;
import com.obnovo.hdwallpaper.model.BackgroundsModel;
import com.obnovo.hdwallpaper.model.BackgroundsModelData;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Backgrounds;
import com.obnovo.hdwallpaper.spirit.data.TopBanner;
import com.obnovo.hdwallpaper.spirit.manager.FavoritesManager;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.PageScrollAdapter;
import com.obnovo.hdwallpaper.system.TopBannerManager;

import java.util.ArrayList;

/**
 * The favourites tab: a grid of the wallpapers the user liked (from the server) or, signed out,
 * kept on the device. The server's top banner heads the grid while TopBannerManager allows it.
 */
public class FavoritesFragment extends BaseRecyclerFragmentEx implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The load callbacks and the retry runnable return early when this is null.
     */
    SwipeRefreshLayout m_swipeRefreshLayout;

    private Unbinder unbinder;
    private BackgroundsModelData data;
    private GridLayoutManager layoutManager;
    /**
     * Starts from TopBannerManager in onCreate and is only ever set to false afterwards, by the
     * close button.
     */
    private boolean bannerOpen;

    public static Fragment newInstance() {
        return BaseModel.attachNewKey(new FavoritesFragment());
    }

    /**
     * The response object is not read; the grid takes its rows from data.
     */
    private Response.Listener<Backgrounds> listener = new Response.Listener<Backgrounds>() {
        @Override
        public void onResponse(Backgrounds response) {
            if (m_swipeRefreshLayout == null) {
                return;
            }
            m_swipeRefreshLayout.setRefreshing(false);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * When the first page fails, the error dialog offers to load it again.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (m_swipeRefreshLayout == null) {
                return;
            }
            m_swipeRefreshLayout.setRefreshing(false);
            // A dialog appears only when nothing is shown yet; a failed later page just stops the
            // spinner.
            if (!data.hasBackgrounds()) {
                ErrorDialogFragment.show(getFragmentManager(), getString(R.string.error_has_occurred),
                        getString(R.string.error_network), new Runnable() {
                            @Override
                            public void run() {
                                if (m_swipeRefreshLayout != null) {
                                    loadData();
                                }
                            }
                        });
            }
        }
    };

    /**
     * Row 0 is the top banner while it is open; the wallpapers follow.
     */
    private BackgroundsAdapter adapter = new BackgroundsAdapter() {
        @Override
        public int getItemViewType(int position) {
            // With the banner open, position 0 gets the banner layout and positions 1 and up get
            // wallpaper cells.
            return position < getBannerCount() ? R.layout.item_top_banner : R.layout.item_background;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateViewHolder(getLayoutInflater(), parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The wallpaper index is position minus the banner count: with the banner open,
            // position 4 binds wallpaper 3, and the banner row binds null.
            Background background = position < getBannerCount() ? null : data.getBackgrounds().get(position - getBannerCount());
            onBindViewHolder(getActivity(), background, holder, position);
        }

        @Override
        public int getItemCount() {
            // Returns 0 while no wallpapers are held, so the banner never shows alone in an empty
            // grid.
            return data.hasBackgrounds() ? getBannerCount() + data.getBackgrounds().size() : 0;
        }

        @Override
        protected void onClickBackground(View v, Background bg) {
            // Stores the tapped wallpaper's index in the list, without the banner offset, as the
            // page to open.
            data.setPage(data.getBackgrounds().indexOf(bg));
            onOpenBackground(FavoritesFragment.this);
        }

        /**
         * The grid has no ad rows, so there is no ad-free button to tap.
         */
        @Override
        protected void onClickAdFree() {
        }

        @Override
        protected ArrayList<IntegrateNativeAd> getBackgroundNativeAdsList() {
            return null;
        }

        @Override
        protected TopBanner getTopBanner() {
            return TopBannerManager.getInstance().getCurrentBanner();
        }

        @Override
        protected boolean isTopBannerOpen() {
            return bannerOpen;
        }

        @Override
        protected void onClickTopBanner(View view) {
            // The click is reported to TopBannerManager first; the link opens only when it is not
            // empty.
            TopBannerManager.getInstance().onBannerClicked(getContext());
            String link = getTopBanner().getLink();
            if (!TextUtils.isEmpty(link)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        }

        @Override
        protected void onClickTopBannerClose(View view) {
            // Closing is reported to TopBannerManager and the banner row disappears at once, since
            // the count and view types change before the whole grid is notified.
            TopBannerManager.getInstance().onBannerClosed(getContext());
            bannerOpen = false;
            notifyDataSetChanged();
        }
    };

    /**
     * Feeds the scroll listener the loading state, whether more pages exist and the last visible
     * position; onLoadNext requests the next page with the same callbacks as the first load.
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

    private int getBannerCount() {
        // The offset used by the adapter's view type, binding, count and the span lookup.
        return bannerOpen ? 1 : 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = BackgroundsModel.getInstance().getOrCreateData(this, new BaseModel.DataCreator<BackgroundsModelData>() {
            @Override
            public BackgroundsModelData newInstance() {
                return new BackgroundsModelData();
            }
        });
        // Read once per fragment instance; a closed banner stays closed until the fragment is
        // created again.
        bannerOpen = TopBannerManager.getInstance().shouldShowBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The banner row spans all three columns; each wallpaper takes one.
                return position < getBannerCount() ? layoutManager.getSpanCount() : 1;
            }
        });
        m_listView.setLayoutManager(layoutManager);
        m_listView.setAdapter(adapter);
        registerOnScrollListener(pageScrollAdapter);

        // Loads only when data holds nothing, so returning to the view keeps the loaded list.
        if (!data.hasBackgrounds()) {
            loadData();
        }
    }

    @Override
    protected void onInitActionBar() {
        super.onInitActionBar();
        getToolbar().setTitle(R.string.favorites);
    }

    /**
     * Signed out, the wallpapers kept on the device are shown; signed in, the server's likes.
     */
    private void loadData() {
        if (UserManager.getInstance().isLoggedOut()) {
            // Signed out there is no request, so the spinner is stopped and the grid notified
            // right here; the favourites are copied into a new list.
            data.setBackgrounds(new ArrayList<>(FavoritesManager.getInstance().getFavorites()));
            m_swipeRefreshLayout.setRefreshing(false);
            adapter.notifyDataSetChanged();
        } else {
            // Signed in, requests the liked URL; the results come back through listener and
            // errorListener.
            data.loadBackgroundPage(UrlFactory.likedUrl(), listener, errorListener);
        }
    }

    @Override
    public void onRefresh() {
        // Drops pending requests, including a page load, before loading from the start.
        data.cancelRequests();
        loadData();
    }

    @Override
    public void onScrollTop() {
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
        // Releases the bound views; data and its requests live on until onDestroy.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the model data's work; the data object is removed from BackgroundsModel only in
        // onRelease.
        data.cancel();
    }

    @Override
    public void onRelease() {
        BackgroundsModel.getInstance().removeFragmentData(this);
    }
}
