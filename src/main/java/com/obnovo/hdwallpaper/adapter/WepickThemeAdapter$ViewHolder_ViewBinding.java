/*
 * Connects WepickThemeAdapter.ViewHolder fields to views in whichever theme layout was inflated,
 * and releases them on unbind. A layout lacking image or title fails at bind time. The three
 * optional fields stay null when their views are absent, so binding code that reads them meets
 * null. unbind throws IllegalStateException on a second call, because the first call clears target
 * before nulling the fields.
 */
package com.obnovo.hdwallpaper.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

/**
 * Fills the view fields of a WepickThemeAdapter holder by id. period, term and members are
 * optional (findOptionalViewAsType), while image and title are required (findRequiredViewAsType).
 */
public class WepickThemeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WepickThemeAdapter.ViewHolder target;

  public WepickThemeAdapter$ViewHolder_ViewBinding(WepickThemeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.m_image = Utils.findRequiredViewAsType(source, R.id.image, "field 'm_image'", ImageView.class);
    target.m_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'm_title'", TextView.class);
    target.m_period = Utils.findOptionalViewAsType(source, R.id.period, "field 'm_period'", TextView.class);
    target.m_term = Utils.findOptionalViewAsType(source, R.id.term, "field 'm_term'", TextView.class);
    target.m_members = Utils.findOptionalViewAsType(source, R.id.members, "field 'm_members'", TextView.class);
  }

  @Override
  public void unbind() {
    WepickThemeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_image = null;
    target.m_title = null;
    target.m_period = null;
    target.m_term = null;
    target.m_members = null;
  }
}
