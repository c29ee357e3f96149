/*
 * Abstract RecyclerView adapter for a list of blocked users, each row showing an avatar, a name,
 * an @username and an unblock button. The subclass supplies the rows through getItem and handles
 * unblocking through the abstract onClickUnBlock. Binding stores the SimpleUser as the row's tag
 * and wires the button by method name to the public onClickUnBlock(View). That method finds the
 * user by reading tags up the view tree and passes it on to the subclass.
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

import com.bumptech.glide.Glide;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;

public abstract class BlockedUserAdapter extends RecyclerView.Adapter<BlockedUserAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView profileImage;
        public TextView name;
        public TextView username;
        public Button button;

        public ViewHolder(View itemView, Object listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Name and button are made visible when the holder is created. The button's visibility
            // is set again on each bind.
            name.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
        }
    }

    public BlockedUserAdapter() {
    }

    protected abstract SimpleUser getItem(int position);

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, and that layout id also serves as the view type that
        // onCreateViewHolder inflates.
        return R.layout.item_blocked_user;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SimpleUser user = getItem(position);
        bindViewHolder(holder.itemView.getContext(), user, holder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), this);
    }


    protected void bindViewHolder(Context context, SimpleUser user, ViewHolder holder) {
        holder.itemView.setTag(user);
        // Any exception while filling the row is swallowed, so a failing user leaves the row only
        // partly bound.
        try {
            String username = user.getUsername();
            holder.name.setText(user.getName());
            // A char plus a String concatenates, so "alice" becomes "@alice". An empty or null
            // username shows as empty text.
            holder.username.setText(TextUtils.isEmpty(username) ? "" : '@' + username);
            holder.button.setSelected(false);
            // The unblock button is hidden on the row for the signed-in user.
            holder.button.setVisibility(UserManager.getInstance().isSameUser(user) ? View.GONE : View.VISIBLE);
            Glide.with(context).load(user.getAvatarUrl()).into(holder.profileImage);
            // 设置监听器
            ListenerUtils.setOnClickListener(holder.button, this, "onClickUnBlock");
        } catch (Exception e) {
            // do nothing
        }
    }


    //
    // click
    //

    @CalledByReflection
    public void onClickUnBlock(View v) {
        // Looks for the user tag on the button's parent and, if it is null there, on one more
        // level up. If neither has a tag, a null user is passed to the subclass.
        View parent = (View) v.getParent();
        SimpleUser user = (SimpleUser) parent.getTag();
        if (user == null) {
            parent = (View) parent.getParent();
            user = (SimpleUser) parent.getTag();
        }
        onClickUnBlock(v, user);
    }

    protected abstract void onClickUnBlock(View v, SimpleUser user);
}
