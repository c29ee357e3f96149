/*
 * Abstract RecyclerView adapter for wepick themes, where each theme's type string picks both its
 * row layout and which texts are filled in. getItemViewType maps the type to a layout id,
 * onCreateViewHolder inflates that id, and bindItem writes the title, the thumbnail and the
 * per-type period, term and count texts. Binding tags each row with its theme, so onClick can read
 * it back and pass themes of the three known types to handleThemeClick.
 */
package com.obnovo.hdwallpaper.adapter;

import android.content.Context;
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
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.WepickTheme;

public abstract class WepickThemeAdapter extends RecyclerView.Adapter<WepickThemeAdapter.ViewHolder>{

    // The layout resource doubles as the view type.
    @Override
    public int getItemViewType(int position) {
        // UPLOADING, VOTING and VOTED each get their own layout; any other type string falls to
        // the none layout.
        String type = getItem(position).getType();
        switch (type) {
            case "UPLOADING":
                return R.layout.item_wepick_theme_uploading;
            case "VOTING":
                return R.layout.item_wepick_theme_voting;
            case "VOTED":
                return R.layout.item_wepick_theme_voted;
            default:
                return R.layout.item_wepick_theme_none;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // The adapter itself is the click listener, so row clicks arrive in onClick.
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WepickTheme theme   = getItem(position);
        bindItem(holder.itemView.getContext(), theme, holder, position);
    }

    @CalledByReflection
    public void onClick(View v) {
        // The holder wires clicks on itemView, so v is the row whose tag bindItem set.
        WepickTheme theme = (WepickTheme) v.getTag();
        // Any exception, such as a null tag or type, is swallowed and the click is ignored. Other
        // type strings fall through the switch with no action.
        try {
            switch (theme.getType()) {
                case "VOTED":
                case "VOTING":
                case "UPLOADING":
                    handleThemeClick(v, theme);
                    break;
            }
        }
        catch (Exception ex) {
        }
    }

    protected void bindItem(final Context context, WepickTheme theme, final ViewHolder holder, final int position) {
        holder.itemView.setTag(theme);
        holder.m_title.setText(theme.getTitle());

        Glide.with(context).
                load(theme.getThumbUrl()).
                thumbnail(0.2f).
                into(holder.m_image);

        // Each case writes only the fields used by the layout chosen for that type: m_period for
        // UPLOADING and VOTING, m_term for VOTED. Those fields are optional bindings, so each is
        // touched only for its matching type, and an unknown type sets neither period nor count.
        switch (theme.getType()) {
            case "UPLOADING":
            {
                String endDateText = context.getString(R.string.wepick_uploading_end_dayleft, theme.daysUntil(theme.getUploadEndDate()));
                String memCountText = context.getString(R.string.wepick_upload_count, theme.formatCount(theme.getTotalUploads()));
                holder.m_period.setText(endDateText);
                holder.m_members.setText(memCountText);
            }
            break;

            case "VOTING":
            {
                // Voting counts picks rather than uploads and measures the days left against
                // getEndtDate.
                String endDateText = context.getString(R.string.wepick_vote_end_dayleft, theme.daysUntil(theme.getEndtDate()));
                String memCountText = context.getString(R.string.wepick_picks_count, theme.formatCount(theme.getTotalPicks()));
                holder.m_period.setText(endDateText);
                holder.m_members.setText(memCountText);
            }
            break;

            case "VOTED":
            {
                String memCountText = context.getString(R.string.wepick_picks_count, theme.formatCount(theme.getTotalPicks()));
                holder.m_term.setText(theme.getDateRange());
                holder.m_members.setText(memCountText);
            }
            break;

        }
    }

    protected abstract WepickTheme getItem(int position);
    protected abstract void handleThemeClick(View view, WepickTheme theme);

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView m_image;
        public TextView m_title;
        public TextView m_period;
        public TextView m_term;
        public TextView m_members;

        public ViewHolder(View itemView, Object listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ListenerUtils.setOnClickListener(itemView, listener, "onClick");
        }
    }

}
