/*
 * Shows a list of users as selectable rows, each with an avatar, a display name, an @username and
 * a check icon. Subclasses supply the users by position and handle clicks. bindUser stores the
 * user as the row tag and registers a listener by method name. That listener reaches the public
 * onClickUser, which reads the tag and passes the user to the abstract handler.
 */
package com.obnovo.hdwallpaper.toss;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;

/**
 * Subclasses supply the items and the click handling. isSelected defaults to false, so every
 * checkbox shows unchecked unless overridden.
 */
public abstract class TossFollowersAdapter extends RecyclerView.Adapter<TossFollowersAdapter.ViewHolder> {

    /**
     * Called from onBindViewHolder for each visible position.
     */
    protected abstract SimpleUser getItem(int position);

    // The view type doubles as the layout resource inflated in onCreateViewHolder.
    @Override
    public int getItemViewType(int position) {
        return R.layout.item_select_follow;
    }

    @Override
    public TossFollowersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id returned by getItemViewType. The adapter passed as the second
        // argument is not used by ViewHolder.
        return new TossFollowersAdapter.ViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(viewType, parent, false), this);
    }

    @Override
    public void onBindViewHolder(TossFollowersAdapter.ViewHolder holder, int position) {
        bindUser(holder.itemView.getContext(), getItem(position), holder);
    }

    @CalledByReflection
    public void onClickUser(View view) {
        // The tag is the SimpleUser stored in bindUser; a row bound by another adapter would fail
        // this cast.
        onClickUser(view, (SimpleUser) view.getTag());
    }

    protected abstract void onClickUser(View view, SimpleUser user);

    protected void bindUser(Context context, SimpleUser user, TossFollowersAdapter.ViewHolder holder) {
        // The tag is set before the try, so the click handler has the user even if a later binding
        // step throws.
        holder.itemView.setTag(user);
        // Exceptions from any step below are ignored, so the row keeps whatever was set before the
        // failing step.
        try {
            String username = user.getUsername();

            Glide.with(context).load(user.getAvatarUrl()).into(holder.profileImage);
            holder.name.setText(user.getName());
            // A null or empty username shows blank text rather than a lone "@".
            holder.username.setText(TextUtils.isEmpty(username) ? "" : "@" + username);
            // Selection is shown only by swapping the drawable; the CheckBox's checked state is
            // never set here.
            holder.button.setButtonDrawable(isSelected(user) ? R.drawable.ic_check_on : R.drawable.ic_check_off);
            holder.button.setClickable(false);
            // Not clickable and mirroring the parent's state, so taps reach the row, and the box
            // shows the row's pressed state.
            holder.button.setDuplicateParentStateEnabled(true);
            // Registered by name, which is why the public onClickUser is marked as called by
            // reflection.
            ListenerUtils.setOnClickListener(holder.itemView, this, "onClickUser");
        } catch(Exception e) {}
    }

    protected boolean isSelected(SimpleUser user) {
        return false;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView profileImage;

        public TextView name;

        public TextView username;

        public CheckBox button;

        public ViewHolder(View itemView, Object unused) {
            super(itemView);
            // Must run before the visibility calls below, which need the fields filled.
            ButterKnife.bind(this, itemView);

            name.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
        }

    }
}
