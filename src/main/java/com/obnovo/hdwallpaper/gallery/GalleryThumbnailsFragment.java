/*
 * Shows the images of one ImageWarehouse box as a grid of thumbnails and lets the user tap them or
 * check them. The host activity supplies the tap handler and the selection store, both read in
 * onAttach. The anonymous thumbnail adapter forwards every selection and order lookup to them.
 * loadMedia must run after onViewCreated, because it uses the merge adapter and the empty view set
 * up there. Checking a box goes through toggleSelection, which rejects small or elongated images
 * and enforces the selection limit before changing the store.
 */
package com.obnovo.hdwallpaper.gallery;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.imagewarehouse.ImageWarehouse;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.MediaBox;
import com.obnovo.hdwallpaper.system.GridSapceItemDecoration;

import java.io.File;

public class GalleryThumbnailsFragment extends Fragment {

    private MergeRecyclerAdapter mergeAdapter;

    RecyclerView m_listView;
    View m_emptyView;

    private Unbinder unbinder;

    private MediaBox mediaBox;

    private OnImageSelectedListener imageSelectedListener;

    private GalleryPhotoSelection photoSelection;

    /**
     * Maximum number of images the user may select, taken from the selection store in onAttach. A
     * value of 1 switches every cell to the single-choice layout.
     */
    private int selectLimit = 1;

    /**
     * Redraws the thumbnails on any back stack change, so checkmarks and order numbers follow the
     * selection store again. It does nothing when the view is gone or the adapter is not set.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {

        public void onBackStackChanged() {

            if (getView() == null || thumbnailAdapter == null) {
                return;
            }

            thumbnailAdapter.notifyDataSetChanged();

        }
    };

    /**
     * Empty when there is no box, no path list, or a path list of size zero.
     */
    private boolean isEmpty() {
        return mediaBox == null ? true : mediaBox.getPaths() == null ? true : mediaBox.getPaths().size() > 0 ? false : true;
    }

