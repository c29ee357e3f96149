package com.obnovo.hdwallpaper.watchfacewallpaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.obnovo.hdwallpaper.spirit.data.Image;

/**
 * Base adapter for live-watch thumbnails. Subclasses supply the items, the item count and the
 * click handling, and every row uses one layout.
 */
public abstract class LiveWatchAdapter extends RecyclerView.Adapter<LiveWatchAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card)
        View m_card;
        @BindView(R.id.image)
        ImageView m_image;

        public ViewHolder(View itemView, Object clickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Card clicks reach onClickLiveWatch by name.
            ListenerUtils.bindOnClick(itemView, R.id.card, clickListener, "onClickLiveWatch");
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindBackground(holder.itemView.getContext(), getItem(position), holder);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_related_livewatch;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), this);
    }

    @CalledByReflection
    public void onClickLiveWatch(View view) {
        // The card's tag is the Background that bindBackground stored on it.
        onItemClick(view, (Background) view.getTag());
    }

    protected abstract void onItemClick(View view, Background background);

    protected abstract Background getItem(int position);

    protected void bindBackground(Context context, Background background, ViewHolder holder) {
        holder.m_card.setTag(background);
        Image preview = background.getPreview();
        String thumbUrl = preview == null ? null : preview.getUrl();
        if (!TextUtils.isEmpty(thumbUrl)) {
            GlideApp.with(context)
                    .asBitmap()
                    .load(thumbUrl)
                    .into(holder.m_image);
        }
    }
}
