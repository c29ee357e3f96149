/*
 * Fills the view fields of ChatAdapter.ViewHolder from one inflated chat row and clears them again
 * on unbind. The holder's constructor calls ButterKnife.bind, so the fields are set before
 * bindItem ever runs.
 */
package com.obnovo.hdwallpaper.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class ChatAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatAdapter.ViewHolder target;

  public ChatAdapter$ViewHolder_ViewBinding(ChatAdapter.ViewHolder target, View source) {
    this.target = target;

    // name, unread and profileImage are optional and stay null when the row layout lacks them.
    // bindItem touches name and profileImage only for messages that are not the user's own.
    target.name = Utils.findOptionalViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.unread = Utils.findOptionalViewAsType(source, R.id.unread, "field 'unread'", TextView.class);
    target.profileImage = Utils.findOptionalViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
    // The remaining views are required, so both the own-message layout and the partner layout must
    // contain each of these ids, or binding throws.
    target.timeline = Utils.findRequiredViewAsType(source, R.id.time_line, "field 'timeline'", TextView.class);
    target.timelineLayout = Utils.findRequiredView(source, R.id.time_line_layout, "field 'timelineLayout'");
    target.postingTime = Utils.findRequiredViewAsType(source, R.id.posting_time, "field 'postingTime'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.previewLayout = Utils.findRequiredView(source, R.id.preview, "field 'previewLayout'");
    target.previewUrl = Utils.findRequiredViewAsType(source, R.id.preview_url, "field 'previewUrl'", TextView.class);
    target.previewTitle = Utils.findRequiredViewAsType(source, R.id.preview_title, "field 'previewTitle'", TextView.class);
    target.previewDesc = Utils.findRequiredViewAsType(source, R.id.preview_description, "field 'previewDesc'", TextView.class);
    target.previewImage = Utils.findRequiredViewAsType(source, R.id.preview_image, "field 'previewImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.ViewHolder target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.unread = null;
    target.profileImage = null;
    target.timeline = null;
    target.timelineLayout = null;
    target.postingTime = null;
    target.description = null;
    target.previewLayout = null;
    target.previewUrl = null;
    target.previewTitle = null;
    target.previewDesc = null;
    target.previewImage = null;
  }
}
