/*
 * Wraps Glide's request builder so every fluent call returns GlideRequest, which keeps the
 * narrower type along a chain. Loading, thumbnail, transition and listener calls delegate to the
 * superclass and return this. The option setters each check the builder's mutable options: if they
 * already are GlideOptions, the matching GlideOptions method is called on them; if not, the
 * current requestOptions are copied into a new GlideOptions before the change. Either way the
 * result is stored back in requestOptions. Instances come from the two package-private
 * constructors: one copies another builder, the other starts from a Glide instance, manager and
 * context.
 */
package com.obnovo.commons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Request builder that keeps its request options as {@link GlideOptions}.
 * Each option reuses the mutable options when they already are {@link GlideOptions},
 * otherwise the current options are first copied into a new {@link GlideOptions}.
 */
@SuppressWarnings("unused")
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
	/**
	 * Copies the state of another builder under a new transcode class; getDownloadOnlyRequest uses
	 * it to turn this request into a File request.
	 */
	GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
		super(transcodeClass, other);
	}

	/**
	 * Creates a fresh builder bound to a Glide instance, request manager and context;
	 * GlideRequests.as creates its typed requests through this constructor.
	 */
	GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	/**
	 * Delegates to the superclass but returns this rather than the superclass result, so the chain
	 * stays typed as GlideRequest; the other plain delegating methods do the same.
	 */
	public GlideRequest<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnailRequest) {
		super.thumbnail(thumbnailRequest);
		return this;
	}

	public GlideRequest<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
		super.transition(transitionOptions);
		return this;
	}

	@Override
	public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
		super.thumbnail(sizeMultiplier);
		return this;
	}

	@Override
	public GlideRequest<TranscodeType> load(Object model) {
		super.load(model);
		return this;
	}

	public GlideRequest<TranscodeType> load(Uri uri) {
		super.load(uri);
		return this;
	}

	@Override
	public GlideRequest<TranscodeType> load(String string) {
		super.load(string);
		return this;
	}

	/**
	 * Unlike the other load overloads, this casts the superclass result instead of returning this,
	 * so it relies on that result being a GlideRequest.
	 */
	public GlideRequest<TranscodeType> load(Integer resourceId) {
		return (GlideRequest) super.load(resourceId);
	}

	@Override
	public GlideRequest<TranscodeType> load(File model) {
		super.load(model);
		return this;
	}

	@Override
	public GlideRequest<TranscodeType> apply(RequestOptions options) {
		super.apply(options);
		return this;
	}

	@Override
	public GlideRequest<TranscodeType> clone() {
		// The cast relies on the superclass clone keeping this object's runtime class.
		return (GlideRequest) super.clone();
	}

	@Override
	protected GlideRequest<File> getDownloadOnlyRequest() {
		// Builds a File-typed copy of this request and applies the inherited DOWNLOAD_ONLY_OPTIONS
		// to it; apply returns its receiver, so the copy itself is returned and this request is
		// left unchanged.
		return new GlideRequest<File>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
	}

	public GlideRequest<TranscodeType> override(int width, int height) {
		// The setters from here down share one pattern. In the else branch, new
		// GlideOptions().apply(requestOptions) carries over every option set earlier before the
		// new one is added. For example, override(200, 100) after a plain RequestOptions that set
		// a placeholder leaves a GlideOptions holding both the placeholder and the 200 by 100
		// size.
		if (getMutableOptions() instanceof GlideOptions) {
			requestOptions = ((GlideOptions) getMutableOptions()).override(width, height);
		} else {
			requestOptions = new GlideOptions().apply(requestOptions).override(width, height);
		}

		return this;
	}

	public GlideRequest<TranscodeType> centerCrop() {
		if (getMutableOptions() instanceof GlideOptions) {
			requestOptions = ((GlideOptions) getMutableOptions()).centerCrop();
		} else {
			requestOptions = new GlideOptions().apply(requestOptions).centerCrop();
		}

		return this;
	}

	public GlideRequest<TranscodeType> placeholder(Drawable drawable) {
		if (getMutableOptions() instanceof GlideOptions) {
			requestOptions = ((GlideOptions) getMutableOptions()).placeholder(drawable);
		} else {
			requestOptions = new GlideOptions().apply(requestOptions).placeholder(drawable);
		}

		return this;
	}

	public GlideRequest<TranscodeType> fitCenter() {
		if (getMutableOptions() instanceof GlideOptions) {
			requestOptions = ((GlideOptions) getMutableOptions()).fitCenter();
		} else {
			requestOptions = new GlideOptions().apply(requestOptions).fitCenter();
		}

		return this;
	}

	public GlideRequest<TranscodeType> placeholder(int id) {
		if (getMutableOptions() instanceof GlideOptions) {
			requestOptions = ((GlideOptions) getMutableOptions()).placeholder(id);
		} else {
			requestOptions = new GlideOptions().apply(requestOptions).placeholder(id);
		}

		return this;
	}

	public GlideRequest<TranscodeType> error(int id) {
		if (getMutableOptions() instanceof GlideOptions) {
			requestOptions = ((GlideOptions) getMutableOptions()).error(id);
		} else {
			requestOptions = new GlideOptions().apply(requestOptions).error(id);
		}

		return this;
	}

	public GlideRequest<TranscodeType> dontAnimate() {
		if (getMutableOptions() instanceof GlideOptions) {
			requestOptions = ((GlideOptions) getMutableOptions()).dontAnimate();
		} else {
			requestOptions = new GlideOptions().apply(requestOptions).dontAnimate();
		}

		return this;
	}

	/**
	 * Clears any transformation set earlier on these options, including one set through centerCrop
	 * or fitCenter.
	 */
	public GlideRequest<TranscodeType> dontTransform() {
		if (getMutableOptions() instanceof GlideOptions) {
			requestOptions = ((GlideOptions) getMutableOptions()).dontTransform();
		} else {
			requestOptions = new GlideOptions().apply(requestOptions).dontTransform();
		}

		return this;
	}

	public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
		if (getMutableOptions() instanceof GlideOptions) {
			requestOptions = ((GlideOptions) getMutableOptions()).diskCacheStrategy(strategy);
		} else {
			requestOptions = new GlideOptions().apply(requestOptions).diskCacheStrategy(strategy);
		}

		return this;
	}

	public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
		if (getMutableOptions() instanceof GlideOptions) {
			requestOptions = ((GlideOptions) getMutableOptions()).skipMemoryCache(skip);
		} else {
			requestOptions = new GlideOptions().apply(requestOptions).skipMemoryCache(skip);
		}

		return this;
	}

	/**
	 * The key becomes part of the cache key, so a new key makes Glide treat the same model as a
	 * different resource.
	 */
	public GlideRequest<TranscodeType> signature(Key key) {
		if (getMutableOptions() instanceof GlideOptions) {
			requestOptions = ((GlideOptions) getMutableOptions()).signature(key);
		} else {
			requestOptions = new GlideOptions().apply(requestOptions).signature(key);
		}

		return this;
	}

	public GlideRequest<TranscodeType> format(DecodeFormat format) {
		if (getMutableOptions() instanceof GlideOptions) {
			requestOptions = ((GlideOptions) getMutableOptions()).format(format);
		} else {
			requestOptions = new GlideOptions().apply(requestOptions).format(format);
		}
		return this;
	}

	/**
	 * Takes only a Bitmap transformation and stores it through GlideOptions.transform, following
	 * the same pattern as the setters above.
	 */
	public GlideRequest<TranscodeType> transform(Transformation<Bitmap> transformation) {
		if (getMutableOptions() instanceof GlideOptions) {
			requestOptions = ((GlideOptions) getMutableOptions()).transform(transformation);
		} else {
			requestOptions = new GlideOptions().apply(requestOptions).transform(transformation);
		}

		return this;
	}

	@Override
	public GlideRequest<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
		super.listener(requestListener);
		return this;
	}

	@Override
	public GlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
		// Unlike listener above, this returns the cast superclass result, which throws
		// ClassCastException if that result is not a GlideRequest.
		return (GlideRequest) super.addListener(requestListener);
	}
}
