/*
 * Abstract RecyclerView adapter for selectable thumbnails. Subclasses supply each item's path,
 * selection state and selection order, and handle toggling and clicks. Binding tags the checkbox
 * and container with the position, shows the checked state, selection border and order number, and
 * loads the image with Glide. GIF paths load as animated GIFs and other paths load as bitmaps with
 * a fade-in. Each ViewHolder wires its clicks by method name to onCheckImage and onClickImage,
 * which read the position back from the view tag.
 */
package com.obnovo.hdwallpaper.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.GenericTransitionOptions;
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
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;

public abstract class GalleryThumbnailAdapter
    extends RecyclerView.Adapter<GalleryThumbnailAdapter.ViewHolder> {

  /**
   * Tags are reset on every bind because holders are recycled, and the click handlers rely on them
   * to find the current position.
   */
  private void setViewTags(Context context, ViewHolder holder, int position) {
    holder.checkbox.setTag(position);
    holder.container.setTag(position);
    loadThumbnail(context, holder, position);
  }

  private void loadThumbnail(Context context, final ViewHolder holder, int index) {
    String imagePath = getPath(index);
    holder.checkbox.setChecked(isSelected(index));
    int selectedBorderVisibility = (isSelected(index) ? View.VISIBLE : View.GONE);
    holder.border.setVisibility(selectedBorderVisibility);
    if (holder.order != null) {
      // A selected item shows its order plus one, so getOrder 0 shows "1". An unselected item gets
      // empty text, so a recycled holder never keeps an old number.
      holder.order.setText(isSelected(index) ? String.valueOf(getOrder(index) + 1) : "");
    }
    // The GIF branch matches the extension anywhere in the path. A null or empty path takes the
    // bitmap branch.
    if (imagePath != null
        && !imagePath.isEmpty()
        && imagePath.contains(GifLiveWallpaperFileUtils.gifExtension)) {
      GlideRequest<GifDrawable> glideRequest = GlideApp.with(context)
          .asGif()
          .load(imagePath);
      // DiskCacheStrategy.DATA caches the source data, and SIZE_ORIGINAL loads the GIF at full
      // size.
      glideRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
      glideRequest.error(R.drawable.ic_invalid_thumbnail);
      glideRequest.override(
          Target.SIZE_ORIGINAL,
          Target.SIZE_ORIGINAL);
      glideRequest.listener(new RequestListener<GifDrawable>() {
        @Override public boolean onLoadFailed(@Nullable GlideException e, Object model,
            Target<GifDrawable> target, boolean isFirstResource) {
          // Returning false lets Glide still apply the error drawable set above, with the invalid
          // background behind it.
          holder.image.setBackgroundResource(R.drawable.ic_invalid);
          return false;
        }

        @Override public boolean onResourceReady(GifDrawable resource, Object model,
            Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
          return false;
        }
      }).into(holder.image);
    } else {
      GlideRequest<Bitmap> glideRequest = GlideApp.with(context)
          .asBitmap()
          .load(imagePath);
      glideRequest.error(R.drawable.ic_invalid_thumbnail);
      glideRequest.transition(
          GenericTransitionOptions.with(R.anim.abc_fade_in))
          .listener(new RequestListener<Bitmap>() {
            @Override public boolean onLoadFailed(@Nullable GlideException e, Object model,
                Target<Bitmap> target, boolean isFirstResource) {
              holder.image.setBackgroundResource(R.drawable.ic_invalid);
              return false;
            }

            @Override public boolean onResourceReady(Bitmap resource, Object model,
                Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
              return false;
            }
          }).into(holder.image);
    }
  }

  /**
   * These overloads take a Context or LayoutInflater, so they do not replace RecyclerView's own
   * onCreateViewHolder and onBindViewHolder, which subclasses can route through them.
   */
  public void bindViewHolder(Context context, ViewHolder holder, int position) {
    setViewTags(context, holder, position);
  }

  @CalledByReflection public void onCheckImage(View view) {
    // The tag is the Integer stored by setViewTags. The cast throws if the view was never bound,
    // and negative positions are ignored.
    int index = (int) view.getTag();
    if (index >= 0) {
      toggleCheck(index, view);
    }
  }

  @CalledByReflection public void onClickImage(View view) {
    int index = (int) view.getTag();
    if (index >= 0) {
      onItemClicked(index);
    }
  }

  public ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup container,
      int viewType) {
    // viewType is used directly as the layout resource id to inflate.
    return new ViewHolder(layoutInflater.inflate(viewType, container, false), this);
  }

  protected abstract String getPath(int index);

  protected abstract void toggleCheck(int index, View view);

  protected abstract int getOrder(int index);

  protected abstract boolean isSelected(int index);

  protected abstract void onItemClicked(int index);

  public static class ViewHolder extends RecyclerView.ViewHolder {
    ImageView image;
    TextView order;
    CheckBox checkbox;
    View container;
    View border;

    /**
     * Fields are bound before the listeners are attached. The method names must match the
     * reflectively called adapter methods.
     */
    public ViewHolder(View view, Object adapter) {
      super(view);
      ButterKnife.bind(this, view);
      ListenerUtils.setOnClickListener(checkbox, adapter, "onCheckImage");
      ListenerUtils.setOnClickListener(container, adapter, "onClickImage");
    }
  }
}
