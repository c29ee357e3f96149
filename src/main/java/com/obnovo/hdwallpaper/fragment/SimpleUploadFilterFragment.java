/*
 * Loads a picked picture or GIF for upload, offers a strip of filter previews and an optional
 * crop, then processes the result and opens the upload form. The picture's size is read from its
 * header, and Glide loads the bitmap; once the bitmap is in, FilterManager builds one thumbnail
 * per filter, and tapping one applies that filter to the preview. Next passes the source uri,
 * filterIndex, the crop flag and the CropView to AttachHelper, which answers through cropCallback,
 * or through cropGifCallback with progress for a GIF. Both success paths push
 * SimpleUploadWriteFragment with the result uri.
 */
package com.obnovo.hdwallpaper.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.TabStackActivity;
import com.obnovo.hdwallpaper.filter.FilterManager;
import com.obnovo.hdwallpaper.fragment.base.BaseFragment;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;
import com.obnovo.hdwallpaper.system.AttachHelper;
import com.obnovo.hdwallpaper.upload.LoadingProgressBarDiag;
import com.obnovo.hdwallpaper.view.CropView;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * The first screen of a picture upload: the picture with a filter strip under it and a free crop
 * frame to switch on. Next hands the filtered and cropped picture (or a GIF, frame by frame) to the
 * upload form.
 */
public class SimpleUploadFilterFragment extends BaseFragment {

    /**
     * Result of processing a still picture; onSuccess gets the uri that is handed on to the upload
     * form.
     */
    public interface CropCallback {
        void onSuccess(Uri uri);

        void onFail();
    }

    /**
     * Like CropCallback but for a GIF, with progress reports while its frames are processed.
     */
    public interface CropGifCallback {
        void onSuccess(Uri uri);

        void onFail();

        void onProgress(int progress, int max);
    }

    public interface ResolutionCallback {
        /**
         * The crop as fractions of the picture, as CropView.getRelativeCropRect gives it.
         */
        void onCropRectChanged(RectF relativeCropRect);
    }

    /**
     * Argument keys set in newInstance and read back in onCreate.
     */
    private static final String KEY_URI = "KEY_URI";
    private static final String KEY_MIME_TYPE = "KEY_MIME_TYPE";
    private static final String KEY_PARENT_ID = "KEY_PARENT_ID";

    ImageView m_preview;
    CropView m_cropView;
    ProgressWheel m_progressImage;
    TextView m_filterName;
    FrameLayout m_frameFilters;
    LinearLayout m_layoutFilters;
    ProgressWheel m_progressFilter;
    LinearLayout m_photoErrorLayout;
    TextView m_photoErrorMsg;
    Toolbar m_toolbar;
    RelativeLayout m_EditFilterCropLayout;
    ImageView m_Crop_Button;
    TextView m_textResolution;

    private Unbinder unbinder;
    private Uri uri;
    private String mimeType;
    private String parentId;
    /**
     * The picture as shown, scaled to the view; the filters run on it.
     */
    private Bitmap bitmap;
    /**
     * The picture's own size, which the upload keeps.
     */
    private Point pictureSize = new Point();
    /**
     * -1 uploads the picture unfiltered; otherwise the index in FilterManager's list.
     */
    private int filterIndex = -1;
    /**
     * True while the crop frame is shown; onClickCrop toggles it.
     */
    private boolean cropMode = false;
    /**
     * Used only while a GIF is processed, and null whenever no dialog is open.
     */
    private LoadingProgressBarDiag progressDialog;

