/*
 * Lists the ImageWarehouse folders, each bound by ImageBoxesAdapter, followed by an inflated
 * empty-state row, all inside a MergeRecyclerAdapter. A folder tap pushes UploadImageBoxFragment
 * with this fragment's arguments, and a picture tap opens UploadActivity through startUpload.
 * Storage work starts only once WRITE_EXTERNAL_STORAGE is held: startStorage may be reached from
 * onViewCreated, from the permission result or from onResume, and storageReady limits it to one
 * run per view. setupList, setupStorage, load, releaseStorage and getTitle are the hooks
 * UploadVideoBoxesFragment overrides to use its own warehouse and adapters.
 */
package com.obnovo.hdwallpaper.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.StaticViewAdapter;
import com.obnovo.commons.utils.DeviceUtils;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.activity.UploadActivity;
import com.obnovo.hdwallpaper.adapter.ImageBoxesAdapter;
import com.obnovo.hdwallpaper.fragment.base.BaseRecyclerFragmentEx;
import com.obnovo.hdwallpaper.imagewarehouse.ImageWarehouse;
import com.obnovo.hdwallpaper.spirit.data.MediaBox;
import com.obnovo.hdwallpaper.system.GridLayoutManagerEx;

import java.io.File;

/**
 * The device's pictures by folder, to pick one to upload. Without the storage permission a guide
 * asks for it and leads to the app's settings. The video list reuses all but the list and the
 * warehouse.
 */
