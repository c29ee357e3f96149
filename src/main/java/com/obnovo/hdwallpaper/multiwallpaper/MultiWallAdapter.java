/*
 * Base RecyclerView adapter for a grid of images, where subclasses supply each position's image
 * path, checked state and click handling. Every item uses the item_background layout; the holder
 * binds its views by id and routes clicks by method name to onClickImage. bindItem stores the
 * position in the item's tag and fills the views, and onClickImage reads that tag back to call
 * onItemClicked.
 */
package com.obnovo.hdwallpaper.multiwallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.commons.view.MeasuredFrameLayout;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;

public abstract class MultiWallAdapter extends RecyclerView.Adapter<MultiWallAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        MeasuredFrameLayout container;
        ViewGroup nativeAdContainer;
        MeasuredFrameLayout nativeAdMainContent;
        ImageView image;
        ImageView favoriteSign;
        TextView extra;
        ImageView check;

        public ViewHolder(View view, Object controller) {
            super(view);
            ButterKnife.bind(this, view);
            // Routes clicks on the item to the controller's "onClickImage" method
            ListenerUtils.setOnClickListener(view, controller, "onClickImage");
        }
    }

    private void prepareItem(final Context context, final ViewHolder holder, final int position) {
        // onClickImage reads this tag, so it has to be set again each time a recycled view is
        // rebound.
        holder.itemView.setTag(position);

        bindItemView(context, holder, position);
    }

    private void bindItemView(final Context context, final ViewHolder holder, final int position) {

        holder.container.setRatio(1.0);
        holder.container.setBackgroundColor(Color.TRANSPARENT);
        // The check mark shows only for positions the subclass reports as checked.
        holder.check.setVisibility(isChecked(position) ? View.VISIBLE : View.GONE);

        final String imagePath = getImageUrl(position);
        // Anything not containing the GIF extension, including null or empty paths, goes through
        // Glide; GIF paths hide the image view entirely.
        if (imagePath == null || imagePath.isEmpty() || !imagePath.contains(GifLiveWallpaperFileUtils.gifExtension)) {
            holder.image.setVisibility(View.VISIBLE);
            final GlideRequest request = GlideApp.with(context).asBitmap().load(imagePath);
            request.centerCrop();
            request.transition(GenericTransitionOptions.with(R.anim.abc_fade_in))
                    .addListener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // On failure the invalid icon is set as background; returning false
                            // still lets Glide apply its normal failure handling.
                            holder.image.setBackgroundResource(R.drawable.ic_invalid);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }

        // The favorite mark is always hidden in this list.
        holder.favoriteSign.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type, so the layout id doubles as the view type that onCreateViewHolder
        // inflates.
        return R.layout.item_background;
    }

    public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int viewType) {
        // The adapter itself is passed as controller, so item clicks reach its onClickImage
        // method.
        return new ViewHolder(inflater.inflate(viewType, viewGroup, false), this);
    }

    public void bindItem(Context context, ViewHolder holder, int position) {
        prepareItem(context, holder, position);
    }

    @CalledByReflection
    public void onClickImage(View view) {
        int position = (Integer) view.getTag();
        // Negative positions are ignored.
        if (position >= 0) onItemClicked(position);
    }

    protected abstract void onItemClicked(int position);

    protected abstract String getImageUrl(int position);

    protected abstract Boolean isChecked(int position);
}
