/*
 * Fills the four view fields of ChatFollowersAdapter$ViewHolder from a follower row and clears
 * them on unbind, which throws if repeated. All four views are required, so binding throws when
 * the row lacks one or a view has the wrong type. name reads the view with id title and username
 * reads the view with id description, so the layout ids decide which text each field shows.
 */
package com.obnovo.hdwallpaper.chat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class ChatFollowersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatFollowersAdapter$ViewHolder target;

  public ChatFollowersAdapter$ViewHolder_ViewBinding(ChatFollowersAdapter$ViewHolder target,
      View source) {
    this.target = target;

    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.title, "field 'name'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.description, "field 'username'", TextView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ChatFollowersAdapter$ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.name = null;
    target.username = null;
    target.button = null;
  }
}
