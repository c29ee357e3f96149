/*
 * Overrides the option setters of Glide's RequestOptions: each one delegates to the parent and
 * casts the object it returns. The casts hold because the parent returns either this instance or a
 * clone of it, and cloning keeps the runtime class. A chain started on GlideOptions therefore
 * stays GlideOptions. lock and autoClone decide which of the two comes back: after autoClone, a
 * setter called on the locked object changes a copy and leaves the shared instance untouched.
 */
package com.obnovo.commons;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

// RequestOptions whose chained calls return GlideOptions
public final class GlideOptions extends RequestOptions implements Cloneable {
    public final GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    public final GlideOptions lock() {
        // Returns this itself instead of casting the parent's result. The effect is the same
        // object.
        super.lock();
        return this;
    }

    @Override
    public final GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    @Override
    public final GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @Override
    public final GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    public final GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    public final GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.useAnimationPool(flag);
    }

    @Override
    public final GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    @Override
    public final GlideOptions transform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    public final GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    @Override
    public final GlideOptions clone() {
        // Object.clone keeps the runtime class, which is what makes this cast valid.
        return (GlideOptions) super.clone();
    }

    @Override
    public final GlideOptions sizeMultiplier(float multiplier) {
        // Glide accepts only values from 0 to 1. For example, 0.5 loads the image at half the
        // target size.
        return (GlideOptions) super.sizeMultiplier(multiplier);
    }

    @Override
    public final GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // For example, DiskCacheStrategy.NONE keeps this request's data out of the disk cache.
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    public final GlideOptions placeholder(Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @Override
    public final GlideOptions placeholder(int resId) {
        return (GlideOptions) super.placeholder(resId);
    }

    @Override
    public final GlideOptions skipMemoryCache(boolean flag) {
        // true keeps the loaded result out of the memory cache.
        return (GlideOptions) super.skipMemoryCache(flag);
    }

    @Override
    public final GlideOptions override(int width, int height) {
        // Sets a fixed target size in pixels. For example, override(200, 100) decodes for a 200 by
        // 100 target regardless of the view's size.
        return (GlideOptions) super.override(width, height);
    }

    @Override
    public final GlideOptions signature(Key key) {
        // The key becomes part of the cache key, so a different key makes Glide treat the load as
        // a new one.
        return (GlideOptions) super.signature(key);
    }

    @Override
    public final <T> GlideOptions set(Option<T> option, T value) {
        // The value's type must match the Option's type parameter, which the compiler enforces
        // through T.
        return (GlideOptions) super.set(option, value);
    }

    @Override
    public final GlideOptions decode(Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    public final GlideOptions format(DecodeFormat format) {
        return (GlideOptions) super.format(format);
    }

    @Override
    public final GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @Override
    public final GlideOptions apply(RequestOptions options) {
        // Copies onto this object only the options that were set on the argument.
        return (GlideOptions) super.apply(options);
    }

    @Override
    public final GlideOptions autoClone() {
        // After this call, setters on the locked options return a modified clone instead of
        // throwing.
        return (GlideOptions) super.autoClone();
    }
}
