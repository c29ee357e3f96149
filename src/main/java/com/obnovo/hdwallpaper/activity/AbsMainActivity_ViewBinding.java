/*
 * Fills AbsMainActivity's navigation view, navigation content and drawer layout fields from the
 * source view, checking each against its expected class, and sets them back to null on unbind. It
 * attaches no click listeners, and a second unbind throws IllegalStateException.
 */
package com.obnovo.hdwallpaper.activity;

import android.support.constraint.ConstraintLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class AbsMainActivity_ViewBinding implements Unbinder {
  private AbsMainActivity target;

  public AbsMainActivity_ViewBinding(AbsMainActivity target, View source) {
    this.target = target;

    target.m_navigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'm_navigationView'", NavigationView.class);
    target.m_naviContent = Utils.findRequiredViewAsType(source, R.id.navi_content, "field 'm_naviContent'", ConstraintLayout.class);
    target.m_drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'm_drawerLayout'", DrawerLayout.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled, which marks the
    // binding as used.
    AbsMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_navigationView = null;
    target.m_naviContent = null;
    target.m_drawerLayout = null;
  }
}
