/*
 * Finds the fragment's tab layout and pager views by id in its inflated layout and fails if either
 * is missing; unbind clears both again.
 */
package com.obnovo.hdwallpaper.user;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class UserFollowInfoFragment_ViewBinding implements Unbinder {
  private UserFollowInfoFragment target;

  public UserFollowInfoFragment_ViewBinding(UserFollowInfoFragment target, View source) {
    this.target = target;

    target.m_tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'm_tabLayout'", TabLayout.class);
    target.m_viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'm_viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    UserFollowInfoFragment target = this.target;
    // A second unbind call throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_tabLayout = null;
    target.m_viewPager = null;
  }
}
