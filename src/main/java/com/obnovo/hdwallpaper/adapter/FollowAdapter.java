/*
 * Lists users with avatar, name, @username and a follow button, with section header rows mixed in.
 * A header is a SimpleUser whose username equals UUID_SPLIT_TITLE, ignoring case. getItemViewType
 * gives a header item_tag_split_title, and bindViewHolder writes only its name. For a normal row,
 * bindViewHolder reads follow state from FollowManager, tags the button with the user and wires
 * handlers by name to the public onClick* methods. Those methods forward to the abstract
 * callbacks.
 */
package com.obnovo.hdwallpaper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obnovo.commons.GlideApp;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;

public abstract class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.ViewHolder> {
    /**
     * This sentinel username marks header rows and is compared case-insensitively in both
     * getItemViewType and bindViewHolder.
     */
    public static final String UUID_SPLIT_TITLE = "#UUID_SPLIT_TITLE#";

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View clickView;
        public ImageView profileImage;
        public TextView name;
        public TextView username;
        public Button button;

        private View rootView;

        public ViewHolder(View itemView, Object clickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // rootView keeps the inflated row, which is the same view as itemView.
            rootView = itemView;
        }

        public View getRootView() {
            return rootView;
        }
    }

    protected void bindViewHolder(Context context, SimpleUser user, ViewHolder viewHolder) {
        viewHolder.itemView.setTag(user);
        // Any exception ends binding quietly, and a recycled row then keeps earlier values in the
        // fields not yet written.
        try {
            // A null username counts as a normal row.
            if (user.getUsername() == null || !user.getUsername().equalsIgnoreCase(UUID_SPLIT_TITLE)) {
                String username = user.getUsername();
                boolean isFollowing = FollowManager.getInstance().isFollowingUser(username);

                viewHolder.name.setText(user.getName());
                // A null or empty username shows as an empty string rather than a bare "@".
                viewHolder.username.setText(TextUtils.isEmpty(username) ? "" : "@" + username);
                viewHolder.button.setTag(user);
                viewHolder.button.setSelected(isFollowing);
                viewHolder.button.setText(isFollowing ? R.string.userinfo_following : R.string.userinfo_follow);
                // The button is hidden when UserManager reports the row's user as the same user.
                viewHolder.button.setVisibility(UserManager.getInstance().isSameUser(user) ? View.GONE : View.VISIBLE);

                GlideApp.with(context)
                        .load(user.getAvatarUrl())
                        .into(viewHolder.profileImage);

                // Listeners are set again on every bind. onClickFollow reads the user from the
                // button's tag, and the user handlers read clickView's tag, doing nothing when it
                // is null.
                ListenerUtils.setOnClickListener(viewHolder.button, FollowAdapter.this, "onClickFollow");
                ListenerUtils.setOnClickListener(viewHolder.clickView, FollowAdapter.this, "onClickUser");
                ListenerUtils.setOnLongClickListener(viewHolder.clickView, FollowAdapter.this, "onLongClickUser");

                // modifyView runs last, so a subclass can change anything set above for this row.
                modifyView(viewHolder, user);
            } else {
                viewHolder.name.setText(user.getName());
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemViewType(int position) {
        // If getItem or the username check throws, the row falls back to the normal follow layout.
        try {
            SimpleUser user = getItem(position);
            if (user.getUsername() != null && user.getUsername().equalsIgnoreCase(UUID_SPLIT_TITLE))
                return R.layout.item_tag_split_title;
        } catch (Exception ignored) {
        }

        return R.layout.item_follow;
    }

    @CalledByReflection
    public void onClickFollow(View v) {
        SimpleUser profile = (SimpleUser) v.getTag();
        if (profile != null) {
            onClickFollow(v, profile);
        }
    }

    @CalledByReflection
    public void onClickUser(View v) {
        SimpleUser profile = (SimpleUser) v.getTag();
        if (profile != null) {
            onClickUser(v, profile);
        }
    }

    @CalledByReflection
    public void onLongClickUser(View v) {
        SimpleUser profile = (SimpleUser) v.getTag();
        if (profile != null) {
            onLongClickUser(v, profile);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        SimpleUser user = getItem(position);
        bindViewHolder(context, user, holder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is the layout id from getItemViewType and is inflated directly.
        return new ViewHolder(inflater.inflate(viewType, parent, false), this);
    }

    protected void modifyView(ViewHolder viewHolder, SimpleUser user) {
    }

    protected abstract SimpleUser getItem(int position);

    protected abstract void onClickUser(View view, SimpleUser profile);

    protected abstract void onClickFollow(View view, SimpleUser profile);

    protected abstract boolean onLongClickUser(View view, SimpleUser profile);
}
