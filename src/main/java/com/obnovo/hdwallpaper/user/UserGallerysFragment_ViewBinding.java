/*
 * Binds the three views of a UserGallerysFragment from its root view and clears them again on
 * unbind. Binding throws when a required id is missing or has the wrong type.
 */
package com.obnovo.hdwallpaper.user;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class UserGallerysFragment_ViewBinding implements Unbinder {
  private UserGallerysFragment target;

  @UiThread
  public UserGallerysFragment_ViewBinding(UserGallerysFragment target, View source) {
    this.target = target;

    target.m_emptyList = Utils.findRequiredViewAsType(source, R.id.empty_list, "field 'm_emptyList'", ViewGroup.class);
    target.m_listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'm_listView'", RecyclerView.class);
    target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    UserGallerysFragment target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_emptyList = null;
    target.m_listView = null;
    target.m_swipeRefreshLayout = null;
  }
}
