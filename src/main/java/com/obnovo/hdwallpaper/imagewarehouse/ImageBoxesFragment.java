/*
 * Shows the image warehouse's boxes as a grid with pull-to-refresh and opens a box or an image on
 * tap. A merge adapter stacks a spacer view, the box adapter and an empty-state view. The box
 * adapter reads counts and boxes straight from the ImageWarehouse singleton. A StorageCallback
 * registered in setupStorage refreshes the adapter, the spinner and the empty view as the
 * warehouse changes. A load starts on first creation, when the warehouse is empty, or on a swipe,
 * and the callback is removed in onDestroyView.
 */
package com.obnovo.hdwallpaper.imagewarehouse;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.StaticViewAdapter;
import com.obnovo.commons.utils.DeviceUtils;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.TabStackActivity;
import com.obnovo.hdwallpaper.adapter.ImageBoxesAdapter;
import com.obnovo.hdwallpaper.fragment.base.BaseRecyclerFragmentEx;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.MediaBox;
import com.obnovo.hdwallpaper.system.GridLayoutManagerEx;

public class ImageBoxesFragment extends BaseRecyclerFragmentEx
        implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout m_swipeRefreshLayout;

    private Unbinder unbinder;

    private MergeRecyclerAdapter mergeAdapter;
    private GridLayoutManager layoutManager;
    /**
     * Static views fill the whole row and each box takes one cell. On a tablet with span count 2,
     * the spacer returns 2 and gets its own row, while boxes return 1 and sit two to a row.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Static views (spacer, empty view) take the whole row
            if (StaticViewAdapter.isViewType(mergeAdapter.getItemViewType(position)))
                return layoutManager.getSpanCount();
            return 1;
        }
    };
    /**
     * Holds no list of its own, so every count and bind asks the warehouse, which the merge
     * adapter must be notified about when it changes.
     */
    private ImageBoxesAdapter imageAdapter = new ImageBoxesAdapter() {

        @Override
        protected void onImageBoxSelected(MediaBox imageBox) {
            openImageBox(imageBox);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return super.onCreateViewHolder(getLayoutInflater(), parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindBox(getActivity(), getMediaBoxAt(position), holder);
        }

        @Override
        public int getItemCount() {
            return ImageWarehouse.getInstance().getBoxCount();
        }

        @Override
        protected void onImageSelected(String imageId, int position) {
            openImageDetail(imageId, position);
        }

        private MediaBox getMediaBoxAt(int position) {
            return ImageWarehouse.getInstance().getBoxAt(position);
        }
    };

    /**
     * Stays false from loadData until onRefreshFinished, so that updateEmptyView keeps the empty
     * message hidden while boxes are still loading.
     */
    private boolean dataLoaded = false;
    /**
     * Kept as a field so that onDestroyView can remove the same instance it registered.
     */
    private ImageWarehouse.StorageCallback storageCallback = null;

    private int getSpanCount() {
        // Phones get one column and tablets two.
        return (!DeviceUtils.isTablet(getActivity())) ? 1 : 2;
    }
    private void loadData() {
        dataLoaded = false;
        showProgress(true);
        ImageWarehouse.getInstance().refreshInBackground(getContext());
    }

    public static Fragment newInstance() {
        ImageBoxesFragment fragment = new ImageBoxesFragment();
        BaseModel.attachNewKey(fragment);
        return fragment;
    }

    /**
     * Exceptions are swallowed, so a call made after unbind, when the field is null, does nothing.
     */
    private void showProgress(boolean active) {
        try {
            if (active)
                m_swipeRefreshLayout.setRefreshing(true);
            else
                m_swipeRefreshLayout.setRefreshing(false);
        }
        catch (Exception e) {}
    }

    @Override
    protected int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_categories, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding assigns m_swipeRefreshLayout, so it must run before the lines below use it.
        unbinder = ButterKnife.bind(this, view);
        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new GridLayoutManagerEx(getActivity(), getSpanCount());
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        m_listView.setLayoutManager(layoutManager);

        // The order is spacer, boxes, then the empty view, and the span lookup gives both static
        // views a full row.
        mergeAdapter = new MergeRecyclerAdapter();
        mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_space);
        mergeAdapter.addAdapter(imageAdapter);
        mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_image_boxes_empty);

        m_listView.setAdapter(mergeAdapter);
        // Runs after mergeAdapter exists, because the callbacks and updateEmptyView use it.
        setupStorage();

        // After a restore with boxes still held in the warehouse, no reload is started and the
        // current contents are shown.
        if (savedInstanceState == null || ImageWarehouse.getInstance().getBoxCount() <= 0)
            loadData();
    }

    private void setupStorage() {
        storageCallback = new ImageWarehouse.StorageCallback() {

            @Override
            public void onStorageChanged() {
                // Skips the update when FragmentUtils.isInvalid reports this fragment, as
                // warehouse events can arrive at any time.
                if (FragmentUtils.isInvalid(ImageBoxesFragment.this))
                    return;
                mergeAdapter.notifyDataSetChanged();
                showProgress(true);
            }

            @Override
            public void onRefreshFinished() {
                if (FragmentUtils.isInvalid(ImageBoxesFragment.this))
                    return;
                showProgress(false);
                mergeAdapter.notifyDataSetChanged();
                // dataLoaded is set before updateEmptyView. With a count of 0, show is true and
                // the empty view becomes VISIBLE.
                dataLoaded = true;
                updateEmptyView(ImageWarehouse.getInstance().getBoxCount() > 0 ? false : true);
            }
        };

        ImageWarehouse.getInstance().startObserving(getContext());
        ImageWarehouse.getInstance().addCallback(storageCallback);

        // Hides the empty view unless an earlier refresh on this instance already set dataLoaded.
        updateEmptyView(ImageWarehouse.getInstance().getBoxCount() <= 0);
    }

    protected void openImageDetail(String imageId, int position) {
        // Taps are ignored while the warehouse is refreshing. The host activity must be a
        // TabStackActivity, or the cast throws.
        if (!ImageWarehouse.getInstance().isRefreshing())
            ((TabStackActivity)getActivity()).getTabStackHelper()
                    .pushFragment(ImageDetailFragment.newInstance(this, imageId, position));
    }

    protected void openImageBox(MediaBox imageBox) {
        if (!ImageWarehouse.getInstance().isRefreshing())
            ((TabStackActivity)getActivity()).getTabStackHelper()
                    .pushFragment(ImageBoxFragment.newInstance(imageBox.getId()));
    }

    private void updateEmptyView(boolean show) {
        try {
            // A missing view or any other failure is swallowed, leaving visibility unchanged.
            View emptyView = mergeAdapter.findViewById(R.id.empty);
            if (!dataLoaded) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility((show) ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The screen name is the class's simple name, and analytics failures are ignored.
            String screenName = ImageBoxesFragment.this.getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), screenName);
        }
        catch (Exception e) {}
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    protected void onInitActionBar() {
        super.onInitActionBar();
        getToolbar().setTitle(R.string.fragment_title_storage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears m_swipeRefreshLayout, so later showProgress calls fall into its catch.
        unbinder.unbind();
        if (mergeAdapter != null)
            mergeAdapter.clearAdapters();
        // Stops the warehouse calling back into a view that no longer exists.
        ImageWarehouse.getInstance().removeCallback(storageCallback);
    }
}
