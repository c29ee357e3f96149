/*
 * Keeps the picture list's permission flow, refresh handling and lifecycle, but overrides its
 * hooks to read VideoWarehouse instead. Without a folder id in the arguments it shows the folders
 * through VideoBoxesAdapter, and tapping one pushes a new instance of this class holding that id.
 * That instance shows the folder's videos through VideoBoxAdapter. Both adapters resolve the
 * folder from the warehouse on every call, so they follow a reload without keeping state of their
 * own. A video tap, accepted only while the warehouse is not loading, opens UploadActivity with a
 * file Uri, the video/mp4 type and no parent id.
 */
package com.obnovo.hdwallpaper.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.obnovo.commons.utils.DeviceUtils;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.activity.UploadActivity;
import com.obnovo.hdwallpaper.adapter.VideoBoxAdapter;
import com.obnovo.hdwallpaper.adapter.VideoBoxesAdapter;
import com.obnovo.hdwallpaper.ads.IntegrateNativeAd;
import com.obnovo.hdwallpaper.spirit.data.VideoBox;
import com.obnovo.hdwallpaper.system.GridLayoutManagerEx;
import com.obnovo.hdwallpaper.videowarehouse.VideoWarehouse;

import java.io.File;
import java.util.ArrayList;

/**
 * The device's videos by folder, to pick one to upload; opened with a folder's id, that folder's
 * videos. The permission guide and the refresh are the picture list's.
 */
public class UploadVideoBoxesFragment extends UploadImageBoxesFragment {

    /**
     * Null for the folder list. newInstance(String) sets it for a single folder.
     */
    private static final String KEY_BOX_ID = "KEY_BOX_ID";

    /**
     * Separate from the parent's private callback field, which holds an ImageWarehouse callback.
     */
    private VideoWarehouse.StorageCallback storageCallback;

    private VideoBoxesAdapter boxesAdapter = new VideoBoxesAdapter() {
        @Override
        protected void onVideoBoxSelected(VideoBox box) {
            // Taps are dropped during a load, just as the picture list drops them during a
            // refresh.
            if (!VideoWarehouse.getInstance().isLoading())
                AbsMainActivity.getTabStack(UploadVideoBoxesFragment.this).pushFragment(newInstance(box.getId()));
        }

        @Override
        protected void onVideoSelected(String boxId, int index) {
            if (!VideoWarehouse.getInstance().isLoading())
                startUpload(VideoWarehouse.getInstance().getVideoBox(boxId).getPaths().get(index));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateViewHolder(getLayoutInflater(), parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bind(getActivity(), VideoWarehouse.getInstance().getVideoBoxAt(position), holder);
        }

        @Override
        public int getItemCount() {
            return VideoWarehouse.getInstance().getBoxCount();
        }
    };

    private VideoBoxAdapter boxAdapter = new VideoBoxAdapter() {
        @Override
        protected long getVideoTime(int position) {
            // Timestamps and paths are read with the same position, so they are used as parallel
            // lists.
            return getBox().getTimestamps().get(position);
        }

        @Override
        protected String getVideoPath(int position) {
            return getBox().getPaths().get(position);
        }

        @Override
        protected ArrayList<IntegrateNativeAd> getNativeAds() {
            return null;
        }

        @Override
        protected void onClickAdFree() {
        }

        @Override
        protected void onImageClicked(int position) {
            if (!VideoWarehouse.getInstance().isLoading())
                startUpload(getBox().getPaths().get(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateViewHolder(getLayoutInflater(), parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bind(getActivity(), holder, position);
        }

        @Override
        public int getItemCount() {
            VideoBox box = getBox();
            // Zero when the id names no folder or the folder has no path list.
            return box != null && box.getPaths() != null ? box.getPaths().size() : 0;
        }
    };

    public static Fragment newInstance() {
        // A null id means the folder list.
        return newInstance(null);
    }

    public static Fragment newInstance(String boxId) {
        Fragment fragment = new UploadVideoBoxesFragment();
        Bundle args = new Bundle();
        args.putString(KEY_BOX_ID, boxId);
        fragment.setArguments(args);
        return fragment;
    }

    private String getBoxId() {
        return getArguments().getString(KEY_BOX_ID);
    }

    private VideoBox getBox() {
        return VideoWarehouse.getInstance().getVideoBox(getBoxId());
    }

    private void startUpload(String path) {
        startActivity(UploadActivity.createIntent(getContext(), Uri.fromFile(new File(path)), "video/mp4", null));
    }

    /**
     * The folder list is one column (two on a tablet), a folder's videos a grid.
     */
    @Override
    protected void setupList() {
        boolean tablet = DeviceUtils.isTablet(getActivity());
        // The mode decides the adapter and the span count. No span lookup is set and no merge
        // adapter is built, so mergeAdapter stays null in this class.
        if (getBoxId() == null) {
            layoutManager = new GridLayoutManagerEx(getActivity(), tablet ? 2 : 1);
            m_listView.setAdapter(boxesAdapter);
        } else {
            layoutManager = new GridLayoutManagerEx(getActivity(), tablet ? 4 : 2);
            m_listView.setAdapter(boxAdapter);
        }
        m_listView.setLayoutManager(layoutManager);
    }

    /**
     * The warehouse keeps what it loaded only while it watches the media store, so it starts
     * watching before it loads.
     */
    @Override
    protected void setupStorage() {
        storageCallback = new VideoWarehouse.StorageCallback() {
            @Override
            public void onChanged() {
                if (FragmentUtils.isInvalid(UploadVideoBoxesFragment.this))
                    return;
                // Uses whichever adapter setupList installed, so one callback serves both modes.
                m_listView.getAdapter().notifyDataSetChanged();
                m_swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onLoaded() {
                if (FragmentUtils.isInvalid(UploadVideoBoxesFragment.this))
                    return;
                m_swipeRefreshLayout.setRefreshing(false);
                m_listView.getAdapter().notifyDataSetChanged();
            }
        };
        VideoWarehouse.getInstance().start(getContext());
        VideoWarehouse.getInstance().addStorageCallback(storageCallback);
    }

    @Override
    protected void load() {
        // Reached only through the parent's onRefresh, which runs it once storageReady is set.
        VideoWarehouse.getInstance().loadVideos(getContext());
    }

    @Override
    protected void releaseStorage() {
        // Only the callback is removed. The start() call in setupStorage is not undone here.
        VideoWarehouse.getInstance().removeStorageCallback(storageCallback);
    }

    @Override
    protected CharSequence getTitle() {
        VideoBox box = getBox();
        // The folder's sort key when a folder is shown, otherwise the video upload title.
        return box != null ? box.getSortKey() : getString(R.string.upload_video_title);
    }
}
