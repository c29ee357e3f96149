/*
 * Binds ImageBoxFragment's swipe refresh layout and list to their views in the inflated layout,
 * and unbind sets those fields back to null so the fragment drops the view references.
 */
package com.obnovo.hdwallpaper.imagewarehouse;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class ImageBoxFragment_ViewBinding implements Unbinder {
  private ImageBoxFragment target;

  public ImageBoxFragment_ViewBinding(ImageBoxFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if either view is missing or of another type.
    target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.m_listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'm_listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ImageBoxFragment target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_swipeRefreshLayout = null;
    target.m_listView = null;
  }
}
