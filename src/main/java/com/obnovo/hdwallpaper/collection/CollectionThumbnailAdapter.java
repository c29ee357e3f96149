package com.obnovo.hdwallpaper.collection;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.CollectionType;
import com.obnovo.hdwallpaper.spirit.data.Gallery;

/**
 * Thumbnails of a collection's items, each with a check box. Subclasses say which items are
 * checked and hear when one is toggled; the view type is the layout resource id.
 */
public abstract class CollectionThumbnailAdapter extends RecyclerView.Adapter<CollectionThumbnailAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CheckBox check;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            check = itemView.findViewById(R.id.check);
        }
    }

    public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(viewType, parent, false));
    }

    /**
     * A wallpaper shows its thumbnail, a gallery its cover; the check box follows isChecked.
     */
    public void bind(Context context, CollectionType item, ViewHolder holder, final int position) {
        String url = null;
        if (item instanceof Background && ((Background) item).getThumbnail() != null) {
            url = ((Background) item).getThumbnail().getUrl();
        } else if (item instanceof Gallery) {
            url = ((Gallery) item).getCoverUrl();
        }
        Glide.with(context).load(url).into(holder.image);

        holder.check.setChecked(isChecked(position));
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemCheckChanged(position, v);
            }
        });
    }

    public abstract boolean isChecked(int position);

    protected abstract void onItemCheckChanged(int position, View v);
}
