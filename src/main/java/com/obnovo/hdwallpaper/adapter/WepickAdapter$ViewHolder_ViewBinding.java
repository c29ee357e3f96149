/*
 * Copies view references from an inflated wepick row into a WepickAdapter.ViewHolder's fields, and
 * clears them again later. The constructor looks up each field by its resource id in source. Every
 * lookup here is required, so a missing or wrongly typed view fails at bind time instead of
 * leaving a null field. unbind can run only once: it drops the holder reference first, so a second
 * call hits the null check and throws.
 */
package com.obnovo.hdwallpaper.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class WepickAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WepickAdapter.ViewHolder target;

  public WepickAdapter$ViewHolder_ViewBinding(WepickAdapter.ViewHolder target, View source) {
    this.target = target;

    // m_dim is kept as a plain View, so no type check is made on it.
    target.m_dim = Utils.findRequiredView(source, R.id.dim_view, "field 'm_dim'");
    target.m_name = Utils.findRequiredViewAsType(source, R.id.name, "field 'm_name'", TextView.class);
    target.m_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'm_title'", TextView.class);
    target.m_rank = Utils.findRequiredViewAsType(source, R.id.rank, "field 'm_rank'", TextView.class);
    target.m_count = Utils.findRequiredViewAsType(source, R.id.count, "field 'm_count'", TextView.class);
    target.m_image = Utils.findRequiredViewAsType(source, R.id.image, "field 'm_image'", ImageView.class);
    target.m_share = Utils.findRequiredViewAsType(source, R.id.share, "field 'm_share'", ImageView.class);
    target.m_profile = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'm_profile'", ImageView.class);
  }

  @Override
  public void unbind() {
    WepickAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_dim = null;
    target.m_name = null;
    target.m_title = null;
    target.m_rank = null;
    target.m_count = null;
    target.m_image = null;
    target.m_share = null;
    target.m_profile = null;
  }
}
