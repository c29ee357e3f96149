/*
 * Connects ImageDetailFragment's three bound fields to views in its inflated layout, and clears
 * them again. The constructor looks up view_pager, empty and progress by id and type and fails if
 * a required view is missing. unbind nulls those fields and drops the target.
 */
package com.obnovo.hdwallpaper.imagewarehouse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.view.ImageViewPager;

public final class ImageDetailFragment_ViewBinding implements Unbinder {
  private ImageDetailFragment target;

  @UiThread
  public ImageDetailFragment_ViewBinding(ImageDetailFragment target, View source) {
    this.target = target;
    target.m_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'm_pager'", ImageViewPager.class);
    target.m_empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'm_empty'", TextView.class);
    target.m_progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'm_progress'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageDetailFragment target = this.target;
    // A second unbind finds no target and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.m_pager = null;
    target.m_empty = null;
    target.m_progress = null;
  }
}
