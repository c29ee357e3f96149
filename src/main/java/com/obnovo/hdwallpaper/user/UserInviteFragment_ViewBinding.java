/*
 * Wires the facebook view in UserInviteFragment's layout to onClickFacebook through a debouncing
 * click listener; unbind removes that listener and clears the fragment reference.
 */
package com.obnovo.hdwallpaper.user;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class UserInviteFragment_ViewBinding implements Unbinder {
  private UserInviteFragment target;

  private View facebookView;

  @UiThread
  public UserInviteFragment_ViewBinding(final UserInviteFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.facebook, "method 'onClickFacebook'");
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFacebook();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    facebookView.setOnClickListener(null);
    facebookView = null;
  }
}
