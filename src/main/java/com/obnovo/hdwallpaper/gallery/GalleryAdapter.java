/*
 * Shows galleries as rows with a cover image, title, subtitle, up to three tags and optional
 * artist and lock details. Subclasses supply the data through getItem and receive taps through the
 * two-argument onClickGallery. Binding stores the gallery as the card view's tag. Each holder
 * registers the one-argument onClickGallery by name on the card, and that method reads the tag
 * back to hand the gallery to the subclass.
 */
package com.obnovo.hdwallpaper.gallery;

import android.content.Context;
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
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.data.User;

public abstract class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    @Override
    public int getItemViewType(int position) {
        // Every position reports the same layout resource id as its view type, and
        // onCreateViewHolder inflates that id directly.
        return R.layout.item_related_gallery;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // The adapter is passed as the click handler, so card taps reach onClickGallery(View) on
        // this instance.
        return new ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        Gallery gallery = getItem(position);

        bindViewHolder(context, gallery, holder);
    }

    @CalledByReflection
    public void onClickGallery(View view) {
        // The tag was set to this row's gallery in bindViewHolder, so a tap reports the gallery
        // last bound to this holder.
        final Gallery gallery = (Gallery) view.getTag();
        onClickGallery(view, gallery);
    }

    protected void bindViewHolder(Context context, Gallery gallery, ViewHolder holder) {
        try {
            holder.m_card.setTag(gallery);
            holder.m_title.setText(gallery.getTitle());
            holder.m_subTitle.setText(gallery.getSubTitle());

            StringBuffer urlBuffer = new StringBuffer();
            // The size query is appended to the cover URL, so a cover URL ending in a.jpg loads as
            // a.jpg?type=h1280; nothing is loaded when the cover URL is empty.
            urlBuffer.append(gallery.getCoverUrl()).append("?type=h1280");
            if (!TextUtils.isEmpty(gallery.getCoverUrl())) {
                GlideApp.with(context).asBitmap().load(urlBuffer.toString()).into(holder.m_image);
            }

            // Holders are recycled, so all three tag views are cleared and hidden first; otherwise
            // tags from an earlier gallery would remain on a row with fewer tags.
            holder.m_tag1.setText("");
            holder.m_tag1.setVisibility(View.GONE);
            holder.m_tag2.setText("");
            holder.m_tag2.setVisibility(View.GONE);
            holder.m_tag3.setText("");
            holder.m_tag3.setVisibility(View.GONE);

            //show all tags, max limite 3.
            if (!TextUtils.isEmpty(gallery.getTags())) {
                // Tags come as one comma-separated string: 'sea,sky,sun,sand' shows #sea, #sky and
                // #sun, and the fourth matches no case, so it is not shown; 'sea' shows only the
                // first view.
                String[] tags = gallery.getTags().split(",");
                for (int i = 0; i < tags.length; i++) {
                    switch (i) {
                        case 0:
                            holder.m_tag1.setText("#" + tags[i]);
                            holder.m_tag1.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            holder.m_tag2.setText("#" + tags[i]);
                            holder.m_tag2.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            holder.m_tag3.setText("#" + tags[i]);
                            holder.m_tag3.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }


            User user = gallery.getUser();
            // Type, name and lock views may be absent from the layout, so each is used only when
            // bound.
            if (holder.m_type != null && user != null) {
                holder.m_type.setText(user.getArtistType());
            }

            if (holder.m_name != null && user != null) {
                holder.m_name.setText(user.getName());
            }

            if (holder.m_lock != null) {
                // The lock shows for unpublished galleries and is hidden for published ones.
                holder.m_lock.setVisibility(gallery.getPublished() ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
        }

    }

    protected abstract Gallery getItem(int position);

    protected abstract void onClickGallery(View v, Gallery gallery);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View m_card;

        TextView m_title;

        TextView m_subTitle;

        TextView m_tag1;

        TextView m_tag2;

        TextView m_tag3;

        ImageView m_image;

        TextView m_type;

        TextView m_name;

        ImageView m_lock;

        public ViewHolder(View v, Object handler) {
            super(v);
            ButterKnife.bind(this, v);

            // The card is looked up by id inside the row, and the handler method is named as a
            // string, so renaming onClickGallery(View) breaks taps without a compile error.
            ListenerUtils.setOnClickListener(v, R.id.card, handler, "onClickGallery");
        }
    }

}
