/*
 * Fills BlockedUserFragment's four view fields from the inflated layout by id and clears them
 * again on unbind. findRequiredViewAsType throws if a view is missing or has the wrong type.
 * unbind drops the target, so a second call throws IllegalStateException.
 */
package com.obnovo.hdwallpaper.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class BlockedUserFragment_ViewBinding implements Unbinder {
  private BlockedUserFragment target;

  public BlockedUserFragment_ViewBinding(BlockedUserFragment target, View source) {
    this.target = target;

    target.m_emptyList = Utils.findRequiredViewAsType(source, R.id.empty_list, "field 'm_emptyList'", ViewGroup.class);
    target.m_emptyIcon = Utils.findRequiredViewAsType(source, R.id.empty_icon, "field 'm_emptyIcon'", ImageView.class);
    target.m_emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'm_emptyText'", TextView.class);
    target.m_listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'm_listView'", FastScrollRecyclerView.class);
  }

  @Override
  public void unbind() {
    BlockedUserFragment target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_emptyList = null;
    target.m_emptyIcon = null;
    target.m_emptyText = null;
    target.m_listView = null;
  }
}