    /**
     * Reads its paths from mediaBox on each call instead of keeping its own copy, so a new box
     * from loadMedia only needs a notifyDataSetChanged.
     */
    private GalleryThumbnailAdapter thumbnailAdapter = new GalleryThumbnailAdapter() {

        @Override
        protected String getPath(int position) {
            // A path is also parsed as a URI in toggleSelection, so paths must be file paths or file
            // URIs.
            return isEmpty() ? null : mediaBox.getPaths().get(position);
        }

        @Override
        protected int getOrder(int position) {
            // The number shown on a checked cell comes from the host's getSelectionIndex, not from
            // the adapter.
            return imageSelectedListener.getSelectionIndex(mediaBox, position);
        }

        @Override
        public boolean isSelected(int position) {
            return photoSelection.isSelected(mediaBox, position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Passes the activity into the base binder, so binding needs the fragment to be
            // attached.
            super.bindViewHolder(getActivity(), holder, position);
        }

        @Override
        protected void onItemClicked(int position) {
            notifyImageSelected(position);
        }

        @Override
        public int getItemViewType(int position) {
            // The layout resource id doubles as the view type. Every cell uses the same layout,
            // chosen by selectLimit.
            return selectLimit == 1 ? R.layout.item_gallery_image_single : R.layout.item_gallery_image_multi;
        }

        @Override
        public int getItemCount() {
            return isEmpty() ? 0 : mediaBox.getPaths().size();
        }

        @Override
        protected void toggleCheck(int position, View view) {
            toggleSelection(position, view);
        }

        @Override
        public GalleryThumbnailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return super.onCreateViewHolder(getLayoutInflater(), parent, viewType);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            imageSelectedListener = (OnImageSelectedListener) activity;
            photoSelection = (GalleryPhotoSelection) activity;
            // Read once here, so a change to the limit after attach is not seen by this fragment.
            selectLimit = photoSelection.getMaxSelectCount();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnAlbumSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroyView.
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any failure of the analytics call is swallowed, so it can never stop the screen from
        // starting.
        try {
            String className = getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), className);
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery_thumbnails, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come first: m_listView and m_emptyView are null until the binding fills them.
        unbinder = ButterKnife.bind(this, view);

        mergeAdapter = new MergeRecyclerAdapter();
        mergeAdapter.addAdapter(thumbnailAdapter);
        m_listView.setAdapter(mergeAdapter);

        final int spanCount = 3;
        // Gap between cells: 14dp converted to pixels for a grid of 3 columns.
        final int spacing = DisplayManager.getInstance().dpToPxInt(getContext(), 14.0F);
        m_listView.addItemDecoration(new GridSapceItemDecoration(spanCount, spacing, false));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public MediaBox getMediaBox() {
        return mediaBox;
    }

    public void loadMedia(@NonNull String tag) {
        ImageWarehouse warehouse = ImageWarehouse.getInstance();
        // getBox may yield no box for the tag. isEmpty then treats it as empty, the adapter
        // reports 0 items and the empty view is shown.
        this.mediaBox = warehouse.getBox(tag);

        mergeAdapter.notifyDataSetChanged();

        setEmptyVisible(isEmpty());
    }

    private void notifyImageSelected(int position) {

        ImageWarehouse warehouse = ImageWarehouse.getInstance();

        // Taps are dropped while the warehouse is refreshing, since positions may not match the
        // box contents.
        if (warehouse.isRefreshing()) {
            return;
        }

        imageSelectedListener.onImageSelected(position);
    }

    /**
     * 選択状態を切り替えます.
     */
    private void toggleSelection(int position, View view) {

        // The checkbox already shows its new state when this runs, so isChecked is the state the
        // user asked for.
        CheckBox checkBox = (CheckBox) view;
        boolean isChecked = checkBox.isChecked();

        ImageWarehouse warehouse = ImageWarehouse.getInstance();

        if (warehouse.isRefreshing()) {
            // Redrawing restores the checkbox to the state held in the store, undoing the click.
            thumbnailAdapter.notifyDataSetChanged();
            return;
        }

        if (isChecked) {

            String uri = mediaBox.getPaths().get(position);

            // The size check runs before the limit check. An undersized image therefore gets the
            // size toast even when the selection is already full.
            if (!isWallpaperSized(Uri.parse(uri))) {

                ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.gallery_minimum_contents_size_title).show();

                checkBox.setChecked(false);

                thumbnailAdapter.notifyDataSetChanged();
                return;

            } else if (photoSelection.isSelectionFull()) {

                String message = getString(R.string.gallery_photos_select_limit_over, selectLimit);
                ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, message).show();

                checkBox.setChecked(false);
                thumbnailAdapter.notifyDataSetChanged();
                return;

            } else {
                // The store is only changed when the state really differs, so a repeated check or
                // uncheck event does nothing.
                if (!photoSelection.isSelected(mediaBox, position)) {
                    photoSelection.selectImage(mediaBox, position);
                }
            }

        } else {
            if (photoSelection.isSelected(mediaBox, position)) {
                photoSelection.deselectImage(mediaBox, position);
            }
        }

        // Redraws every cell, because a change can shift the order numbers shown on other checked
        // cells.
        thumbnailAdapter.notifyDataSetChanged();
    }

    private void setEmptyVisible(boolean visible) {
        m_emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private boolean isWallpaperSized(Uri uri) {

        try {

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image header is read, which gives the width and height without allocating
            // pixels. If decoding fails, both come back as -1 and the image fails the size test
            // below.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new File(uri.getPath()).getAbsolutePath(), options);

            final int height = options.outHeight;
            final int width = options.outWidth;
            int longSide = width>height ? width : height;
            int shortSide = width>height ? height : width;

            // Rejects images whose width and height are both under 2560. For example, 1920x1080 is
            // rejected, while 2560x1440 passes.
            if (width < 2560 && height < 2560) {
                return false;
            }

            // Rejects images more than twice as long as they are wide. For example, 3000x1000
            // fails because 2000 < 3000, while 2560x1440 passes because 2880 >= 2560.
            if (shortSide*2<longSide) {
                return false;
            }

        } catch (final Exception e) {
            return true;
        }

        return true;
    }

    /**
     * Implemented by the host activity: it receives taps on a thumbnail and gives the 1-based or
     * 0-based order number shown on a checked cell.
     */
    public interface OnImageSelectedListener {
        void onImageSelected(int position);
        int getSelectionIndex(MediaBox box, int position);
    }

}
