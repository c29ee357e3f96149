/*
 * Copies the views of one chat room row into a ChatRoomAdapter.ViewHolder by resource id and
 * clears them again on unbind. ButterKnife.bind finds this class from the holder's class name plus
 * _ViewBinding. Every lookup is required, so a row layout that lacks any of the six ids fails at
 * binding. root and menu stay plain Views, and the other four are cast to ImageView or TextView.
 */
package com.obnovo.hdwallpaper.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class ChatRoomAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatRoomAdapter.ViewHolder viewHolder;

  public ChatRoomAdapter$ViewHolder_ViewBinding(ChatRoomAdapter.ViewHolder viewHolder, View view) {
    this.viewHolder = viewHolder;
    viewHolder.root = Utils.findRequiredView(view, R.id.chat_root, "field 'root'");
    viewHolder.profileImage = Utils.findRequiredViewAsType(view, R.id.profile_image, "field 'profileImage'", ImageView.class);
    viewHolder.postingTime = Utils.findRequiredViewAsType(view, R.id.posting_time, "field 'postingTime'", TextView.class);
    viewHolder.description = Utils.findRequiredViewAsType(view, R.id.description, "field 'description'", TextView.class);
    viewHolder.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
    viewHolder.menu = Utils.findRequiredView(view, R.id.more, "field 'menu'");
  }

  @Override
  public void unbind() {
    ChatRoomAdapter.ViewHolder viewHolder = this.viewHolder;
    // The holder reference is nulled just below, so a second unbind call ends up here and throws.
    if (viewHolder == null) throw new IllegalStateException("Bindings already cleared.");
    this.viewHolder = null;
    viewHolder.root = null;
    viewHolder.profileImage = null;
    viewHolder.postingTime = null;
    viewHolder.description = null;
    viewHolder.name = null;
    viewHolder.menu = null;
  }
}
