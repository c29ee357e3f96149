/*
 * Shows a grid of categories fetched for the URL passed in its arguments, with a full-width
 * headers row above them. onCreate gets a CategoriesModelData from CategoriesModel by this
 * fragment's key and gives it the URL. onViewCreated builds a MergeRecyclerAdapter holding the
 * inflated headers view and then the category adapter, and starts a load only when no categories
 * are held yet. Results arrive through listener and errorListener, which redraw the headers and
 * grid or, when nothing is loaded, offer a retry dialog. The model data is cancelled in onDestroy
 * and dropped from CategoriesModel in onRelease.
 */
package com.obnovo.hdwallpaper.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.StaticViewAdapter;
import com.obnovo.commons.utils.DeviceUtils;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.adapter.CategoriesAdapter;
import com.obnovo.hdwallpaper.ads.IntegrateNativeAd;
import com.obnovo.hdwallpaper.fragment.base.BaseRecyclerFragmentEx;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.model.CategoriesModel;
import com.obnovo.hdwallpaper.model.CategoriesModelData;
import com.obnovo.hdwallpaper.spirit.data.Categories;
import com.obnovo.hdwallpaper.spirit.data.Category;
import com.obnovo.hdwallpaper.system.GridLayoutManagerEx;
import com.obnovo.hdwallpaper.system.HeadersInflater;
import com.obnovo.hdwallpaper.view.SwipeRefreshLayoutEx;

import java.util.ArrayList;

/**
 * A grid of the categories of one list URL under its headers. A category opens the grid of its
 * wallpapers.
 */
