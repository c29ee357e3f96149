/*
 * Binds WepickVoteAdapter.ViewHolder fields from a vote row and clears them on unbind. Every
 * lookup is required, and m_image is checked as a WepickImageView, so the vote layout must provide
 * that type under R.id.image or binding fails. A second unbind throws, because the first one
 * clears target before nulling the fields.
 */
package com.obnovo.hdwallpaper.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.view.WepickImageView;

public class WepickVoteAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WepickVoteAdapter.ViewHolder target;

  public WepickVoteAdapter$ViewHolder_ViewBinding(WepickVoteAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.m_name = Utils.findRequiredViewAsType(source, R.id.name, "field 'm_name'", TextView.class);
    target.m_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'm_title'", TextView.class);
    target.m_close = Utils.findRequiredViewAsType(source, R.id.close, "field 'm_close'", ImageView.class);
    target.m_profile = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'm_profile'", ImageView.class);
    target.m_image = Utils.findRequiredViewAsType(source, R.id.image, "field 'm_image'", WepickImageView.class);
  }

  @Override
  public void unbind() {
    WepickVoteAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_name = null;
    target.m_title = null;
    target.m_close = null;
    target.m_profile = null;
    target.m_image = null;
  }
}
