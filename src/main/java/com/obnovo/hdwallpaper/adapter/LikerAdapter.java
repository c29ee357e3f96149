/*
 * Shows a list of likers, one row each, with avatar, name, @username, registration date and a
 * follow button. onCreateViewHolder inflates the layout id that getItemViewType returns. The
 * holder routes taps on the name and avatar, by method name, to this adapter's onClickUser.
 * bindViewHolder stores the Liker as the item view's tag, so the click handlers can recover it.
 * Follow state is read from FollowManager on every bind. Subclasses supply the items through
 * getItem and decide what a user or follow click does.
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
import com.obnovo.hdwallpaper.spirit.data.Liker;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;

public abstract class LikerAdapter extends RecyclerView.Adapter<LikerAdapter.ViewHolder>
{
	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView profileImage;
		public TextView name;
		public TextView username;
		public TextView regdate;
		public Button button;

		/**
		 * The listener is this adapter, and taps on the name and avatar are sent to its public
		 * onClickUser(View) by that method name.
		 */
		public ViewHolder(View view, Object listener)
		{
			super(view);
			ButterKnife.bind(this, view);
			name.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
			regdate.setVisibility(View.VISIBLE);
			ListenerUtils.setOnClickListener(name, listener, "onClickUser");
			ListenerUtils.setOnClickListener(profileImage, listener, "onClickUser");
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		// Every row uses the same layout, and its resource id doubles as the view type that
		// onCreateViewHolder inflates.
		return R.layout.item_liker;
	}

	protected void bindViewHolder(Context context, Liker liker, ViewHolder holder)
	{
		holder.itemView.setTag(liker);
		try
		{
			String username = liker.getUsername();
			FollowManager manager = FollowManager.getInstance();
			boolean following = manager.isFollowingUser(username);
			holder.name.setText(liker.getName());
			// A username "anna" is shown as "@anna"; a null or empty username shows an empty
			// string rather than a lone "@".
			holder.username.setText(TextUtils.isEmpty(username) ? "" : ("@" + username));
			holder.regdate.setText(liker.getFormattedRegDate());
			holder.button.setSelected(following);
			holder.button.setText(following ? R.string.userinfo_following : R.string.userinfo_follow);
			// The follow button is hidden when the liker is the signed-in user, per
			// UserManager.isSameUser.
			holder.button.setVisibility(UserManager.getInstance().isSameUser(liker) ? View.GONE : View.VISIBLE);
			Glide.with(context)
			     .load(liker.getAvatarUrl())
			     .into(holder.profileImage);
			// Follow taps reach the public onClickFollow(View) by name, which then passes the
			// Liker to the subclass.
			ListenerUtils.setOnClickListener(holder.button, this, "onClickFollow");
		} catch(Exception ignored) {}
	}

	@CalledByReflection
	public void onClickFollow(View view)
	{
		// The liker is tagged on the item view, one or two levels above the clicked view
		View parent = (View) view.getParent();
		Liker liker = (Liker) parent.getTag();
		if(liker == null)
		{
			liker = (Liker) ((View) parent.getParent()).getTag();
		}
		onClickFollow(view, liker);
	}

	@CalledByReflection
	public void onClickUser(View view)
	{
		View parent = (View) view.getParent();
		Liker liker = (Liker) parent.getTag();
		if(liker == null)
		{
			// Name and avatar taps come here; if neither the parent nor the grandparent carries a
			// tag, null is passed to the subclass.
			liker = (Liker) ((View) parent.getParent()).getTag();
		}
		onClickUser(view, liker);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position)
	{
		bindViewHolder(holder.itemView.getContext(), getItem(position), holder);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// viewType is the layout id from getItemViewType, so it is inflated directly.
		return new ViewHolder(LayoutInflater.from(
			parent.getContext()).inflate(viewType, parent, false), this);
	}

	protected abstract Liker getItem(int position);
	protected abstract void onClickUser(View view, SimpleUser liker);
	protected abstract void onClickFollow(View view, SimpleUser liker);
}