public class UploadImageBoxesFragment extends BaseRecyclerFragmentEx implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * A wallpaper upload.
     */
    public static final int TYPE_UPLOAD = 0;
    /**
     * An entry to the wepick theme named by the parent id.
     */
    public static final int TYPE_WEPICK = 1;

    /**
     * Package-private keys. startUpload reads them from whichever fragment it is given, including
     * UploadImageBoxFragment, whose arguments are a copy of these.
     */
    static final String KEY_TYPE = "KEY_TYPE";
    static final String KEY_PARENT_ID = "KEY_PARENT_ID";

    /**
     * Request code matched in onRequestPermissionsResult, so results of other requests do not
     * start storage.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 120;

    SwipeRefreshLayout m_swipeRefreshLayout;
    FrameLayout m_permissionGuide;
    Button m_settingBtn;

    private Unbinder unbinder;
    private MergeRecyclerAdapter mergeAdapter;
    protected GridLayoutManager layoutManager;
    private ImageWarehouse.StorageCallback storageCallback;
    /**
     * True from startStorage until onDestroyView. It stops a second setup when both the permission
     * result and onResume see the grant, and it makes onRefresh do nothing before storage is set
     * up.
     */
    private boolean storageReady = false;

    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Static rows, here the empty-state row, span the whole width, while each folder takes
            // one column. For example, with a span count of 2 on a tablet the empty row gets 2 and
            // a folder gets 1.
            if (StaticViewAdapter.isViewType(mergeAdapter.getItemViewType(position)))
                return layoutManager.getSpanCount();
            return 1;
        }
    };

    private ImageBoxesAdapter imageAdapter = new ImageBoxesAdapter() {
        @Override
        protected void onImageBoxSelected(MediaBox imageBox) {
            // Taps are dropped while a refresh is running, because the bound boxes may change when
            // it finishes.
            if (!ImageWarehouse.getInstance().isRefreshing())
                AbsMainActivity.getTabStack(UploadImageBoxesFragment.this)
                        .pushFragment(UploadImageBoxFragment.newInstance(imageBox.getId(), getArguments()));
        }

        @Override
        protected void onImageSelected(String boxId, int index) {
            if (!ImageWarehouse.getInstance().isRefreshing())
                startUpload(UploadImageBoxesFragment.this, ImageWarehouse.getInstance().getBox(boxId).getPaths().get(index));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return super.onCreateViewHolder(getLayoutInflater(), parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Adapter positions map directly to warehouse box indices. Because getItemCount is the
            // box count, the merged empty row follows the last box.
            bindBox(getActivity(), ImageWarehouse.getInstance().getBoxAt(position), holder);
        }

        @Override
        public int getItemCount() {
            return ImageWarehouse.getInstance().getBoxCount();
        }
    };

    /**
     * type is TYPE_UPLOAD or TYPE_WEPICK. startUpload uses parentId only for TYPE_WEPICK.
     */
    public static Fragment create(int type, String parentId) {
        Fragment fragment = new UploadImageBoxesFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putString(KEY_PARENT_ID, parentId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the upload of the picture at path, as an entry to the wepick theme when the
     * fragment's arguments name one.
     */
    static void startUpload(Fragment fragment, String path) {
        Bundle args = fragment.getArguments();
        // Bundle.getInt returns 0 for a missing key, so arguments without KEY_TYPE count as
        // TYPE_UPLOAD and give a null parent id. TYPE_WEPICK passes the stored theme id instead.
        String parentId = args.getInt(KEY_TYPE) == TYPE_WEPICK ? args.getString(KEY_PARENT_ID) : null;
        fragment.startActivity(UploadActivity.createIntent(fragment.getContext(), Uri.fromFile(new File(path)), "image/*", parentId));
    }

    @Override
    protected int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upload_boxes, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);
        // The list and its adapters are built before the permission check, so they exist even
        // while the guide is shown. The warehouse is not observed yet at this point.
        setupList();

        if (hasStoragePermission()) {
            startStorage();
        } else {
            m_permissionGuide.setVisibility(View.VISIBLE);
            // The guide stays visible until startStorage hides it. If the permission is refused,
            // it remains shown.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }
    }

    /**
     * Back from the settings with the permission granted, the list loads.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Covers the return from the system settings, where no permission result arrives.
        // storageReady stops this from repeating a setup already done by the other two paths.
        if (!storageReady && hasStoragePermission()) {
            startStorage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since only one permission is requested. An empty
        // result array, which the platform sends for an interrupted request, counts as refused.
        if (requestCode == REQUEST_STORAGE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && !storageReady) {
            startStorage();
        }
    }

    private boolean hasStoragePermission() {
        // Checks the same write permission that onViewCreated requests.
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the app's page of the system settings, where a refused permission can be granted.
     */
    public void onClickSetting() {
        // A package Uri naming this app, which is the form ACTION_APPLICATION_DETAILS_SETTINGS
        // expects.
        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
    }

    private void startStorage() {
        // The flag is set first so that the onRefresh call below passes its storageReady guard.
        storageReady = true;
        m_permissionGuide.setVisibility(View.GONE);
        setupStorage();
        onRefresh();
    }

    protected void setupList() {
        // One column of folders, or two on a tablet. The span lookup widens static rows to the
        // full span count.
        layoutManager = new GridLayoutManagerEx(getActivity(), DeviceUtils.isTablet(getActivity()) ? 2 : 1);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        m_listView.setLayoutManager(layoutManager);

        mergeAdapter = new MergeRecyclerAdapter();
        mergeAdapter.addAdapter(imageAdapter);
        // The empty-state row comes after the folders. onRefreshFinished finds it by R.id.empty.
        mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_image_boxes_empty);
        m_listView.setAdapter(mergeAdapter);
    }

    protected void setupStorage() {
        storageCallback = new ImageWarehouse.StorageCallback() {
            @Override
            public void onStorageChanged() {
                if (FragmentUtils.isInvalid(UploadImageBoxesFragment.this))
                    return;
                // Redraws with what the warehouse holds now and shows the spinner until
                // onRefreshFinished.
                mergeAdapter.notifyDataSetChanged();
                m_swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onRefreshFinished() {
                if (FragmentUtils.isInvalid(UploadImageBoxesFragment.this))
                    return;
                m_swipeRefreshLayout.setRefreshing(false);
                mergeAdapter.notifyDataSetChanged();
                // For example, zero boxes after a refresh makes the empty row VISIBLE, and one or
                // more boxes make it GONE. Before the first finished refresh it keeps its inflated
                // visibility.
                mergeAdapter.findViewById(R.id.empty).setVisibility(ImageWarehouse.getInstance().getBoxCount() > 0 ? View.GONE : View.VISIBLE);
            }
        };
        ImageWarehouse.getInstance().startObserving(getContext());
        ImageWarehouse.getInstance().addCallback(storageCallback);
    }

    protected void load() {
        ImageWarehouse.getInstance().refreshInBackground(getContext());
    }

    protected void releaseStorage() {
        // mergeAdapter stays null when setupList is overridden to build none.
        if (mergeAdapter != null)
            mergeAdapter.clearAdapters();
        // Only the registration is undone. Observing started in setupStorage is not stopped here.
        ImageWarehouse.getInstance().removeCallback(storageCallback);
    }

    @Override
    public void onRefresh() {
        // Before storage is set up, a swipe only drops its spinner, because nothing observes the
        // warehouse yet.
        if (!storageReady) {
            m_swipeRefreshLayout.setRefreshing(false);
            return;
        }
        m_swipeRefreshLayout.setRefreshing(true);
        load();
    }

    protected CharSequence getTitle() {
        // The type is read with getInt, so a missing type yields the plain upload title.
        return getString(getArguments().getInt(KEY_TYPE) == TYPE_WEPICK ? R.string.upload_wepick_title : R.string.upload_image_title);
    }

    @Override
    protected void onInitActionBar() {
        super.onInitActionBar();
        getToolbar().setTitle(getTitle());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Storage is released before storageReady is cleared. The next onViewCreated or onResume
        // that finds the permission held runs startStorage again.
        releaseStorage();
        storageReady = false;
    }
}
