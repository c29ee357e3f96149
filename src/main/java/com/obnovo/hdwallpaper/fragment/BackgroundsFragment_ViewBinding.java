/*
 * Binds one swipe-refresh layout from source into a BackgroundsFragment field, and releases it in
 * unbind. unbind may be called only once.
 */
package com.obnovo.hdwallpaper.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class BackgroundsFragment_ViewBinding implements Unbinder {
  private BackgroundsFragment target;

  public BackgroundsFragment_ViewBinding(BackgroundsFragment target, View source) {
    this.target = target;

    target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    BackgroundsFragment target = this.target;
    // A null target means unbind already ran, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_swipeRefreshLayout = null;
  }
}
