/*
 * Binds the fragment's list and empty-text fields to the views with the matching ids in the
 * inflated layout, failing if either is missing or has the wrong type. unbind nulls both fields
 * and may run only once, since a second call finds the target cleared and throws.
 */
package com.obnovo.hdwallpaper.pie;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class PieConsumeHistoryFragment_ViewBinding implements Unbinder {
  private PieConsumeHistoryFragment target;

  public PieConsumeHistoryFragment_ViewBinding(PieConsumeHistoryFragment target, View source) {
    this.target = target;

    target.m_listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'm_listView'", RecyclerView.class);
    target.m_emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'm_emptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    PieConsumeHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_listView = null;
    target.m_emptyText = null;
  }
}
