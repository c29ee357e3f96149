/*
 * Binds TossPreviewAppsFragment's m_appsLayout to the FlowLayout in its layout by id; the lookup
 * throws if the view is missing or has the wrong type.
 */
package com.obnovo.hdwallpaper.toss;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

import org.apmem.tools.layouts.FlowLayout;

public final class TossPreviewAppsFragment_ViewBinding implements Unbinder {
  private TossPreviewAppsFragment target;

  public TossPreviewAppsFragment_ViewBinding(TossPreviewAppsFragment target, View source) {
    this.target = target;

    target.m_appsLayout = Utils.findRequiredViewAsType(source, R.id.apps_layout, "field 'm_appsLayout'", FlowLayout.class);
  }

  @Override
  public void unbind() {
    TossPreviewAppsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Set to null so that the fragment keeps no reference to a destroyed view.
    target.m_appsLayout = null;
  }
}
