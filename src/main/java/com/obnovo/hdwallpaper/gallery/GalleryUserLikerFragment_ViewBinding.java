/*
 * Binds the liker fragment's refresh layout, empty-state views and fast-scroll list from the
 * inflated layout, and sets all four back to null on unbind.
 */
package com.obnovo.hdwallpaper.gallery;

import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class GalleryUserLikerFragment_ViewBinding implements Unbinder {
  private GalleryUserLikerFragment target;

  public GalleryUserLikerFragment_ViewBinding(GalleryUserLikerFragment target, View source) {
    this.target = target;

    target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.m_emptyList = Utils.findRequiredViewAsType(source, R.id.empty_list, "field 'm_emptyList'", ViewGroup.class);
    target.m_emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'm_emptyText'", TextView.class);
    // The list uses the framework id android.R.id.list, not an app resource id, so the layout must
    // declare it that way.
    target.m_listView = Utils.findRequiredViewAsType(source,
        android.R.id.list, "field 'm_listView'", FastScrollRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryUserLikerFragment target = this.target;
    // The target is cleared on the first unbind, so calling unbind twice throws
    // IllegalStateException instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_swipeRefreshLayout = null;
    target.m_emptyList = null;
    target.m_emptyText = null;
    target.m_listView = null;
  }
}
