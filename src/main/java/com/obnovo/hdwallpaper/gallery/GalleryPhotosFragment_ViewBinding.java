/*
 * Attaches GalleryPhotosFragment to its inflated view. The back button and checkbox are required
 * views stored in the fragment's fields, and each gets a debouncing click listener that calls
 * onBackPressed or onSelectImage. unbind nulls the fields and detaches both listeners, which is
 * why the two views are also kept here.
 */
package com.obnovo.hdwallpaper.gallery;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public final class GalleryPhotosFragment_ViewBinding implements Unbinder {
  private GalleryPhotosFragment target;

  private View backView;
  private View checkBoxView;

  public GalleryPhotosFragment_ViewBinding(final GalleryPhotosFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'm_back' and method 'onBackPressed'");
    target.m_back = Utils.castView(view, R.id.back, "field 'm_back'", ImageButton.class);
    backView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so
    // fast repeated taps trigger a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.checkbox, "field 'm_checkBox' and method 'onSelectImage'");
    target.m_checkBox = Utils.castView(view, R.id.checkbox, "field 'm_checkBox'", CheckBox.class);
    checkBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on, and onSelectImage casts it to CheckBox to read its new
        // checked state.
        target.onSelectImage(v);
      }
    });
  }

  @Override
  public void unbind() {
    GalleryPhotosFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_back = null;
    target.m_checkBox = null;

    // Detaching the listeners stops later clicks from reaching a fragment whose fields are now
    // null.
    backView.setOnClickListener(null);
    backView = null;
    checkBoxView.setOnClickListener(null);
    checkBoxView = null;
  }
}
