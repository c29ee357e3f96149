/*
 * Connects the thanks view in AboutActivity's layout to onThanks through a debounced click
 * listener, and detaches that listener on unbind. A binding can be cleared only once; a second
 * unbind throws.
 */
package com.obnovo.hdwallpaper.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public final class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View thanksView;

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the thanks id; the description string appears in
    // that error.
    view = Utils.findRequiredView(source, R.id.thanks, "method 'onThanks'");
    thanksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onThanks();
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    thanksView.setOnClickListener(null);
    thanksView = null;
  }
}
