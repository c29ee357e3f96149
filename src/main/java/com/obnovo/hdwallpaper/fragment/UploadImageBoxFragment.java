/*
 * Shows the paths of one ImageWarehouse folder as a grid and opens the upload screen for a tapped
 * picture through UploadImageBoxesFragment.startUpload, which reads the upload type and parent id
 * from this fragment's arguments. The folder is fetched from the warehouse singleton by the id in
 * the arguments, once in onCreate and again after every finished refresh. A swipe asks the
 * warehouse to refresh in the background. The callback registered in onViewCreated and removed in
 * onDestroyView turns the spinner on when storage changes, and turns it off, reloads the folder
 * and redraws when the refresh ends.
 */
package com.obnovo.hdwallpaper.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnovo.commons.utils.DeviceUtils;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.adapter.ImageBoxAdapter;
import com.obnovo.hdwallpaper.ads.IntegrateNativeAd;
import com.obnovo.hdwallpaper.fragment.base.BaseRecyclerFragmentEx;
import com.obnovo.hdwallpaper.imagewarehouse.ImageWarehouse;
import com.obnovo.hdwallpaper.spirit.data.MediaBox;
import com.obnovo.hdwallpaper.system.GridLayoutManagerEx;

import java.util.ArrayList;

/**
 * The pictures of one device folder; a tap uploads one.
 */
public class UploadImageBoxFragment extends BaseRecyclerFragmentEx implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key under which newInstance stores the folder id that onCreate and
     * onRefreshFinished look up.
     */
    private static final String KEY_BOX_ID = "KEY_BOX_ID";

    RecyclerView m_listView;
    SwipeRefreshLayout m_swipeRefreshLayout;

    private Unbinder unbinder;
    private GridLayoutManager layoutManager;
    /**
     * Treated as possibly null: getItemCount then counts zero and onInitActionBar sets no title.
     */
    private MediaBox mediaBox;
    private ImageWarehouse.StorageCallback storageCallback;

    private ImageBoxAdapter imageAdapter = new ImageBoxAdapter() {
        @Override
        protected String getImageUrl(int position) {
            return mediaBox.getPaths().get(position);
        }

        @Override
        protected ArrayList<IntegrateNativeAd> getNativeAds() {
            return null;
        }

        @Override
        protected void onClickAdFree() {
        }

        @Override
        protected void onImageSelected(int position) {
            // Taps are ignored while the warehouse refreshes, because the position indexes
            // mediaBox as it was before onRefreshFinished fetches it again.
            if (!ImageWarehouse.getInstance().isRefreshing())
                UploadImageBoxesFragment.startUpload(UploadImageBoxFragment.this, mediaBox.getPaths().get(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateViewHolder(getLayoutInflater(), parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindViewHolder(getActivity(), holder, position);
        }

        @Override
        public int getItemCount() {
            // Guards both a missing folder and a folder without a path list, so the grid is simply
            // empty instead of failing on a null.
            return mediaBox != null && mediaBox.getPaths() != null ? mediaBox.getPaths().size() : 0;
        }
    };

    /**
     * The upload type and parent id of the folder list travel along in its arguments.
     */
    public static Fragment newInstance(String boxId, Bundle boxesArguments) {
        Fragment fragment = new UploadImageBoxFragment();
        // Copying into a new Bundle leaves the folder list's own arguments without the folder id.
        // startUpload later reads KEY_TYPE and KEY_PARENT_ID from this copy.
        Bundle args = new Bundle(boxesArguments);
        args.putString(KEY_BOX_ID, boxId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved once here. onRefreshFinished resolves it again by the same id, so this
        // reference is only valid until the next refresh ends.
        mediaBox = ImageWarehouse.getInstance().getBox(getArguments().getString(KEY_BOX_ID));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_backgrounds, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);

        // Two columns, or four when DeviceUtils reports a tablet.
        layoutManager = new GridLayoutManagerEx(getActivity(), DeviceUtils.isTablet(getActivity()) ? 4 : 2);
        m_listView.setLayoutManager(layoutManager);
        m_listView.setAdapter(imageAdapter);

        // A refresh may replace the folder, so it is looked up again by its id.
        storageCallback = new ImageWarehouse.StorageCallback() {
            @Override
            public void onStorageChanged() {
                // Returns early so that a callback reaching a fragment that is no longer valid
                // touches no view.
                if (FragmentUtils.isInvalid(UploadImageBoxFragment.this))
                    return;
                m_swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onRefreshFinished() {
                if (FragmentUtils.isInvalid(UploadImageBoxFragment.this))
                    return;
                mediaBox = ImageWarehouse.getInstance().getBox(getArguments().getString(KEY_BOX_ID));
                m_swipeRefreshLayout.setRefreshing(false);
                imageAdapter.notifyDataSetChanged();
            }
        };
        // Observing is started on each view creation, and removeCallback in onDestroyView undoes
        // only the registration, not the observing.
        ImageWarehouse.getInstance().startObserving(getContext());
        ImageWarehouse.getInstance().addCallback(storageCallback);
    }

    @Override
    public void onRefresh() {
        // Shows the spinner at once. It is turned off only by onRefreshFinished.
        m_swipeRefreshLayout.setRefreshing(true);
        ImageWarehouse.getInstance().refreshInBackground(getContext());
    }

    @Override
    protected void onInitActionBar() {
        super.onInitActionBar();
        if (mediaBox != null) {
            // The title is the folder's sort key. Without a folder the toolbar keeps whatever the
            // base class set.
            getToolbar().setTitle(mediaBox.getSortKey());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // The callback writes to the swipe layout and the adapter, so it is removed together with
        // the view.
        ImageWarehouse.getInstance().removeCallback(storageCallback);
    }
}
