/*
 * Abstract RecyclerView adapter that fills rows from PieConsumeHistoryItem, with subclasses
 * supplying the item for each position and handling image clicks. Every row uses
 * item_pie_consumption_history, and that layout id also serves as the view type.
 * onCreateViewHolder inflates it, the ViewHolder binds its views with ButterKnife and wires image
 * clicks by name to onClickImage(View). bindViewHolder stores the item as the row's tag, and
 * onClickImage reads it back to call the abstract onClickImage(item).
 */
package com.obnovo.hdwallpaper.pie;

import android.content.Context;
import android.util.Log;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.commons.utils.StringUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.PieConsumeHistoryItem;

public abstract class PieConsumeHistoryAdapter extends RecyclerView.Adapter<PieConsumeHistoryAdapter.ViewHolder> {
    protected void bindViewHolder(Context context, PieConsumeHistoryItem item,
            ViewHolder holder) {
        // Any failure while filling a row is logged, and the thumbnails and type icon fall back to
        // the default look so a recycled row does not keep another item's state. That
        // includes a null type, since switching on a null string throws.
        try {
            // The tag is what onClickImage(View) later reads from the image's parent.
            holder.itemView.setTag(item);

            holder.pie.setText(StringUtils.formatNumber(item.getPie()));
            holder.date.setText(String.valueOf(item.getFormattedDate()));
            holder.title.setText(String.valueOf(item.getTitle()));
            // Glide loads the image URL asynchronously into the first thumbnail, using the row's
            // context.
            Glide.with(context)
                    .load(item.getImageUrl())
                    .into(holder.image);

            String type = item.getType();

            // Only gallery items show the extra thumbnails; each type has its own icon.
            switch (type) {
                case "G": {
                    holder.image2.setVisibility(View.VISIBLE);
                    holder.image3.setVisibility(View.VISIBLE);
                    holder.typeIcon.setBackgroundResource(
                            R.drawable.ic_content_type_gallery);
                    break;
                }
                case "A": {
                    holder.image2.setVisibility(View.INVISIBLE);
                    holder.image3.setVisibility(View.INVISIBLE);
                    holder.typeIcon.setBackgroundResource(R.drawable.ic_content_type_image);
                    break;
                }
                case "W": {
                    holder.image2.setVisibility(View.INVISIBLE);
                    holder.image3.setVisibility(View.INVISIBLE);
                    holder.typeIcon.setBackgroundResource(R.drawable.ic_content_type_watch);
                    break;
                }
                case "S": {
                    holder.image2.setVisibility(View.INVISIBLE);
                    holder.image3.setVisibility(View.INVISIBLE);
                    holder.typeIcon.setBackgroundResource(R.drawable.ic_content_type_video);
                    break;
                }
                // Unknown types are drawn the same way as "A".
                default: {
                    holder.image2.setVisibility(View.INVISIBLE);
                    holder.image3.setVisibility(View.INVISIBLE);
                    holder.typeIcon.setBackgroundResource(R.drawable.ic_content_type_image);
                    break;
                }
            }
        } catch (Exception e) {
            // Prevent crash.
            Log.w("PieConsumeHistoryAdapter", "Failed to bind row", e);
            holder.image2.setVisibility(View.INVISIBLE);
            holder.image3.setVisibility(View.INVISIBLE);
            holder.typeIcon.setBackgroundResource(R.drawable.ic_content_type_image);
        }
    }

    /**
     * Called by name through ListenerUtils.setOnClickListener. The item is read from the tag of the image's
     * parent, so the image must sit directly inside itemView, where bindViewHolder sets the tag.
     */
    @CalledByReflection
    public void onClickImage(View view) {
        PieConsumeHistoryItem item = (PieConsumeHistoryItem) ((View) view.getParent()).getTag();
        // The tag is null when the row was never bound, and the click is then ignored.
        if (item != null) {
            onClickImage(item);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Uses the row view's own context, so Glide is tied to the same context that shows the
        // row.
        bindViewHolder(holder.itemView.getContext(), getItem(position), holder);
    }

    protected abstract PieConsumeHistoryItem getItem(int position);

    protected abstract void onClickImage(PieConsumeHistoryItem item);

    /**
     * The layout id is returned as the view type, so onCreateViewHolder can inflate viewType
     * directly.
     */
    @Override public int getItemViewType(int position) {
        return R.layout.item_pie_consumption_history;
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false), this);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView pie;
        public TextView date;
        public TextView title;
        public ImageView image;
        public ImageView image2;
        public ImageView image3;
        public ImageView typeIcon;

        /**
         * ButterKnife.bind must run first, because this.image is only set by the binding;
         * clickHandler receives clicks through its method named "onClickImage".
         */
        public ViewHolder(View itemView, Object clickHandler) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ListenerUtils.setOnClickListener(this.image, clickHandler, "onClickImage");
        }
    }
}
