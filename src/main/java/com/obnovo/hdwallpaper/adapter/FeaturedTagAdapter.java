/*
 * Lists featured tags as rows that show "#" plus the tag name and a thumbnail. A separate layout
 * is used for positions the subclass marks as the "more" entry. The layout resource id doubles as
 * the view type, so onCreateViewHolder inflates whatever getItemViewType returned. Taps reach
 * onClickTag(View) by reflection, which reads the Tag from the clicked view and passes it to the
 * abstract onClickTag(View, Tag).
 */
package com.obnovo.hdwallpaper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.Tag;

public abstract class FeaturedTagAdapter extends RecyclerView.Adapter<FeaturedTagAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView m_tag;
        ImageView m_image;

        public ViewHolder(View itemView, Object clickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The handler is resolved by name, so a public onClickTag(View) must stay on
            // clickListener.
            ListenerUtils.setOnClickListener(itemView, R.id.click_view, clickListener, "onClickTag");
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception during binding is swallowed, leaving the row as it was.
        try {
            Context context = holder.itemView.getContext();
            Tag tag = getItem(position);
            // The tag is set before the "more" check, so the "more" row also carries its Tag while
            // nothing else is bound on it.
            holder.itemView.setTag(tag);

            if (isMoreItem(position)) {
                return;
            }

            holder.m_tag.setText("#" + tag.getTag());
            String thumbUrl = tag.getThumbnail();
            // A null or empty thumbnail URL falls back to the bundled default drawable.
            if (TextUtils.isEmpty(thumbUrl)) {
                holder.m_image.setImageResource(R.drawable.tag_default_thumb);
            } else {
                Glide.with(context)
                        .load(thumbUrl)
                        .into(holder.m_image);
            }

        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isMoreItem(position)) {
            return R.layout.item_featured_tag_more;
        }
        return R.layout.item_featured_tag;
    }

    protected abstract boolean isMoreItem(int position);

    protected abstract Tag getItem(int position);

    @CalledByReflection
    public void onClickTag(View v) {
        Tag tagItem = (Tag) v.getTag();
        onClickTag(v, tagItem);
    }

    protected abstract void onClickTag(View v, Tag item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(viewType, parent, false), this);
    }
}
