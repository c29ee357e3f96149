/*
 * Base class for the cover slider's pages. Builder-style setters collect text, URLs, file paths
 * and like state. A subclass's createView inflates a layout, assigns kenBurnsView and imageView,
 * and then calls setupView. setupView connects the click listener, reports onStart to the
 * ImageLoadListener, and loads the main image and a circle-cropped avatar through Glide,
 * preferring a ready bitmap, then a local file path, then a URL. The static hasNavigationBar
 * helper lets subclasses adjust margins.
 */
package com.obnovo.hdwallpaper.coverslider.sliderTypes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.hdwallpaper.coverslider.R;
import com.obnovo.hdwallpaper.coverslider.bitmap.CircleTransform;
import com.obnovo.hdwallpaper.coverslider.kenburns.KenBurnsView;

import java.io.File;

public abstract class BaseSliderView {


    protected Context context;
    /**
     * Notified by setupView: onStart before loading, and onEnd(false) when the main image fails.
     */
    private ImageLoadListener imageLoadListener;
    protected OnSliderClickListener clickListener;

    public static final String TAG = BaseSliderView.class.getSimpleName();
    protected KenBurnsView kenBurnsView;
    protected ImageView imageView;
    private String description;
    private String url;
    private String imageFilePath;

    private String imageUrl;
    private String avatarUrl;
    private String avatarFilePath;

    private boolean enabled;
    private String title;
    private String userName;

    private String subtitle;
    private String licenseType;
    private String licenseLinkUrl;
    private Bitmap imageBitmap;
    private Bitmap avatarBitmap;

    private File file;

    private int index = 0;

    private Bundle bundle;

    protected long photoId;
    protected boolean liked;

    /**
     * Set by subclasses, for example OwnerSliderView stores the result of hasNavigationBar here.
     */
    protected boolean navigationBarVisible = false;

    /**
     * Scale type of the slider image
     */
    private ScaleType scaleType = ScaleType.Fit;

    public enum ScaleType {
        CenterCrop, CenterInside, Fit, FitCenterCrop
    }

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    /**
     * 설정 url
     * @param url
     * @return
     */
    public BaseSliderView setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Description
     * @param description
     * @return
     */
    public BaseSliderView setDescription(String description) {
        this.description = description;
        return this;
    }

    public BaseSliderView setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    /**
     * Title
     * @param title
     * @return
     */
    public BaseSliderView setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLiked() { return liked; }

