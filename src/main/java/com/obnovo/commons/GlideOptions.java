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
    /**
     * Each override only narrows the return type so chained calls stay GlideOptions. Each cast
     * requires the superclass to return this object or a clone of it. A plain RequestOptions would
     * throw ClassCastException.
     */
    public final GlideOptions e() {
        return (GlideOptions) super.e();
    }

    @Override
    public final GlideOptions F() {
        // Returns this explicitly rather than casting the superclass result.
        super.F();
        return this;
    }

    @Override
    public final GlideOptions G() {
        return (GlideOptions) super.G();
    }

    @Override
    public final GlideOptions H() {
        return (GlideOptions) super.H();
    }

    @Override
    public final GlideOptions I() {
        return (GlideOptions) super.I();
    }

    public final GlideOptions b() {
        return (GlideOptions) super.b();
    }

    @Override
    public final GlideOptions c(boolean flag) {
        return (GlideOptions) super.c(flag);
    }

    @Override
    public final GlideOptions d() {
        return (GlideOptions) super.d();
    }

    @Override
    public final GlideOptions b(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.b(transformation);
    }

    public final GlideOptions c() {
        return (GlideOptions) super.c();
    }

    @Override
    public final GlideOptions clone() {
        // Object.clone keeps the runtime class, so the copy is still a GlideOptions.
        return (GlideOptions) super.clone();
    }

    @Override
    public final GlideOptions sizeMultiplier(float multiplier) {
        // Glide accepts multipliers from 0 to 1 inclusive and throws IllegalArgumentException
        // otherwise.
        return (GlideOptions) super.sizeMultiplier(multiplier);
    }

    @Override
    public final GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    public final GlideOptions a(Drawable drawable) {
        return (GlideOptions) super.a(drawable);
    }

    @Override
    public final GlideOptions a(int resId) {
        return (GlideOptions) super.a(resId);
    }

    @Override
    public final GlideOptions a(boolean flag) {
        return (GlideOptions) super.a(flag);
    }

    @Override
    public final GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @Override
    public final GlideOptions signature(Key key) {
        return (GlideOptions) super.signature(key);
    }

    @Override
    public final <T> GlideOptions set(Option<T> option, T value) {
        // T ties the value's type to the option, so a mismatched value fails at compile time.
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
        // The argument may be any RequestOptions. Only the returned object must be a GlideOptions.
        return (GlideOptions) super.apply(options);
    }

    @Override
    public final GlideOptions a() {
        return (GlideOptions) super.a();
    }
}