public class CategoriesFragment extends BaseRecyclerFragmentEx implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key for the list URL that onCreate hands to the model data.
     */
    private static final String KEY_URL = "KEY_URL";

    /**
     * Set in onViewCreated and cleared in onDestroyView; the retry runnable tests it for null to
     * tell whether the view still exists.
     */
    private SwipeRefreshLayout m_swipeRefreshLayout;
    /**
     * Looked up in CategoriesModel by this fragment's key, so it outlives the view and a recreated
     * view reuses categories already loaded instead of requesting them again.
     */
    private CategoriesModelData data;
    private GridLayoutManager layoutManager;
    /**
     * Holds the headers view first and the category adapter after it; spanSizeLookup and
     * showHeaders both work through it.
     */
    private MergeRecyclerAdapter mergeAdapter;

    /**
     * The key attached here is what getOrCreateData and removeFragmentData later use to find this
     * fragment's model data.
     */
    public static Fragment newInstance(String url) {
        Fragment fragment = new CategoriesFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return BaseModel.attachNewKey(fragment);
    }

    /**
     * The response object is not read; the grid takes its rows from data. Headers are rebuilt
     * before the notify because a load can change them.
     */
    private Response.Listener<Categories> listener = new Response.Listener<Categories>() {
        @Override
        public void onResponse(Categories response) {
            // Returns when FragmentUtils reports the fragment invalid, so views that may already
            // be gone are not touched.
            if (FragmentUtils.isInvalid(CategoriesFragment.this)) {
                return;
            }
            m_swipeRefreshLayout.setRefreshing(false);
            showHeaders();
            mergeAdapter.notifyDataSetChanged();
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (FragmentUtils.isInvalid(CategoriesFragment.this)) {
                return;
            }
            m_swipeRefreshLayout.setRefreshing(false);
            // Only with no categories on screen does a failure open the dialog; otherwise the
            // spinner simply stops.
            if (!data.hasCategories()) {
                ErrorDialogFragment.show(getFragmentManager(), getString(R.string.error_has_occurred),
                        getString(R.string.error_network), new Runnable() {
                            @Override
                            public void run() {
                                // The dialog can be tapped after the view is destroyed;
                                // m_swipeRefreshLayout is null then and loadData would fail on it.
                                if (m_swipeRefreshLayout != null) {
                                    loadData();
                                }
                            }
                        });
            }
        }
    };

    private CategoriesAdapter adapter = new CategoriesAdapter() {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateViewHolder(getLayoutInflater(), parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItem(getActivity(), data.getCategories().get(position), holder, position);
        }

        @Override
        public int getItemCount() {
            // Returns 0 before the first load, so the grid shows only the headers row.
            return data.hasCategories() ? data.getCategories().size() : 0;
        }

        @Override
        protected void onCategoryClick(View view, Category category) {
            // Pushes a wallpaper grid for the category's data URL onto the current tab's stack.
            AbsMainActivity.getTabStack(CategoriesFragment.this).pushFragment(BackgroundsFragment.newInstance(category.getDataUrl()));
        }

        /**
         * The grid has no ad rows, so there is no ad-free button to tap.
         */
        @Override
        protected void onClickAdFree() {
        }

        @Override
        protected ArrayList<IntegrateNativeAd> getNativeAds() {
            return null;
        }
    };

    /**
     * Static rows such as the headers take the whole width; each category takes one column. With 2
     * columns and 5 categories: the headers row, then rows of 2, 2 and 1.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return StaticViewAdapter.isViewType(mergeAdapter.getItemViewType(position)) ? layoutManager.getSpanCount() : 1;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns the data already held for this key or makes a new one, so a recreated fragment
        // keeps its categories.
        data = CategoriesModel.getInstance().getOrCreateData(this, new BaseModel.DataCreator<CategoriesModelData>() {
            @Override
            public CategoriesModelData newInstance() {
                return new CategoriesModelData();
            }
        });
        // The data loads from the URL kept as its title.
        data.setUrl(getArguments().getString(KEY_URL));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_categories, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        m_swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);

        // Under the explore tab the list also clears the tab row, as the other explore pages do.
        if (getParentFragment() != null) {
            // The inset is the action bar height plus the tab row height; the refresh circle is
            // moved down by the same amount so it appears below them.
            int top = getActionBarHeight() + getResources().getDimensionPixelSize(R.dimen.tab_height);
            SwipeRefreshLayoutEx.setCircleTranslation(m_swipeRefreshLayout, top);
            m_listView.setPadding(0, top, 0, 0);
        }

        // The headers view is added first, which puts it at position 0 and lets showHeaders find
        // it through the merge adapter.
        mergeAdapter = new MergeRecyclerAdapter();
        mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_headers);
        mergeAdapter.addAdapter(adapter);

        // 3 columns on a tablet, 2 otherwise.
        layoutManager = new GridLayoutManagerEx(getActivity(), DeviceUtils.isTablet(getActivity()) ? 3 : 2);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        m_listView.setLayoutManager(layoutManager);
        m_listView.setAdapter(mergeAdapter);

        // Headers are drawn from data right away, so ones already held appear before any load
        // finishes.
        showHeaders();
        if (!data.hasCategories()) {
            loadData();
        }
    }

    private void loadData() {
        // The spinner is turned on here and off again in listener or errorListener.
        m_swipeRefreshLayout.setRefreshing(true);
        data.loadCategories(listener, errorListener);
    }

    private void showHeaders() {
        ViewGroup headers = (ViewGroup) mergeAdapter.findViewById(R.id.headers);
        // Emptying the container first makes each call replace the previous headers instead of
        // adding to them.
        headers.removeAllViews();
        HeadersInflater.addHeaders(this, getLayoutInflater(), data.getHeaders(), headers);
    }

    @Override
    public void onRefresh() {
        // A pull to refresh drops pending requests and loads again, even when categories are
        // already held.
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
        // Cleared so the callbacks' retry runnable can tell the view is gone; the model data stays
        // until onDestroy.
        m_swipeRefreshLayout = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the model data's work; the data object itself is removed from CategoriesModel only
        // in onRelease.
        data.cancel();
    }

    @Override
    public void onRelease() {
        // Removes this fragment's data from the model by its key.
        CategoriesModel.getInstance().removeFragmentData(this);
    }
}
