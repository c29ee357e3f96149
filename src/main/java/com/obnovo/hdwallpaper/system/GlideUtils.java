/*
 * Builds Glide requests for Image objects, each tied to a fragment through GlideApp.with. It
 * offers drawable and bitmap loads from the image URL with fade transitions, a GIF load sized from
 * the image's stored dimensions, and center-cropped variants. The loaders return builders that the
 * caller finishes with into(...). downloadFile instead fetches the original file off the main
 * thread and reports through RequestListener.
 */
package com.obnovo.hdwallpaper.system;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.Target;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.spirit.data.Image;

import java.io.File;

public final class GlideUtils {

    /**
     * Applies no crop or size override, only a cross-fade.
     */
    public static RequestBuilder<Drawable> loadDrawable(Fragment fragment, Image image) {
        return GlideApp.with(fragment)
                .load(image.getUrl())
                .transition(DrawableTransitionOptions.withCrossFade());
    }

    /**
     * Fades in with abc_fade_in, while the drawable loaders use withCrossFade.
     */
    public static GlideRequest<Bitmap> loadBitmap(Fragment fragment, Image image) {
        return GlideApp.with(fragment)
                .asBitmap()
                .load(image.getUrl())
                .transition(GenericTransitionOptions.with(com.obnovo.hdwallpaper.R.anim.abc_fade_in));
    }

    /**
     * Decodes at the width and height stored in the Image rather than at the target view's size.
     */
    public static GlideRequest<GifDrawable> loadGifWithSize(Fragment fragment, Image image) {
        GlideRequest<GifDrawable> request = GlideApp.with(fragment)
                .asGif()
                .load(image.getUrl());
        request.override(image.getWidth(), image.getHeight());
        return request.transition(GenericTransitionOptions.with(com.obnovo.hdwallpaper.R.anim.abc_fade_in));
    }

    /**
     * Same source as loadDrawable, but center-cropped to fill the target.
     */
    public static GlideRequest<Drawable> loadFullDrawable(Fragment fragment, Image image) {
        GlideRequest<Drawable> request = GlideApp.with(fragment)
                .load(image.getUrl());
        request.centerCrop();
        return request.transition(DrawableTransitionOptions.withCrossFade());
    }

    public static GlideRequest<Bitmap> loadFullBitmap(Fragment fragment, Image image) {
        GlideRequest<Bitmap> request = GlideApp.with(fragment)
                .asBitmap()
                .load(image.getUrl());
        request.centerCrop();
        return request.transition(GenericTransitionOptions.with(com.obnovo.hdwallpaper.R.anim.abc_fade_in));
    }

    public static void downloadFile(final Fragment fragment, final Image image,
                                    final RequestListener<File> listener) {
        // Glide's get() blocks, so the download runs in the AsyncTask background thread.
        // doInBackground returns either the File or the caught Exception as one Object, and
        // onPostExecute tells them apart with instanceof.
        new AsyncTask<Void, Void, Object>() {

            @Override
            protected Object doInBackground(Void... params) {
                try {
                    // SIZE_ORIGINAL in both dimensions fetches the source at its full size.
                    return GlideApp.with(fragment)
                            .load(image.getUrl())
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // If the fragment has become invalid by the time the download finishes, neither
                // onError nor onResult is called.
                if (FragmentUtils.isInvalid(fragment)) {
                    return;
                }

                if (result instanceof Exception) {
                    listener.onError((Exception) result);
                } else {
                    listener.onResult((File) result);
                }
            }
        }.execute();
    }

    /**
     * Result callback for downloadFile; at most one of its methods runs per download, on the main
     * thread through onPostExecute.
     */
    public interface RequestListener<R> {

        void onError(Exception exception);

        void onResult(R resource);
    }
}
