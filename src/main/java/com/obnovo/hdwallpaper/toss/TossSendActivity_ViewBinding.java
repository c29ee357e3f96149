/*
 * Binds the toolbar from the activity's layout into TossSendActivity.m_toolbar, failing when it is
 * absent, and clears that field on unbind, throwing if unbind is called twice.
 */
package com.obnovo.hdwallpaper.toss;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public final class TossSendActivity_ViewBinding implements Unbinder {
  private TossSendActivity target;

  public TossSendActivity_ViewBinding(TossSendActivity target, View source) {
    this.target = target;

    target.m_toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'm_toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    TossSendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_toolbar = null;
  }
}
