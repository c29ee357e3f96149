/*
 * Binds PieInfoFragment's six view fields from its inflated layout by id.
 * Utils.findRequiredViewAsType checks both that each view is present and that it has the expected
 * type. unbind clears the fields and the stored target, and it may be called only once.
 */
package com.obnovo.hdwallpaper.pie;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class PieInfoFragment_ViewBinding implements Unbinder {
  private PieInfoFragment target;

  public PieInfoFragment_ViewBinding(PieInfoFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from the layout or the view has the wrong type.
    target.m_viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'm_viewPager'", ViewPager.class);
    target.m_tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'm_tabLayout'", TabLayout.class);
    target.m_appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'm_appbar'", AppBarLayout.class);
    target.m_toolbar2 = Utils.findRequiredViewAsType(source, R.id.toolbar2, "field 'm_toolbar2'", Toolbar.class);
    target.m_pieChange = Utils.findRequiredViewAsType(source, R.id.pie, "field 'm_pieChange'", TextView.class);
    target.m_expiredDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'm_expiredDate'", TextView.class);
  }

  @Override
  public void unbind() {
    PieInfoFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_viewPager = null;
    target.m_tabLayout = null;
    target.m_appbar = null;
    target.m_toolbar2 = null;
    target.m_pieChange = null;
    target.m_expiredDate = null;
  }
}
