/*
 * Binds the collection fragment's three views by id: the swipe-refresh wrapper, the empty-state
 * group and the list, which uses the platform's android.R.id.list. The required finder throws if
 * an id is missing or has the wrong type. unbind clears the fragment reference first, then the
 * three fields, and a second call throws.
 */
package com.obnovo.hdwallpaper.collection;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class CollectionLikeItemsFragment_ViewBinding implements Unbinder {
  private CollectionLikeItemsFragment target;

  public CollectionLikeItemsFragment_ViewBinding(CollectionLikeItemsFragment target,
      View source) {
    this.target = target;

    // Lookups run in order, so a failure on one leaves the fields after it unassigned.
    target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.m_emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'm_emptyView'", ViewGroup.class);
    target.m_listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'm_listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CollectionLikeItemsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_swipeRefreshLayout = null;
    target.m_emptyView = null;
    target.m_listView = null;
  }
}
