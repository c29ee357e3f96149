/*
 * Looks up the five views that UserLikerFragment uses by id and stores them in its fields.
 * Utils.findRequiredViewAsType fails if a view is missing or has the wrong type. unbind sets those
 * fields back to null.
 */
package com.obnovo.hdwallpaper.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class UserLikerFragment_ViewBinding implements Unbinder {
  private UserLikerFragment target;

  public UserLikerFragment_ViewBinding(UserLikerFragment target, View source) {
    this.target = target;

    target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.m_emptyList = Utils.findRequiredViewAsType(source, R.id.empty_list, "field 'm_emptyList'", ViewGroup.class);
    target.m_emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'm_emptyText'", TextView.class);
    target.m_emptyIcon = Utils.findRequiredViewAsType(source, R.id.empty_icon, "field 'm_emptyIcon'", ImageView.class);
    // The list uses the framework id android.R.id.list, not an app resource id.
    target.m_listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'm_listView'", FastScrollRecyclerView.class);
  }

  @Override
  public void unbind() {
    UserLikerFragment target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_swipeRefreshLayout = null;
    target.m_emptyList = null;
    target.m_emptyText = null;
    target.m_emptyIcon = null;
    target.m_listView = null;
  }
}
