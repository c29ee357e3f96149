/*
 * Binds the fragment's album list field to the required list view of its layout, throwing if that
 * view is missing, and clears the field on unbind, which may run only once.
 */
package com.obnovo.hdwallpaper.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class GalleryAlbumsFragment_ViewBinding implements Unbinder {
  private GalleryAlbumsFragment target;

  public GalleryAlbumsFragment_ViewBinding(GalleryAlbumsFragment target, View source) {
    this.target = target;

    target.m_listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'm_listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GalleryAlbumsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_listView = null;
  }
}
