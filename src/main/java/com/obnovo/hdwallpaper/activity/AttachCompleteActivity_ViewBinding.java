/*
 * Connects an AttachCompleteActivity's preview image and three buttons to its fields and click
 * handlers, then undoes that. The constructor stores each clickable view so that unbind can later
 * detach its listener, and unbind may run only once.
 */
package com.obnovo.hdwallpaper.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public final class AttachCompleteActivity_ViewBinding implements Unbinder {
  private com.obnovo.hdwallpaper.activity.AttachCompleteActivity target;

  /**
   * Kept only so that unbind can remove the listener attached in the constructor.
   */
  private View viewShare;

  private View viewLogin;

  private View viewSetAs;

  public AttachCompleteActivity_ViewBinding(com.obnovo.hdwallpaper.activity.AttachCompleteActivity target,
      View source) {
    this.target = target;
    // A required lookup throws if the id is absent, so a layout missing this view fails at bind
    // time.
    target.m_preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'm_preview'", ImageView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.share, "field 'm_share' and method 'onShare'");
    target.m_share = Utils.castView(view, R.id.share, "field 'm_share'", Button.class);
    viewShare = view;
    // The debouncing listener ignores further clicks until the current one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShare(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.login, "field 'm_login' and method 'onLogin'");
    target.m_login = Utils.castView(view, R.id.login, "field 'm_login'", Button.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogin(v);
      }
    });

    // The activity has no field for this view, so unbind has no field to null for it.
    view = Utils.findRequiredView(source, R.id.set_as, "method 'onSetAsWallpaper'");
    viewSetAs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetAsWallpaper(v);
      }
    });
  }

  @Override
  public void unbind() {
    com.obnovo.hdwallpaper.activity.AttachCompleteActivity target = this.target;
    // A second call fails here instead of using view references that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_preview = null;
    target.m_share = null;
    target.m_login = null;

    viewShare.setOnClickListener(null);
    viewShare = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewSetAs.setOnClickListener(null);
    viewSetAs = null;
  }
}
