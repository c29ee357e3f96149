/*
 * Finds the fragment's swipe-refresh container and its RecyclerView and writes them straight into
 * the fragment's fields. unbind clears those fields and throws if it is called twice.
 */
package com.obnovo.hdwallpaper.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class UploadImageBoxFragment_ViewBinding implements Unbinder {
  private UploadImageBoxFragment target;

  public UploadImageBoxFragment_ViewBinding(UploadImageBoxFragment target, View source) {
    this.target = target;

    target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The list is looked up by the platform id android.R.id.list and must be a RecyclerView, or
    // the lookup fails.
    target.m_listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'm_listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // A local copy keeps the fragment reachable, so its fields can still be cleared after
    // this.target is nulled.
    UploadImageBoxFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_swipeRefreshLayout = null;
    target.m_listView = null;
  }
}