    public static Fragment newInstance(Uri uri, String mimeType, String parentId) {
        Fragment fragment = new SimpleUploadFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_URI, uri);
        args.putString(KEY_MIME_TYPE, mimeType);
        args.putString(KEY_PARENT_ID, parentId);
        fragment.setArguments(args);
        return fragment;
    }

    private final ResolutionCallback resolutionCallback = new ResolutionCallback() {
        @Override
        public void onCropRectChanged(RectF relativeCropRect) {
            // Turns the fractional crop into pixels of the original picture: a crop 0.5 wide and
            // 0.25 tall on a 4000 x 3000 picture reads 2000 x 750.
            showResolution(Math.round(relativeCropRect.width() * pictureSize.x), Math.round(relativeCropRect.height() * pictureSize.y));
        }
    };

    private final CropCallback cropCallback = new CropCallback() {
        @Override
        public void onSuccess(Uri result) {
            // The processed file goes straight to the upload form; a failure only shows a toast
            // and leaves this screen as it is.
            openWrite(result);
        }

        @Override
        public void onFail() {
            ToastUtils.makeError(getContext(), Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
        }
    };

    private final CropGifCallback cropGifCallback = new CropGifCallback() {
        @Override
        public void onSuccess(Uri result) {
            // The progress dialog is closed on both outcomes before anything else happens.
            dismissProgress();
            openWrite(result);
        }

        @Override
        public void onFail() {
            dismissProgress();
            ToastUtils.makeError(getContext(), Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
        }

        @Override
        public void onProgress(int progress, int max) {
            if (progressDialog != null && max > 0) {
                // Integer percent: 7 of 20 frames gives 35; a max of 0 is skipped, so there is no
                // division by zero.
                progressDialog.setNewProgress(progress * 100 / max);
            }
        }
    };

    /**
     * The upload screens' own toolbar: the title and the menu where given, and a back arrow.
     */
    static void initToolbar(final Fragment fragment, Toolbar toolbar, int titleRes, int menuRes, Toolbar.OnMenuItemClickListener listener) {
        // 0 means no title and, below, no menu; the preview screen passes 0, 0 and null to get
        // only a back arrow.
        if (titleRes != 0) {
            toolbar.setTitle(titleRes);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow does what the system back key does.
                fragment.getActivity().onBackPressed();
            }
        });
        if (menuRes != 0) {
            toolbar.inflateMenu(menuRes);
            toolbar.setOnMenuItemClickListener(listener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uri = getArguments().getParcelable(KEY_URI);
        mimeType = getArguments().getString(KEY_MIME_TYPE);
        parentId = getArguments().getString(KEY_PARENT_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simple_upload_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        initToolbar(this, m_toolbar, R.string.upload_filter_title, R.menu.fragment_simple_upload_filter, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_next) {
                    onClickNext();
                    return true;
                }
                return false;
            }
        });

        // CropView reports crop changes, so the resolution label follows the frame.
        m_cropView.setResolutionCallback(resolutionCallback);
        m_cropView.setFreeMode(true);
        // Called from onViewCreated, so a recreated view loads the picture again.
        loadPicture();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a GIF progress dialog left open, so it doesn't outlast the view.
        dismissProgress();
        unbinder.unbind();
    }

    private void loadPicture() {
        m_progressImage.setVisibility(View.VISIBLE);
        m_photoErrorLayout.setVisibility(View.GONE);
        // Read first, so the size is known when Glide's bitmap arrives and fills the label.
        readPictureSize();
        // Each Glide callback checks the fragment first, because the answer can come after the
        // view is gone.
        GlideApp.with(this).asBitmap().load(uri).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (FragmentUtils.isInvalid(SimpleUploadFilterFragment.this)) {
                    return;
                }
                bitmap = resource;
                m_progressImage.setVisibility(View.GONE);
                m_preview.setImageBitmap(bitmap);
                showResolution(pictureSize.x, pictureSize.y);
                // The filter strip is built only once a bitmap exists, since every thumbnail is
                // made from it.
                loadFilters();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (FragmentUtils.isInvalid(SimpleUploadFilterFragment.this)) {
                    return;
                }
                // A failed load leaves bitmap null, so crop and Next do nothing.
                m_progressImage.setVisibility(View.GONE);
                m_photoErrorLayout.setVisibility(View.VISIBLE);
                m_photoErrorMsg.setText(R.string.upload_photo_error);
            }
        });
    }

    private void readPictureSize() {
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the header: outWidth and outHeight are set without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            pictureSize.set(options.outWidth, options.outHeight);
        } catch (Exception e) {
            // Any failure, such as an unreadable uri, leaves the size 0 x 0; the label then shows
            // 0 x 0 and crop sizes compute to 0.
            pictureSize.set(0, 0);
        }
    }

    private void showResolution(int width, int height) {
        // Width and height fill the upload_resolution format string in that order.
        m_textResolution.setText(getString(R.string.upload_resolution, width, height));
    }

    /**
     * One thumbnail per filter, in FilterManager's order, so a thumbnail's position is its index.
     * The results come on a pool thread and are added on the main thread.
     */
    private void loadFilters() {
        m_progressFilter.setVisibility(View.VISIBLE);
        // Clearing first restarts the child count at 0, which addFilterThumbnail uses for indices.
        m_layoutFilters.removeAllViews();
        final Activity activity = getActivity();
        FilterManager.getInstance().applyAllFilters(activity, bitmap, new FilterManager.OnResizeBitmapsCallback() {
            @Override
            public void onResize(final Bitmap thumbnail) {
                // The callback comes off the main thread, so view changes are posted to it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (FragmentUtils.isInvalid(SimpleUploadFilterFragment.this)) {
                            return;
                        }
                        // The spinner hides when the first thumbnail arrives; a null thumbnail
                        // adds nothing to the strip.
                        m_progressFilter.setVisibility(View.GONE);
                        if (thumbnail != null) {
                            addFilterThumbnail(thumbnail);
                        }
                    }
                });
            }
        });
    }

    private void addFilterThumbnail(Bitmap thumbnail) {
        // Taken before adding: the first thumbnail gets 0 and the second 1, matching the filter
        // order.
        final int index = m_layoutFilters.getChildCount();
        ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.item_upload_filter, m_layoutFilters, false);
        imageView.setImageBitmap(thumbnail);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFilter(index);
            }
        });
        m_layoutFilters.addView(imageView);
    }

    private void selectFilter(int index) {
        filterIndex = index;
        for (int i = 0; i < m_layoutFilters.getChildCount(); i++) {
            // Only the tapped thumbnail is marked as selected.
            m_layoutFilters.getChildAt(i).setSelected(i == index);
        }
        m_filterName.setText(FilterManager.getInstance().getFilterName(index));
        m_progressImage.setVisibility(View.VISIBLE);
        // The filter runs on the displayed bitmap, for preview only; the upload receives just
        // filterIndex and the source uri.
        FilterManager.getInstance().applyFilterAsync(getActivity(), bitmap, index, new FilterManager.OnBitmapCallback() {
            @Override
            public void onBitmap(Bitmap filtered) {
                if (FragmentUtils.isInvalid(SimpleUploadFilterFragment.this)) {
                    return;
                }
                m_progressImage.setVisibility(View.GONE);
                // On a null result the preview keeps its previous picture.
                if (filtered != null) {
                    m_preview.setImageBitmap(filtered);
                }
            }
        });
    }

    /**
     * Shows or hides the filter and crop tools, so the picture can be seen whole.
     */
    public void onClickPreview(View view) {
        m_EditFilterCropLayout.setVisibility(m_EditFilterCropLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Switches the crop frame on or off. The frame starts over the whole picture.
     */
    public void onClickCrop(View view) {
        // There is nothing to crop before the picture has loaded.
        if (bitmap == null) {
            return;
        }
        cropMode = !cropMode;
        m_Crop_Button.setSelected(cropMode);
        m_cropView.setVisibility(cropMode ? View.VISIBLE : View.GONE);
        if (cropMode) {
            m_cropView.resetImageView(m_preview);
        }
        // The label returns to the full picture size when the frame is switched on or off, until
        // CropView reports a new rect.
        showResolution(pictureSize.x, pictureSize.y);
    }

    /**
     * Tells the screen's real size, the size a wallpaper fills.
     */
    public void onClickImageInfo(View view) {
        Point screen = DisplayManager.getInstance().getRealSize(getContext());
        new MaterialDialog.Builder(getContext())
                .content(getString(R.string.upload_image_info, screen.x, screen.y))
                .positiveText(R.string.ok)
                .show();
    }

    private boolean isGif() {
        // Either the mime type or the gif extension anywhere in the uri string marks a GIF.
        return "image/gif".equals(mimeType) || uri.toString().contains(GifLiveWallpaperFileUtils.gifExtension);
    }

    /**
     * The crop applies only while the frame is on and has been drawn over the picture.
     */
    private void onClickNext() {
        if (bitmap == null) {
            return;
        }
        boolean crop = cropMode && m_cropView.getImageRect() != null;
        if (isGif()) {
            // The decoder is built before the dialog, so an unreadable file fails at once with a
            // toast and no dialog.
            GifDecoder decoder = createGifDecoder();
            if (decoder == null) {
                cropGifCallback.onFail();
                return;
            }
            // Assigned before the upload starts, so cropGifCallback's progress reports find it.
            progressDialog = new LoadingProgressBarDiag(getActivity());
            progressDialog.setMessage(getString(R.string.processing));
            progressDialog.show();
            AttachHelper.uploadCroppedGif(getActivity(), uri, crop, filterIndex, decoder, m_cropView, cropGifCallback);
        } else {
            // Still pictures get no progress dialog; their result comes through cropCallback.
            AttachHelper.uploadCroppedImage(getActivity(), uri, filterIndex, m_cropView, crop, cropCallback);
        }
    }

    private GifDecoder createGifDecoder() {
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            // Reads the whole GIF into memory, because the decoder's read takes a byte array.
            byte[] bytes = IOUtils.toByteArray(in);
            in.close();
            // Frames are drawn into bitmaps taken from Glide's bitmap pool.
            StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(Glide.get(getContext()).getBitmapPool()));
            decoder.read(bytes);
            return decoder;
        } catch (Exception e) {
            // Any read or decode exception gives null, which onClickNext turns into the failure
            // toast.
            return null;
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulled, so a second call does nothing and later progress reports are ignored.
            progressDialog = null;
        }
    }

    private void openWrite(Uri result) {
        // The processing result can arrive after the user has left; in that case nothing is
        // pushed.
        if (FragmentUtils.isInvalid(this)) {
            return;
        }
        ((TabStackActivity) getActivity()).getTabStackHelper().pushFragment(SimpleUploadWriteFragment.newInstance(result, mimeType, parentId));
    }
}
