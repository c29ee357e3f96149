/*
 * Abstract RecyclerView adapter that binds one MediaBox per card: a name, an enabled marker, two
 * rows of up to six Glide-loaded preview slots, and a "+ N" counter. bindBox tags the slots,
 * header and counter with the MediaBox, and the click methods, wired by name in ViewHolder, read
 * that tag back to report a box or a slot index to the subclass. Slot visibility follows the path
 * count, and row visibility also follows screen orientation.
 */
package com.obnovo.hdwallpaper.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.obnovo.commons.view.MeasuredImageView;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;
import com.obnovo.hdwallpaper.spirit.data.MediaBox;

import java.util.List;
import java.util.Locale;

/**
 * Adapter for category boxes. Each box shows a header, up to six previews from MediaBox.getPaths()
 * and a "+N" counter when there are more.
 */
public abstract class ImageBoxesAdapter extends RecyclerView.Adapter<ImageBoxesAdapter.ViewHolder> {

    /**
     * index is the slot position 0 to 5 decoded from the clicked view's id.
     */
    protected abstract void onImageSelected(String categoryId, int index);

    protected abstract void onImageBoxSelected(MediaBox category);

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_image_box;
    }

    /**
     * Binds from a MediaBox rather than a position; callers pass the box meant for this holder.
     */
    public void bindBox(Context context, MediaBox box, ViewHolder holder) {
        bindBoxViews(context, box, holder);
    }

    private void bindBoxViews(Context context, MediaBox box, ViewHolder holder) {
        // The sdcard marker shows only for enabled boxes.
        holder.image_sdcard.setVisibility(box.getEnabled() ? View.VISIBLE : View.GONE);
        // An OGQ box that is not enabled shows the ogq_storage string as its name; every other box
        // shows its sort key.
        boolean isOgq = "OGQ".equals(box.getSortKey()) && !box.getEnabled();
        TextViewUtils.setText(holder.name, isOgq ? context.getString(R.string.ogq_storage) : box.getSortKey());
        // Slots are tagged before the null check, so even hidden slots carry the current box.
        ButterKnife.apply(holder.imageList, tagSetter, box);
        List<String> images = box.getPaths();
        // A null path list hides both rows and all six slots. An empty list still goes through
        // bindImages.
        if (images == null) {
            holder.line_1.setVisibility(View.GONE);
            holder.line_2.setVisibility(View.GONE);
            ButterKnife.apply(holder.imageList, visibilitySetter, false);
        } else {
            bindImages(context, holder, images);
        }

        // The header and counter carry the box under the item_image_box key for onClickImageBox.
        holder.header.setTag(R.layout.item_image_box, box);
        holder.text_count.setTag(R.layout.item_image_box, box);
    }

    private void bindImages(Context context, ViewHolder holder, List<String> images) {
        int size = images.size();
        List<MeasuredImageView> imageList = holder.imageList;
        // Default for layout_more; in the six-or-fewer branch only exactly six paths turn it
        // VISIBLE.
        int visibility = View.INVISIBLE;
        try {
            // In landscape, hidden rows use INVISIBLE and keep their space. Elsewhere they use
            // GONE. The size is never negative, so line_1 is always shown here; line_2 needs at
            // least 4 images.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                holder.line_1.setVisibility(size >= 0 ? View.VISIBLE : View.INVISIBLE);
                holder.line_2.setVisibility(size >= 4 ? View.VISIBLE : View.INVISIBLE);
            } else {
                holder.line_1.setVisibility(size >= 0 ? View.VISIBLE : View.GONE);
                holder.line_2.setVisibility(size >= 4 ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            // If reading the configuration throws, rows fall back to the GONE rules.
            holder.line_1.setVisibility(size >= 0 ? View.VISIBLE : View.GONE);
            holder.line_2.setVisibility(size >= 4 ? View.VISIBLE : View.GONE);
        }
        // Slots past the path count become INVISIBLE rather than GONE, so each row keeps its
        // layout: 4 paths fill slots 0 to 3 and leave 4 and 5 blank.
        for (int i = 0; i < imageList.size(); i++) {
            ImageView image = imageList.get(i);
            if (i < size) {
                image.setVisibility(View.VISIBLE);
                // GIF paths load at original size with source data cached; other paths load as
                // bitmaps. Both set the scale type through their listener when the load ends.
                if (images.get(i).contains(GifLiveWallpaperFileUtils.gifExtension)) {
                    GlideRequest<GifDrawable> request = GlideApp.with(context).asGif().load(images.get(i));
                    request.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    request.error(R.drawable.ic_invalid_thumbnail);
                    request.diskCacheStrategy(DiskCacheStrategy.DATA);
                    request.addListener(new ScaleTypeGifRequestListener(image)).into(image);
                } else {
                    GlideRequest<Bitmap> request = GlideApp.with(context).asBitmap().load(images.get(i)).addListener(new ScaleTypeRequestListener(image));
                    request.error(R.drawable.ic_invalid_thumbnail);
                    request.into(image);
                }
            } else {
                image.setVisibility(View.INVISIBLE);
            }
        }

        // More than six paths show the counter with size - 5, so 10 paths give "+ 5"; exactly six
        // show layout_more without a counter, and fewer hide layout_more but keep its space.
        if (size > 6) {
            holder.layout_more.setVisibility(View.VISIBLE);
            holder.text_count.setVisibility(View.VISIBLE);
            holder.text_count.setText(String.format(Locale.US, "+ %d", images.size() - 5));
        } else {
            if (size == 6) {
                visibility = View.VISIBLE;
            }
            holder.layout_more.setVisibility(visibility);
            holder.text_count.setVisibility(View.GONE);
        }
    }

    /* Click listeners */

    @CalledByReflection
    public void onClickImage(View view) {
        // image_1 and any unlisted id keep index 0.
        int index = 0;
        switch (view.getId()) {
            case R.id.image_2:
                index = 1;
                break;
            case R.id.image_3:
                index = 2;
                break;
            case R.id.image_4:
                index = 3;
                break;
            case R.id.image_5:
                index = 4;
                break;
            case R.id.image_6:
                index = 5;
                break;
        }
        // The tag was set by tagSetter in bindBoxViews, and the box's id names the category.
        MediaBox category = (MediaBox) view.getTag(R.layout.item_image_box);
        onImageSelected(category.getId(), index);
    }

    @CalledByReflection
    public void onClickImageBox(View view) {
        MediaBox category = (MediaBox) view.getTag(R.layout.item_image_box);
        onImageBoxSelected(category);
    }

    public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(viewType, parent, false);
        return new ViewHolder(itemView, this);
    }

    /**
     * The constructor runs once per holder: it sets ratio 1 on every slot and wires slot clicks to
     * onClickImage and header and counter clicks to onClickImageBox, all by method name.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View header;
        ImageView image_sdcard;
        TextView name;
        FrameLayout layout_more;
        LinearLayout line_1;
        LinearLayout line_2;
        TextView text_count;
        List<MeasuredImageView> imageList;
        public ViewHolder(View view, Object clickListener) {
            super(view);
            ButterKnife.bind(this, view);
            for (MeasuredImageView measuredImageView : this.imageList) {
                measuredImageView.setRatio(1);
                ListenerUtils.setOnClickListener(measuredImageView, clickListener, "onClickImage");
            }
            ListenerUtils.setOnClickListener(text_count, clickListener, "onClickImageBox");
            ListenerUtils.setOnClickListener(header, clickListener, "onClickImageBox");
        }
    }

    /**
     * Hides slots with INVISIBLE, not GONE, matching the per-slot rule in bindImages.
     */
    private ButterKnife.Setter<ImageView, Boolean> visibilitySetter = new ButterKnife.Setter<ImageView, Boolean>() {
        @Override
        public void set(ImageView view, Boolean value, int index) {
            view.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
        }
    };
    /**
     * Uses the item_image_box layout id as the tag key, which meets View.setTag's need for a
     * resource id key and is the key the click methods read.
     */
    private ButterKnife.Setter<ImageView, MediaBox> tagSetter = new ButterKnife.Setter<ImageView, MediaBox>() {
        @Override
        public void set(ImageView view, MediaBox mediaBox, int index) {
            view.setTag(R.layout.item_image_box, mediaBox);
        }
    };

    /**
     * Sets CENTER_CROP when a bitmap loads and CENTER when it fails, so the error drawable is
     * drawn at its own size instead of cropped; returning false leaves Glide's normal handling in
     * place.
     */
    private class ScaleTypeRequestListener implements RequestListener<Bitmap> {
        private ImageView imageView;

        public ScaleTypeRequestListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return false;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            return false;
        }
    }

    /**
     * Same scale-type rules as ScaleTypeRequestListener, applied to GIF loads.
     */
    private class ScaleTypeGifRequestListener implements RequestListener<GifDrawable> {
        private ImageView imageView;

        public ScaleTypeGifRequestListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
            this.imageView.setScaleType(ImageView.ScaleType.CENTER);
            return false;
        }

        @Override
        public boolean onResourceReady(GifDrawable gifDrawable, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return false;
        }
    }

}
