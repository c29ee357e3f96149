/*
 * Fills the three view fields of a UserCollectionsFragment from the given root view by id. The
 * list comes from android.R.id.list. unbind nulls the fields again, and it may run only once,
 * because a cleared target makes a second call throw IllegalStateException.
 */
package com.obnovo.hdwallpaper.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public final class UserCollectionsFragment_ViewBinding implements Unbinder {
  private UserCollectionsFragment target;

  public UserCollectionsFragment_ViewBinding(UserCollectionsFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if its id is missing or the view has the wrong type.
    target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.m_emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'm_emptyView'", ViewGroup.class);
    target.m_listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'm_listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    UserCollectionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first marks the binding as spent.
    this.target = null;

    target.m_swipeRefreshLayout = null;
    target.m_emptyView = null;
    target.m_listView = null;
  }
}
