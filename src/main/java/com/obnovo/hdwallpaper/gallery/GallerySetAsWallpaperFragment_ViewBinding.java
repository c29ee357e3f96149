/*
 * Binds GallerySetAsWallpaperFragment's m_listView to the view with id android.R.id.list, and the
 * lookup fails if that view is missing or is not a RecyclerView. unbind nulls the field and clears
 * the target, so a second unbind throws IllegalStateException.
 */
package com.obnovo.hdwallpaper.gallery;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GallerySetAsWallpaperFragment_ViewBinding implements Unbinder {
  private GallerySetAsWallpaperFragment target;

  @UiThread
  public GallerySetAsWallpaperFragment_ViewBinding(GallerySetAsWallpaperFragment target,
      View source) {
    this.target = target;

    target.m_listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'm_listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GallerySetAsWallpaperFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_listView = null;
  }
}
