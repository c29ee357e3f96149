/*
 * Request manager whose request-building methods hand back GlideRequest, so chains started from it
 * expose the GlideRequest setters. It also makes sure its default options are GlideOptions: a
 * plain RequestOptions is wrapped in one before it reaches the superclass.
 */
package com.obnovo.commons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class GlideRequests extends RequestManager {
	public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	@Override
	protected void setRequestOptions(RequestOptions requestOptions) {
		// A plain RequestOptions is copied into a new GlideOptions, so options stored through this
		// method always have that type.
		if (requestOptions instanceof GlideOptions) { // ensure GlideOptions
			super.setRequestOptions(requestOptions);
		} else {
			super.setRequestOptions(new GlideOptions().apply(requestOptions));
		}
	}

	@Override
	public GlideRequest<Bitmap> asBitmap() {
		return (GlideRequest<Bitmap>) super.asBitmap();
	}

	@Override
	public GlideRequest<Drawable> asDrawable() {
		return (GlideRequest<Drawable>) super.asDrawable();
	}

	@Override
	public GlideRequest<Drawable> load(String s) {
		return (GlideRequest<Drawable>) super.load(s);
	}

	public GlideRequest<Drawable> load(File file) {
		return (GlideRequest<Drawable>) super.load(file);
	}

	public GlideRequest<GifDrawable> asGif() {
		return (GlideRequest<GifDrawable>) super.asGif();
	}

	public GlideRequest<File> asFile() {
		return (GlideRequest<File>) super.asFile();
	}

	@Override
	public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceType) {
		// Creates each typed request itself, passing this manager; the casts in the methods above
		// rely on the superclass building its requests through this method.
		return new GlideRequest<ResourceType>(this.glide, this, resourceType, this.context);
	}
}