    /**
     * Uses INVISIBLE, not GONE, so the image keeps its place in the layout.
     */
    public void hide() {
        if(null != kenBurnsView) {
            if (kenBurnsView.getVisibility() == View.VISIBLE) {
                kenBurnsView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void show() {
        if(null != kenBurnsView) {
            kenBurnsView.setVisibility(View.VISIBLE);
        }
    }

    public BaseSliderView setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public BaseSliderView setLicenseType(String licenseType) {
        this.licenseType = licenseType;
        return this;
    }

    public BaseSliderView setLicenseLinkUrl(String licenseLinkUrl) {
        this.licenseLinkUrl = licenseLinkUrl;
        return this;
    }

    /**
     * get bundle
     * @return
     */
    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Context
     * @return
     */
    public Context getContext() {
        return context;
    }

    /**
     * Get title
     * @return
     */
    public String getTitle() {
        return title;
    }

    public String getUserName() {
        return userName;
    }

    public BaseSliderView setImageUrls(String imageUrl, String avatarUrl, String imageFilePath, String avatarFilePath) {
        // Throws once file is non-null or index is nonzero. Otherwise the four values simply
        // overwrite any earlier ones.
        if(file != null || index != 0)
            throw new IllegalStateException("Call multi image function," +
                    "you only have permission to call it once");
        this.imageUrl = imageUrl;
        this.avatarUrl = avatarUrl;
        this.imageFilePath = imageFilePath;
        this.avatarFilePath = avatarFilePath;

        return this;
    }

    public BaseSliderView setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public BaseSliderView setPhotoIdAndLiked(long photoId, boolean liked) {
        this.photoId = photoId;
        this.liked = liked;
        return this;
    }

    /**
     * Get url
     * @return
     */
    public String getUrl() {
        return this.url;
    }

    /**
     * Set {@link ImageLoadListener} to view
     * @param imageLoadListener
     */
    public void setImageLoadListener(ImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    public abstract View createView();

    /**
     * Binds the click handler and loads the slider and avatar images into the given view
     */
    protected void setupView(final View view) {

        // Captured so that the anonymous listeners can pass this slider to callbacks.
        final BaseSliderView me = this;

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.onSliderClick(me);
                }
            }
        });

        // If the subclass did not assign kenBurnsView, the click handler is still bound, but
        // onStart is not reported and no image or avatar is loaded.
        if(kenBurnsView == null) return;

        if(imageLoadListener != null) {
            imageLoadListener.onStart(me);
        }

        // A ready bitmap skips Glide and hides the loading bar immediately.
        if(imageBitmap != null) {

            kenBurnsView.setImageBitmap(imageBitmap);
            view.findViewById(R.id.loading_bar).setVisibility(View.GONE);

        } else {

            // imageFilePath wins when non-empty. For example, imageFilePath "" with imageUrl
            // "a.jpg" loads "a.jpg".
            String image = TextUtils.isEmpty(imageFilePath) ? imageUrl : imageFilePath;

            try {
                GlideRequest<Bitmap> request = GlideApp.with(context).asBitmap().load(image);
                request.format(DecodeFormat.PREFER_ARGB_8888);
                request = request.addListener(new RequestListener<Bitmap>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                        // The error is logged only when its text is non-empty.
                        if(null != e && !TextUtils.isEmpty(e.toString())) {
                            Log.e(TAG, "### loading Failed. Exception: " + e.toString());
                        }

                        if(imageLoadListener != null) {
                            imageLoadListener.onEnd(false, me);
                        }
                        // Returning false lets Glide continue its normal failure handling on the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                        // Hides the loading bar; returning false lets Glide put the bitmap into
                        // kenBurnsView.
                        view.findViewById(R.id.loading_bar).setVisibility(View.GONE);
                        return false;
                    }

                });
                request.dontTransform();
                request.into(kenBurnsView);

            } catch (Exception exception) {
                // An exception while building the request is only logged; the listener gets no
                // onEnd.
                Log.e(TAG, "#####Load image got exception: ", exception);
            }

        }


        String avatar = "";

        if(avatarBitmap != null) {

            imageView.setImageBitmap(avatarBitmap);

        } else {

            // The avatar is loaded only when there is an avatar URL or a title. An avatarFilePath
            // alone leads to the else branch, which hides the description layout.
            if (!TextUtils.isEmpty(avatarUrl) || !(TextUtils.isEmpty(title))) {

                // avatarFilePath wins when non-empty. Otherwise avatarUrl is used, which may
                // itself be empty when only a title is set.
                avatar = TextUtils.isEmpty(avatarFilePath) ? avatarUrl : avatarFilePath;

                try {
                    GlideRequest<Bitmap> request = GlideApp.with(context).asBitmap().load(avatar);
                    request.transform(new CircleTransform());
                    request = request.addListener(new RequestListener<Bitmap>() {

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            if (null != e && !TextUtils.isEmpty(e.toString())) {
                                Log.e(TAG, "### loading avatar Failed. Exception: " + e.toString());
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }

                    });
                    // This drawable is shown if loading fails, including when avatar ends up empty
                    // because only a title was set.
                    request.error(R.drawable.circle_bg_normal);
                    request.into(imageView);
                } catch (Exception exception) {
                    Log.e(TAG, "#####Load avatar image got exception: ", exception);
                }

            } else {
                view.findViewById(R.id.description_layout).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the framework's config_showNavigationBar value when that resource exists. Otherwise
     * it infers a navigation bar when the device has neither a permanent menu key nor a hardware
     * back key. Below Ice Cream Sandwich it returns false.
     */
    public static boolean hasNavigationBar(Context context) {

        boolean hasNavBar = false;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            Resources rs = context.getResources();
            if (rs != null) {
                int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
                // getIdentifier returns 0 when the resource is not found, which sends control to
                // the key-based fallback.
                if (id > 0) {
                    return rs.getBoolean(id);
                }
            }
            boolean hasDeviceKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (!hasDeviceKey && !hasBackKey) {
                hasNavBar = true;
            }
        }
        return hasNavBar;
    }

    /**
     * the place to add slider click event
     */
    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    /**
     * Slider load listener
     */
    public interface ImageLoadListener {
        /**
         * Called from setupView before any Glide request starts, and only when kenBurnsView is
         * set.
         */
        void onStart(BaseSliderView target);

        /**
         * when the image in slider is load successful or failed,
         * the method will be invoke.
         * @param target
         */
        void onEnd(boolean result, BaseSliderView target);
    }
}
