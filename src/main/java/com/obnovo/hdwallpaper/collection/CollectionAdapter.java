/*
 * Abstract RecyclerView adapter that shows collections as small cover rows; subclasses supply
 * items through getItem and handle taps through the two-argument onClickCollection. Every row uses
 * one layout, and its resource id doubles as the view type that onCreateViewHolder inflates. Each
 * holder wires its container's click, by method name, to the public onClickCollection(View). That
 * method reads back the Collection stored as the container's tag during binding and forwards it.
 */
package com.obnovo.hdwallpaper.collection;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obnovo.commons.GlideApp;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.Collection;

public abstract class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ViewHolder> {
    /**
     * Sentinel id compared in bindViewHolder; an item with this id is bound as an add row, which
     * sets the tag but loads no image or title.
     */
    public static final String ID_ADD = "ID_ADD";
    public static final String ID_LIKE = "ID_LIKE";

    public CollectionAdapter() {
    }

    protected void bindViewHolder(Context context, Collection item, ViewHolder holder) {
        try {
            // Any exception while binding is swallowed, so a bad item leaves its row partly bound
            // instead of crashing the list.
            if(item.getId().equals(ID_ADD)) {
                this.constructAddView(context, item, holder);
            } else {
                this.constructCollection(context, item, holder);
            }
        } catch (Exception e) {
        }

    }

    protected void constructAddView(Context context, Collection item, ViewHolder holder) {
        try {
            // The tag must be set even here, because the click handler casts it back to the tapped
            // Collection.
            holder.m_container.setTag(item);
        } catch (Exception e) {
        }

    }

    protected void constructCollection(Context context, Collection item, ViewHolder holder) {
        try {
            holder.m_container.setTag(item);
            String imageUrl = item.getImageUrl();
            // With no image URL, any pending Glide load into this recycled view is cleared before
            // the plain color cover is set. Otherwise an earlier row's image could arrive later
            // and overwrite the cover.
            if (!TextUtils.isEmpty(imageUrl)) {
                GlideApp.with(context).asBitmap().load(imageUrl).into(holder.m_image);
            } else {
                GlideApp.with(context).clear(holder.m_image);
                ColorDrawable cover = new ColorDrawable(-2565928);
                holder.m_image.setImageDrawable(cover);
            }

            String title = item.getTitle();
            if (!TextUtils.isEmpty(title)) {
                boolean isDefault = item.getDefault();
                // A default collection shows the localized default title instead of its stored
                // one, but only when the stored title is non-empty; an empty title is set as it
                // is.
                if (isDefault) {
                    title = context.getString(R.string.default_collection_title);
                    holder.m_title.setText(title);
                } else {
                    holder.m_title.setText(title);
                }
            } else {
                holder.m_title.setText(title);
            }
        } catch (Exception e) {
        }

    }

    /**
     * ListenerUtils.setOnClickListener calls this by the name "onClickCollection", so renaming it breaks
     * row clicks.
     */
    @CalledByReflection
    public void onClickCollection(View v) {
        Collection tag = (Collection) v.getTag();
        this.onClickCollection(v, tag);
    }

    protected abstract void onClickCollection(View view, Collection collection);

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Collection item = this.getItem(position);
        this.bindViewHolder(holder.itemView.getContext(), item, holder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id returned by getItemViewType, so it can be inflated directly.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ViewHolder(rootView, this);
    }

    protected abstract Collection getItem(int position);

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_collection_cover_small;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView m_title;
        ImageView m_image;
        View m_container;
        ImageView m_add;

        public ViewHolder(View rootView, Object target) {
            super(rootView);
            ButterKnife.bind(this, rootView);
            ListenerUtils.setOnClickListener(rootView, R.id.container, target, "onClickCollection");
        }
    }
}
