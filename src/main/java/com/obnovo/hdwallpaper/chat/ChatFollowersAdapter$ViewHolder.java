/*
 * Holds the four views of one follower row. The constructor leaves them null, and
 * ChatFollowersAdapter$ViewHolder_ViewBinding fills them.
 */
package com.obnovo.hdwallpaper.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ChatFollowersAdapter$ViewHolder extends RecyclerView.ViewHolder
{
	public ImageView profileImage;
	public TextView name;
	public TextView username;
	public CheckBox button;

	protected ChatFollowersAdapter$ViewHolder(View itemView)
	{
		super(itemView);
	}
}
