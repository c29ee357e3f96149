/*
 * Fills GalleryThumbnailAdapter.ViewHolder's views from an item layout and nulls them on unbind; a
 * second unbind throws IllegalStateException. Every lookup tolerates a missing view. Even so,
 * loadThumbnail null-checks only order, so the checkbox, container, border and image views must be
 * present in the layout.
 */
package com.obnovo.hdwallpaper.gallery;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class GalleryThumbnailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GalleryThumbnailAdapter.ViewHolder target;

  @UiThread
  public GalleryThumbnailAdapter$ViewHolder_ViewBinding(GalleryThumbnailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findOptionalViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.order = Utils.findOptionalViewAsType(source, R.id.order, "field 'order'", TextView.class);
    target.checkbox = Utils.findOptionalViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    // container and border use plain findViewById, so they are untyped and null when the id is
    // absent.
    target.container = source.findViewById(R.id.container);
    target.border = source.findViewById(R.id.select_border);
  }

  @Override
  public void unbind() {
    GalleryThumbnailAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.order = null;
    target.checkbox = null;
    target.container = null;
    target.border = null;
  }
}
