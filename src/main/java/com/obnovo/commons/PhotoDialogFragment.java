/*
 * Shows one image full screen in a dialog, loaded with Glide from a file or URL taken from the
 * fragment arguments, with pinch zoom and a tap that fades a toolbar in and out. onViewCreated
 * finds the image view and starts the load. When the bitmap arrives, onBitmapReady attaches a
 * PhotoViewAttacher to that same view and registers this fragment as its tap listener, so zoom and
 * taps only work after a successful load. onDestroyView cleans up the attacher and drops the view
 * reference. The nested builders write the file and URL into the argument bundle that getSource
 * reads back, and the file wins when both are set.
 */
package com.obnovo.commons;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obnovo.commons.utils.BundleUtils;
import com.obnovo.commons.utils.FragmentUtils;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoDialogFragment extends BaseStyleDialogFragment implements PhotoViewAttacher.OnViewTapListener {

    /**
     * Created only in onBitmapReady, so it is null until a load succeeds and again after
     * onDestroyView; getAttacher can return null.
     */
    private PhotoViewAttacher mAttacher;
    private ImageView mImageView;

    /**
     * The framework recreates fragments through the public no-argument constructor, so all input
     * must come from the arguments that Builder.show sets right after constructing.
     */
    @Deprecated
    public PhotoDialogFragment() {
    }

    @Override
    public int getDefaultTheme() {
        return R.style.Theme_AppCompat_NoActionBar_FullScreen;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_photo;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageView = view.findViewById(R.id.image);
        loadImage(mImageView);
    }

    @Override
    public void onDestroyView() {
        // A view destroyed before the bitmap arrived never got an attacher, so there may be
        // nothing to clean up.
        if (mAttacher != null) {
            mAttacher.cleanup();
            mAttacher = null;
        }
        mImageView = null;
        super.onDestroyView();
    }

    /**
     * Reads through BundleUtils under the same key that the builder writes with
     * BundleUtils.putFile.
     */
    protected File getFile() {
        return BundleUtils.getFile(getArguments(), "KEY_FILE");
    }

    public PhotoViewAttacher getAttacher() {
        return mAttacher;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    protected void loadImage(ImageView imageView) {
        // Both callbacks return false, so Glide still puts the bitmap into the view itself; the
        // listener only forwards success to onBitmapReady and failure to onImageLoadFailed.
        RequestListener<Bitmap> requestListener = new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                onBitmapReady(resource, model);
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                onImageLoadFailed(e, model);
                return false;
            }
        };
        // Throws IllegalArgumentException when neither a file nor a URL was given, so a builder
        // with nothing set fails here inside onViewCreated.
        Object source = getSource();
        GlideRequest<Bitmap> bitmapRequest = GlideApp.with(this)
            .asBitmap()
            .load(source);
        // SIZE_ORIGINAL decodes at the image's full pixel size instead of the view size, keeping
        // detail for zooming; with ARGB_8888 at 4 bytes per pixel, a 2000x2000 image takes
        // 16,000,000 bytes.
        bitmapRequest.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        bitmapRequest.format(DecodeFormat.PREFER_ARGB_8888);
        GlideRequest<Bitmap> transitionRequest = bitmapRequest.transition(GenericTransitionOptions.with(android.R.anim.fade_in));
        transitionRequest.fitCenter();
        // DATA caches the fetched source bytes on disk rather than the decoded, resized result.
        transitionRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
        transitionRequest.addListener(requestListener).into(imageView);
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // toggle toolbar visibility
        if (FragmentUtils.isInvalid(this)) {
            // Returns before getToolbar and getActivity are used when FragmentUtils reports the
            // fragment invalid.
            return;
        }
        ViewGroup toolbar = getToolbar();
        if (toolbar != null) {
            // INVISIBLE keeps the toolbar's space in the layout; any other state, including GONE,
            // counts as shown and is faded out to INVISIBLE.
            if (toolbar.getVisibility() == View.INVISIBLE) {
                toolbar.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.abc_fade_in));
                toolbar.setVisibility(View.VISIBLE);
            } else {
                toolbar.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.abc_fade_out));
                toolbar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * With both set, the file is used and the URL is ignored.
     */
    private Object getSource() {
        File file = getFile();
        if (file != null) {
            return file;
        }
        String url = getUrl();
        if (url != null) {
            return url;
        }
        throw new IllegalArgumentException("file == null and url == null");
    }

    protected String getUrl() {
        // Gives null when the builder's setUrl was never called, because the builder stores null
        // under this key.
        return getArguments().getString("KEY_URL");
    }

    protected void onBitmapReady(Bitmap bitmap, Object model) {
        // A new attacher is made on each ready bitmap; a subclass overriding this must call super
        // to keep zoom and tap handling.
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setOnViewTapListener(this);
    }

    /**
     * Empty hook: after a failure no attacher exists, so taps on the view do nothing.
     */
    protected void onImageLoadFailed(Exception exception, Object model) {
    }

    /**
     * The self-typed parameter lets inherited setters return the concrete builder type for
     * chaining.
     */
    public static class BaseBuilder<T extends BaseBuilder> extends BaseStyleDialogFragment.BaseBuilder<T> {

        private File file;
        private String url;

        public T setFile(File file) {
            this.file = file;
            return (T) this;
        }

        public T setUrl(String url) {
            this.url = url;
            return (T) this;
        }

        @Override
        protected Bundle buildArguments() {
            // Both keys are always written, even as null, so getSource sees null for whichever
            // source was not set.
            Bundle args = super.buildArguments();
            args.putString("KEY_URL", url);
            BundleUtils.putFile(args, "KEY_FILE", file);
            return args;
        }
    }

    public static class Builder extends BaseBuilder<Builder> {

        public PhotoDialogFragment show(FragmentManager fm) {
            PhotoDialogFragment dialog = new PhotoDialogFragment();
            dialog.setArguments(buildArguments());
            dialog.show(fm, "PHOTO_DIALOG_FRAGMENT");
            return dialog;
        }
    }
}
