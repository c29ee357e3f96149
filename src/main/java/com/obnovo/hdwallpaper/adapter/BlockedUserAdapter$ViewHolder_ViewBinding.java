/*
 * Binds the four views of a BlockedUserAdapter.ViewHolder from the item view and clears them on
 * unbind. Every lookup is required, so a layout without one of these ids makes binding throw
 * instead of leaving a field null.
 */
package com.obnovo.hdwallpaper.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class BlockedUserAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BlockedUserAdapter.ViewHolder target;

  public BlockedUserAdapter$ViewHolder_ViewBinding(BlockedUserAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
    // The name field takes the title id and the username field takes the description id.
    target.name = Utils.findRequiredViewAsType(source, R.id.title, "field 'name'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.description, "field 'username'", TextView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
  }

  @Override
  public void unbind() {
    BlockedUserAdapter.ViewHolder target = this.target;
    // Unbinding a second time throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.name = null;
    target.username = null;
    target.button = null;
  }
}
