/*
 * Assigns the fragment's list and empty-text views from the inflated layout and nulls them on
 * unbind. PieChargeFragment keeps the Unbinder returned by ButterKnife.bind and calls it in
 * onDestroyView.
 */
package com.obnovo.hdwallpaper.pie;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class PieChargeFragment_ViewBinding implements Unbinder {
  private PieChargeFragment target;

  public PieChargeFragment_ViewBinding(PieChargeFragment target, View source) {
    this.target = target;

    target.m_listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'm_listView'", RecyclerView.class);
    target.m_emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'm_emptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    PieChargeFragment target = this.target;
    // A second unbind throws, so onDestroyView can release each binding only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_listView = null;
    target.m_emptyText = null;
  }
}
