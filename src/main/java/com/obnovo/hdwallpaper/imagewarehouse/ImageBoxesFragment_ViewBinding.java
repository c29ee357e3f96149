/*
 * Finds the swipe refresh layout by id in the given view and assigns it to the fragment's field.
 * unbind nulls that field and its own target, so a second unbind throws IllegalStateException.
 */
package com.obnovo.hdwallpaper.imagewarehouse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class ImageBoxesFragment_ViewBinding implements Unbinder {
  private ImageBoxesFragment target;

  @UiThread
  public ImageBoxesFragment_ViewBinding(ImageBoxesFragment target, View source) {
    this.target = target;

    // Throws if no view with this id exists or it has another type.
    target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageBoxesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field is, so that a repeated call fails at the check above.
    this.target = null;

    target.m_swipeRefreshLayout = null;
  }
}
