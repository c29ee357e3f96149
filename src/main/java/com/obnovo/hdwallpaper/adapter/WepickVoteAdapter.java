/*
 * BaseAdapter for a list of vote cards, each showing a wepick background's title, the uploader's
 * name and avatar, and the image scaled to the view's height. setItems copies the given list into
 * the adapter's own list and refreshes it. getView recycles rows by keeping a ViewHolder in a tag
 * and rebinds it for each position. Close clicks go to the subclass's close hook. The ViewHolder
 * is an inner class, so it can register the enclosing adapter as the listener.
 */
package com.obnovo.hdwallpaper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Wepick;
import com.obnovo.hdwallpaper.view.WepickImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class WepickVoteAdapter extends BaseAdapter {

    private Context context;
    private List items;

    public WepickVoteAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List items) {
        // The list is created on first use, so getCount reports 0 until setItems has run.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        // The contents are copied, so later changes to the caller's list do not reach the adapter
        // until setItems is called again.
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Integer getItem(int position) {
        return (Integer) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_wepick_vote;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;
        ViewHolder viewHolder = null;

        if (convertView == null) {
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wepick_vote, parent, false);
            viewHolder = new ViewHolder(rowView);
            // The holder is stored under the layout id as the tag key, which meets setTag's need
            // for a resource id. A reused row reads it back with the same key.
            rowView.setTag(R.layout.item_wepick_vote, viewHolder);
        }
        else {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag(R.layout.item_wepick_vote);
        }

        // Every call rebinds, so a reused row always shows the item at its new position.
        viewHolder.bind(context, position, getCount(), (Wepick)items.get(position));

        return rowView;
    }

    @CalledByReflection
    public void onClickClose(View v) {
        close();
    }

    @CalledByReflection
    public void onClickProfile(View v) {

    }

    protected abstract void close();

    /**
     * Non-static, so bind can name WepickVoteAdapter.this as the listener. It extends
     * RecyclerView.ViewHolder for its itemView field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView  m_name;
        public TextView  m_title;
        public ImageView m_close;
        public ImageView m_profile;

        public WepickImageView m_image;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public final void bind(final Context context, int position, int count, Wepick item) {
            Background bg  = item.getBackground();
            // The row's plain tag is the Background, while the holder lives under the separate
            // layout-id key, so the two tags don't overwrite each other.
            itemView.setTag(bg);

            m_name.setText(bg.getUser().getName());
            m_title.setText("(" + bg.getTitle() + ")");

            Glide.with(context).
                    load(bg.getUser().getAvatar().getUrl()).
                    thumbnail(0.2f).
                    into(m_profile);

            Glide.with(context).
                    load(bg.getImage().getUrl()).
                    thumbnail(0.2f).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            Bitmap bm = null;

                            // Only BitmapDrawable results are scaled; any other drawable is left
                            // for Glide to show on its own.
                            if (resource instanceof BitmapDrawable) {
                                BitmapDrawable bd = (BitmapDrawable) resource;
                                if (bd.getBitmap() != null) {
                                    bm = bd.getBitmap();
                                }
                            }


                            if (bm != null) {

                                // Scale to the view's height, keeping the bitmap's aspect ratio.
                                float w = bm.getWidth();
                                float h = bm.getHeight();
                                int vh = m_image.getHeight();
                                // Width follows the bitmap's ratio at the view's height. A 1000 by
                                // 500 bitmap in a 300-pixel-tall view gives 300 × 1000 / 500 =
                                // 600, so a 600 by 300 copy is made.
                                double vw = (double) vh * w / h;

                                Bitmap b = Bitmap.createScaledBitmap(bm, (int) Math.floor(vw), vh, true);
                                m_image.setBitmap(b);
                            }

                            // Returning false lets Glide also deliver the drawable into m_image.
                            return false;
                        }
                    }).
                    into(m_image);

            // These listeners are set on each bind rather than once in the constructor.
            ListenerUtils.setOnClickListener(m_close, WepickVoteAdapter.this, "onClickClose");
            ListenerUtils.setOnClickListener(m_profile, WepickVoteAdapter.this, "onClickProfile");
        }
    }

}
