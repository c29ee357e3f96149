/*
 * Binds one card per video box: a name, a storage icon, up to six thumbnails with durations in two
 * rows, and a "more" area when the box holds six or more videos. bindBox tags the image views,
 * header and count label with the box under the item_video_box key. The click handlers read that
 * tag back to call onVideoSelected with the box id and image index, or onVideoBoxSelected with the
 * whole box. Subclasses supply these two reactions, and ViewHolder wires the views to the handlers
 * by method name.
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
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.commons.utils.TextViewUtils;
import com.obnovo.commons.view.MeasuredImageView;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.VideoBox;

import java.util.List;
import java.util.Locale;

public abstract class VideoBoxesAdapter extends RecyclerView.Adapter<VideoBoxesAdapter.ViewHolder> {

    /**
     * Applied only with false in this adapter, making every image INVISIBLE so hidden thumbnails
     * keep their grid space instead of collapsing.
     */
    private ButterKnife.Setter<ImageView, Boolean> visibilitySetter = new ButterKnife.Setter<ImageView, Boolean>() {
        @Override
        public void set(final ImageView view, final Boolean value, final int index) {
            view.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
        }
    };
    /**
     * The layout id serves as the tag key, so the box sits on each view apart from any plain tag.
     */
    private ButterKnife.Setter<ImageView, VideoBox> tagSetter = new ButterKnife.Setter<ImageView, VideoBox>() {
        @Override
        public void set(final ImageView view, final VideoBox value, final int index) {
            view.setTag(R.layout.item_video_box, value);
        }
    };

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_video_box;
    }

    public ViewHolder onCreateViewHolder(final LayoutInflater inflater, final ViewGroup parent, final int viewType) {
        return new ViewHolder(inflater.inflate(viewType, parent, false), this);
    }

    public void bind(final Context context, final VideoBox box, final ViewHolder holder) {
        bindBox(context, box, holder);
    }

    private void bindBox(final Context context, final VideoBox box, final ViewHolder holder) {
        // The SD-card icon shows only for enabled boxes and is removed from the layout otherwise.
        holder.image_sdcard.setVisibility(box.getEnabled() ? View.VISIBLE : View.GONE);
        int boxNameId = 0;
        // A disabled box whose sort key is "OGQ" is shown under the ogq_storage string; every
        // other box shows its sort key as the name.
        if ("OGQ".equals(box.getSortKey()) && !box.getEnabled()) {
            boxNameId = R.string.ogq_storage;
        }
        String boxName = box.getSortKey();
        if (boxNameId != 0) {
            boxName = context.getString(boxNameId);
        }
        TextViewUtils.setText(holder.name, boxName);
        // Tags are set before the paths check, so clicks on a card resolve to the box bound last
        // even when its images are hidden.
        ButterKnife.apply(holder.imageList, tagSetter, box);
        // A box with null paths hides both rows and all six images; an empty list instead goes
        // through bindVideoImages.
        if (box.getPaths() == null) {
            holder.line_1.setVisibility(View.GONE);
            holder.line_2.setVisibility(View.GONE);
            ButterKnife.apply(holder.imageList, visibilitySetter, false);
        } else {
            bindVideoImages(context, holder, box);
        }
        holder.header.setTag(R.layout.item_video_box, box);
        holder.text_count.setTag(R.layout.item_video_box, box);
    }

    @CalledByReflection
    public void onClickVideo(final View view) {
        // the first image and any other view map to index 0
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
        // The tag comes from tagSetter in bindBox; index picks the video within that box.
        final VideoBox videoBox = (VideoBox) view.getTag(R.layout.item_video_box);
        onVideoSelected(videoBox.getId(), index);
    }

    @CalledByReflection
    public void onClickVideoBox(final View view) {
        final VideoBox videoBox = (VideoBox) view.getTag(R.layout.item_video_box);
        onVideoBoxSelected(videoBox);
    }

    private void bindVideoImages(final Context context, final ViewHolder viewHolder, final VideoBox box) {
        final List<String> images = box.getPaths();
        final int size = images.size();
        final List<TextView> timeList = viewHolder.timeList;
        final List<MeasuredImageView> imageList = viewHolder.imageList;
        try {
            // In landscape, hidden rows keep their space. Otherwise they collapse, and the catch
            // falls back to the collapsing layout.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // line_1 stays visible whenever paths is non-null because size is never negative;
                // line_2 needs at least four images, so three images show only the first row.
                viewHolder.line_1.setVisibility(size >= 0 ? View.VISIBLE : View.INVISIBLE);
                viewHolder.line_2.setVisibility(size >= 4 ? View.VISIBLE : View.INVISIBLE);
            } else {
                viewHolder.line_1.setVisibility(size >= 0 ? View.VISIBLE : View.GONE);
                viewHolder.line_2.setVisibility(size >= 4 ? View.VISIBLE : View.GONE);
            }
        } catch (Exception ex) {
            viewHolder.line_1.setVisibility(size >= 0 ? View.VISIBLE : View.GONE);
            viewHolder.line_2.setVisibility(size >= 4 ? View.VISIBLE : View.GONE);
        }
        // Walks all six slots: slots below size get a thumbnail and a duration, the rest remove
        // their time label but keep the image's space.
        for (int index = 0; index < imageList.size(); ++index) {
            final TextView textView = timeList.get(index);
            final ImageView imageView = imageList.get(index);
            if (index < size) {
                final GlideRequest<Bitmap> request = GlideApp.with(context).asBitmap().load(images.get(index));
                request.listener(new ScaleTypeRequestListener(imageView));
                request.error(R.drawable.ic_invalid_thumbnail).into(imageView);
                // getTimestamps must have an entry for every image index shown here.
                textView.setText(VideoBox.formatDuration(box.getTimestamps().get(index)));
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.INVISIBLE);
            }
        }
        // Six slots show at most six videos; beyond that the count label shows how many there are
        // past the first five, so nine paths give "+ 4". Exactly six shows the more area without a
        // count, and fewer hide it while keeping its space.
        if (size > 6) {
            viewHolder.layout_more.setVisibility(View.VISIBLE);
            viewHolder.text_count.setVisibility(View.VISIBLE);
            viewHolder.text_count.setText(String.format(Locale.US, "+ %d", images.size() - 5));
        } else if (size == 6) {
            viewHolder.layout_more.setVisibility(View.VISIBLE);
            viewHolder.text_count.setVisibility(View.GONE);
        } else {
            viewHolder.layout_more.setVisibility(View.INVISIBLE);
            viewHolder.text_count.setVisibility(View.GONE);
        }
    }

    /**
     * Called with the box tagged on the header or count label.
     */
    protected abstract void onVideoBoxSelected(VideoBox box);

    /**
     * Receives the box id and a slot index from 0 to 5.
     */
    protected abstract void onVideoSelected(String boxId, int index);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        List<MeasuredImageView> imageList;
        List<TextView> timeList;
        TextView text_count;
        FrameLayout layout_more;
        LinearLayout line_1;
        LinearLayout line_2;
        ImageView image_sdcard;
        TextView name;
        View header;

        /**
         * Each thumbnail gets ratio 1.0 and a click route to onClickVideo; header and count label
         * route to onClickVideoBox on the listener, which is the adapter.
         */
        public ViewHolder(final View itemView, final Object listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            for (final MeasuredImageView iv : this.imageList) {
                iv.setRatio(1.0);
                ListenerUtils.setOnClickListener(iv, listener, "onClickVideo");
            }
            ListenerUtils.setOnClickListener(this.text_count, listener, "onClickVideoBox");
            ListenerUtils.setOnClickListener(this.header, listener, "onClickVideoBox");
        }
    }

    /**
     * Sets CENTER_CROP when the bitmap arrives and CENTER when the load fails, so the error
     * drawable is drawn unscaled; setting it on every result keeps a recycled view from keeping
     * the previous mode, and returning false lets Glide apply the result itself.
     */
    private class ScaleTypeRequestListener implements RequestListener<Bitmap> {
        private ImageView imageView;

        public ScaleTypeRequestListener(final ImageView imageView) {
            this.imageView = imageView;
        }

        public boolean onResourceReady(final Bitmap resource, final Object model, final Target<Bitmap> target, final DataSource dataSource, final boolean isFirstResource) {
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return false;
        }

        public boolean onLoadFailed(final GlideException glideException, final Object model, final Target<Bitmap> target, final boolean isFirstResource) {
            this.imageView.setScaleType(ImageView.ScaleType.CENTER);
            return false;
        }
    }
}
