/*
 * Assigns HomeFragment's swipe-refresh layout, empty-list placeholder and list view from the
 * fragment's view by id, and clears them on unbind. Unlike the adapter's holder binding, all three
 * lookups are required, so a missing id or a wrong view type throws at bind time.
 */
package com.obnovo.hdwallpaper.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.m_emptyList = Utils.findRequiredViewAsType(source, R.id.empty_list, "field 'm_emptyList'", ViewGroup.class);
    // The list uses the platform id android.R.id.list rather than an app id.
    target.m_listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'm_listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_swipeRefreshLayout = null;
    target.m_emptyList = null;
    target.m_listView = null;
  }
}
