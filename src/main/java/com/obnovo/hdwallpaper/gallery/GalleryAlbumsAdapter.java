/*
 * Shows albums as rows with a title, one thumbnail and a selection border, and leaves data and
 * selection to subclasses through getAlbum, isSelected and selectAlbum. Binding stores the album
 * and its position as tags on the row's container. The holder registers onClickAlbum by name on
 * that container, and the method reads both tags back to call selectAlbum. Thumbnails load as an
 * animated GIF or a bitmap depending on the URL, and request listeners switch the image between
 * centered for the error icon and cropped for a loaded image.
 */
package com.obnovo.hdwallpaper.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.commons.utils.TextViewUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;
import com.obnovo.hdwallpaper.spirit.data.MediaBox;

import java.util.List;

public abstract class GalleryAlbumsAdapter extends RecyclerView.Adapter<GalleryAlbumsAdapter.ViewHolder>
{
	@Override
	public int getItemViewType(int position)
	{
		// Every row uses the album layout, whose resource id doubles as the view type that is
		// inflated on creation.
		return R.layout.item_gallery_album;
	}

	/**
	 * Not an adapter override; subclasses call it from their own onCreateViewHolder and pass the
	 * inflater to use.
	 */
	public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType)
	{
		View v = inflater.inflate(viewType, parent, false);
		return new ViewHolder(v, this);
	}

	public void bindAlbum(Context context, int position, ViewHolder holder)
	{
		MediaBox mediaBox = getAlbum(position);

		// A disabled album keyed 'OGQ' is titled with the storage string; any other album,
		// including an enabled 'OGQ' one, shows its sort key.
		boolean storageBtnMode = "OGQ".equals(mediaBox.getSortKey())
				&& !mediaBox.getEnabled();
		String title = storageBtnMode ? context.getString(R.string.ogq_storage) : mediaBox.getSortKey();
		TextViewUtils.setText(holder.titleView, title);
		// For albums the path list holds thumbnail URLs, and only the first is loaded. A null list
		// hides the container.
		List<String> urls = mediaBox.getPaths();
		if (urls == null) {
			holder.containerView.setVisibility(View.GONE);
		} else {
			holder.containerView.setVisibility(View.VISIBLE);
			loadThumbnail(context, holder, urls.get(0));
		}

		holder.containerView.setTag(mediaBox);
		// The position is stored under the container's own id as key, which keeps the default tag
		// free for the album; onClickAlbum reads both.
		holder.containerView.setTag(holder.containerView.getId(), position);
		// Border visibility is set on every bind so a recycled row does not keep an earlier
		// selection.
		holder.border.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);
	}

	@CalledByReflection
	public void onClickAlbum(View v)
	{
		// Both tags were set in bindAlbum for the row currently shown, so the click reports that
		// album and position.
		int position = (int) v.getTag(v.getId());
		MediaBox mediaBox = (MediaBox) v.getTag();

		selectAlbum(mediaBox, position);
	}

	protected abstract MediaBox getAlbum(int position);

	protected abstract boolean isSelected(int position);

	protected abstract void selectAlbum(MediaBox album, int position);

	private ButterKnife.Setter<ImageView, MediaBox> tagSetter = new ButterKnife.Setter<ImageView, MediaBox>()
	{
		@Override
		public void set(ImageView view, MediaBox value, int index)
		{
			view.setTag(R.layout.item_image_box, value);
		}
	};

	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		TextView titleView;

		ImageView imageView;

		View border;

		View containerView;

		public ViewHolder(View v, Object handler)
		{
			super(v);
			ButterKnife.bind(this, v);

			// The handler method is found by the name onClickAlbum, so renaming it breaks clicks
			// without a compile error.
			ListenerUtils.setOnClickListener(containerView, handler, "onClickAlbum");
		}
	}

	private ButterKnife.Setter<ImageView, Boolean> visibilitySetter = new ButterKnife.Setter<ImageView, Boolean>()
	{
		@Override
		public void set(ImageView view, Boolean value, int index)
		{
			view.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
		}
	};

	private void loadThumbnail(Context context, ViewHolder holder, String url)
	{
		// A URL containing the GIF extension anywhere loads as an animated GIF at full size, with
		// the source data cached on disk; every other URL loads as a bitmap. Both show the invalid
		// thumbnail icon on failure.
		if (url.contains(GifLiveWallpaperFileUtils.gifExtension)) {
			GlideRequest<GifDrawable> request = GlideApp.with(context).asGif().load(url);
			request.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
			request.error(R.drawable.ic_invalid_thumbnail);
			request.diskCacheStrategy(DiskCacheStrategy.DATA);
			request.addListener(new MyGifRequestListener(holder.imageView)).into(holder.imageView);
		} else {
			GlideRequest<Bitmap> request = GlideApp.with(context).asBitmap().load(url)
					.addListener(new MyRequestListener(holder.imageView));
			request.error(R.drawable.ic_invalid_thumbnail);
			request.into(holder.imageView);
		}
	}

	private class MyGifRequestListener implements RequestListener<GifDrawable>
	{
		/**
		 * Each listener holds the image view of one load so it can change that view's scale type
		 * when the result arrives.
		 */
		private ImageView imageView;

		public MyGifRequestListener(ImageView imageView)
		{
			this.imageView = imageView;
		}

		@Override
		public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource)
		{
			// On failure the error icon is centered unscaled; returning false lets Glide still
			// place it in the view.
			imageView.setScaleType(ImageView.ScaleType.CENTER);

			return false;
		}

		@Override
		public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource)
		{
			// A loaded GIF is center-cropped to fill the view; returning false leaves the display
			// to Glide.
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			return false;
		}
	}

	private class MyRequestListener implements RequestListener<Bitmap>
	{
		private ImageView imageView;

		public MyRequestListener(ImageView imageView)
		{
			this.imageView = imageView;
		}

		@Override
		public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource)
		{
			// Same scale handling as the GIF listener, applied to bitmap loads.
			imageView.setScaleType(ImageView.ScaleType.CENTER);

			return false;
		}

		@Override
		public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource)
		{
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			return false;
		}
	}
}
