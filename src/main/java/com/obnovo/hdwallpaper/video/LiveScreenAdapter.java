/*
 * Provides a RecyclerView adapter for a row of background previews, where subclasses supply the
 * items and the click response. Each holder is inflated from the one layout that getItemViewType
 * returns and bound to its card and image views. Its card click is wired to the adapter together
 * with the method name onClickLiveScreen. Binding stores the Background as the card's tag, which
 * the click handler reads back to pass to onBackgroundClick, and loads the preview bitmap with
 * Glide.
 */
package com.obnovo.hdwallpaper.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnovo.commons.GlideApp;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.Background;

public abstract class LiveScreenAdapter extends RecyclerView.Adapter<LiveScreenAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.card)
        View m_card;
        @BindView(R.id.image)
        ImageView m_image;

        public ViewHolder(View itemView, Object clickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ListenerUtils.setOnClickListener(itemView, R.id.card, clickListener, "onClickLiveScreen");
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItemCount is left to subclasses, so getItem must accept every position below the
        // count they report.
        bindBackground(holder.itemView.getContext(), getItem(position), holder);
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder inflates whatever id arrives as viewType, so returning the layout id
        // here is what selects the row layout.
        return R.layout.item_related_livescreen;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter is passed as the click target, so onClickLiveScreen on this adapter receives
        // card clicks.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), this);
    }

    @CalledByReflection
    public void onClickLiveScreen(View view) {
        // The tag is the Background stored by bindBackground, so the click reports the item most
        // recently bound to that card.
        onBackgroundClick(view, (Background)view.getTag());
    }

    protected abstract void onBackgroundClick(View view, Background background);

    protected abstract Background getItem(int position);

    protected void bindBackground(Context context, Background background, LiveScreenAdapter.ViewHolder holder) {
        try {
            // The tag is set before anything that can throw, so even a failed preview load leaves
            // the card reporting its item on click.
            holder.m_card.setTag(background);
            String thumbUrl = background.getPreview().getUrl();
            if (!TextUtils.isEmpty(thumbUrl)) {
                GlideApp.with(context)
                        .asBitmap()
                        .load(thumbUrl)
                        .into(holder.m_image)
                ;
            } else {
                // Clearing the pending Glide request and the drawable keeps a recycled holder from
                // showing the previous item's preview.
                GlideApp.with(context).clear(holder.m_image);
                holder.m_image.setImageDrawable(null);
            }
        }catch (Exception e){
            // Any exception while reading the preview is logged and then handled the same way as
            // an empty URL.
            Log.w("LiveScreenAdapter", "Could not bind preview", e);
            GlideApp.with(context).clear(holder.m_image);
            holder.m_image.setImageDrawable(null);

        }
    }
}
