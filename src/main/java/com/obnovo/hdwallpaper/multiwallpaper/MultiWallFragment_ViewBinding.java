/*
 * Connects MultiWallFragment's four view fields and its set_as_multiwall click to views in the
 * inflated layout, and later undoes it. The constructor runs when the fragment binds in
 * onViewCreated; unbind runs from onDestroyView.
 */
package com.obnovo.hdwallpaper.multiwallpaper;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class MultiWallFragment_ViewBinding implements Unbinder {
  private MultiWallFragment target;

  private View viewSetAsMultiWall;

  public MultiWallFragment_ViewBinding(final MultiWallFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, so the layout must
    // contain all of these views.
    target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.m_listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'm_listView'", RecyclerView.class);
    target.m_layoutFab = Utils.findRequiredViewAsType(source, R.id.layout_fab, "field 'm_layoutFab'", LinearLayout.class);
    target.m_textSelCount = Utils.findRequiredViewAsType(source, R.id.text_sel_count, "field 'm_textSelCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.set_as_multiwall, "method 'onSetAsMultiWall'");
    viewSetAsMultiWall = view;
    // The debouncing listener forwards clicks to onSetAsMultiWall, which opens the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetAsMultiWall();
      }
    });
  }

  @Override
  public void unbind() {
    MultiWallFragment target = this.target;
    // target is cleared first, so a second call to unbind throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_swipeRefreshLayout = null;
    target.m_listView = null;
    target.m_layoutFab = null;
    target.m_textSelCount = null;

    viewSetAsMultiWall.setOnClickListener(null);
    viewSetAsMultiWall = null;
  }
}
