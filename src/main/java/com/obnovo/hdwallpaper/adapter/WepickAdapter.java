/*
 * Abstract RecyclerView adapter that shows ranked wepick entries, one per row: the uploader's name
 * and avatar, the background's title, a 1-based rank, a formatted pick count, an optional dim
 * overlay and the image. Subclasses supply the data and the actions through the abstract hooks.
 * Binding stores the Wepick as the row's tag, and the click handlers read it back from the clicked
 * view's parent or grandparent. The image's aspect ratio is set on the row's ConstraintLayout,
 * from the stored image size when possible and from the loaded drawable otherwise.
 */
package com.obnovo.hdwallpaper.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.data.Wepick;

import org.apache.commons.lang3.RandomUtils;

public abstract class WepickAdapter extends RecyclerView.Adapter<WepickAdapter.ViewHolder>{

    // The layout resource doubles as the view type.
    @Override
    public int getItemViewType(int position) {
        return R.layout.item_wepick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id from getItemViewType, so it is inflated directly. Passing this
        // as the listener routes the holder's clicks to the onClick methods below.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Wepick item   = getItem(position);
        bindItem(holder.itemView.getContext(), item, holder, position);
    }

    @CalledByReflection
    public void onClickProfile(View v) {
        // The row's Wepick tag sits on itemView. If the clicked view is a direct child, its parent
        // has the tag; if it is nested one level deeper, its grandparent does. Deeper nesting or
        // an unbound row leaves wepick null, and the click does nothing.
        View itemView = (View) v.getParent();
        Wepick wepick = (Wepick) itemView.getTag();
        if (wepick == null) {
            itemView = (View) itemView.getParent();
            wepick = (Wepick) itemView.getTag();
        }
        if (wepick != null) {
            Background bg = wepick.getBackground();
            if (bg != null) {
                if (bg.getUser() != null) {
                    openUser(bg.getUser());
                }
            }
        }
    }

    @CalledByReflection
    public void onClickImage(View v) {
        View itemView = (View) v.getParent();
        Wepick wepick = (Wepick) itemView.getTag();
        if (wepick == null) {
            itemView = (View) itemView.getParent();
            wepick = (Wepick) itemView.getTag();
        }
        if (wepick != null) {
            Background bg = wepick.getBackground();
            if (bg != null) {
                if (bg.getUser() != null) {
                    openBackground(bg);
                }
            }
        }
    }

    @CalledByReflection
    public void onClickShare(View v) {
        // Uses the same parent-then-grandparent tag lookup as onClickProfile.
        View itemView = (View) v.getParent();
        Wepick wepick = (Wepick) itemView.getTag();
        if (wepick == null) {
            itemView = (View) itemView.getParent();
            wepick = (Wepick) itemView.getTag();
        }
        if (wepick != null) {
            Background bg = wepick.getBackground();
            if (bg != null) {
                if (bg.getUser() != null) {
                    shareBackground(bg);
                }
            }
        }
    }

    protected void bindItem(final Context context, Wepick item, final ViewHolder holder, final int position) {
        // With no item, the row is left as it was, so a recycled holder keeps whatever it showed
        // before.
        if (item == null) return;
        final Background bg  = item.getBackground();
        // The click handlers read this tag back, so it must be set on itemView itself.
        holder.itemView.setTag(item);
        String pickText = context.getString(R.string.wepick_picks_count, item.getFormattedScore());

        holder.m_name.setText(bg.getUser().getName());
        // The title is shown in parentheses, so "Sunset" becomes "(Sunset)".
        holder.m_title.setText("(" + bg.getTitle() + ")");
        // Rank is the adapter position plus one: position 0 shows "1.".
        holder.m_rank.setText((position+1)+".");
        holder.m_count.setText(pickText);
        holder.m_dim.setVisibility(isDimmed(item.getItemId()) ? View.VISIBLE : View.GONE);

        // When the known image size can't be applied, the ratio is taken from the loaded image instead.
        boolean sizeError = true;
        try {
            // The ratio string is width:height as floats, so a 1080 by 1920 image gives
            // "1080.0:1920.0". Any exception here, from a missing image or size or from itemView
            // not being a ConstraintLayout, jumps to the catch and leaves sizeError true.
            String sizeRatio = (String.valueOf((float) item.getBackground().getImage().getWidth())+":"+String.valueOf((float) item.getBackground().getImage().getHeight()));
            ConstraintLayout container = (ConstraintLayout) holder.itemView;
            ConstraintSet s = new ConstraintSet();
            s.clone(container);
            s.setDimensionRatio(holder.m_image.getId(), sizeRatio);
            s.applyTo(container);
            sizeError = false;
        }
        catch (Exception ex) {
        }

        GlideApp.with(context).
                load(bg.getUser().getAvatar().getUrl()).
                thumbnail(0.2f).
                into(holder.m_profile);

        // With the ratio already fixed, the image is center-cropped into that box.
        if (sizeError == false) {
            GlideApp.with(context).
                    load(bg.getImage().getUrl()).
                    thumbnail(0.2f).
                    centerCrop().
                    into(holder.m_image);
        }
        else {
            // Fallback path: the ratio is applied only when the drawable arrives, using its
            // intrinsic size, and no center crop is requested.
            GlideApp.with(context).
                    load(bg.getImage().getUrl()).
                    thumbnail(0.2f).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (resource != null) {
                                try {
                                    float w = resource.getIntrinsicWidth();
                                    float h = resource.getIntrinsicHeight();
                                    String sizeRatio = (String.valueOf(w)+":"+String.valueOf(h));

                                    ConstraintLayout container = (ConstraintLayout) holder.itemView;
                                    ConstraintSet s = new ConstraintSet();
                                    s.clone(container);
                                    s.setDimensionRatio(holder.m_image.getId(), sizeRatio);
                                    s.applyTo(container);
                                }
                                catch (Exception ex) {
                                }
                            }
                            // Returning false lets Glide still put the drawable into m_image after
                            // the ratio is set.
                            return false;
                        }
                    }).
                    into(holder.m_image);
        }
    }

    /**
     * getItemCount is not implemented here either, so subclasses must provide it along with these
     * hooks.
     */
    protected abstract Wepick getItem(int position);
    protected abstract void openUser(User user);
    protected abstract void openBackground(Background bg);
    protected abstract void shareBackground(Background bg);
    protected abstract boolean isDimmed(String wepickId);

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View      m_dim;
        public TextView  m_name;
        public TextView  m_title;
        public TextView  m_rank;
        public TextView  m_count;
        public ImageView m_image;
        public ImageView m_share;

        public ImageView m_profile;

        public ViewHolder(View itemView, Object listener) {
            super(itemView);
            // ButterKnife.bind fills the fields through WepickAdapter$ViewHolder_ViewBinding. It
            // must run before the listener calls, which would otherwise get null views.
            ButterKnife.bind(this, itemView);
            // Each call hands the adapter and a handler method name to ListenerUtils, matching the
            // @CalledByReflection methods on WepickAdapter. The three views are wired once here,
            // not on every bind.
            ListenerUtils.setOnClickListener(m_profile, listener, "onClickProfile");
            ListenerUtils.setOnClickListener(m_image, listener, "onClickImage");
            ListenerUtils.setOnClickListener(m_share, listener, "onClickShare");
        }
    }

}
