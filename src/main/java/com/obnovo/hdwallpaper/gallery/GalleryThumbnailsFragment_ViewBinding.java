/*
 * Binds the thumbnail fragment's list and empty views from the inflated layout when the fragment
 * calls ButterKnife.bind, and sets both back to null on unbind.
 */
package com.obnovo.hdwallpaper.gallery;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class GalleryThumbnailsFragment_ViewBinding implements Unbinder {
  private GalleryThumbnailsFragment target;

  public GalleryThumbnailsFragment_ViewBinding(GalleryThumbnailsFragment target, View source) {
    this.target = target;

    target.m_listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'm_listView'", RecyclerView.class);
    target.m_emptyView = Utils.findRequiredView(source, R.id.empty, "field 'm_emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryThumbnailsFragment target = this.target;
    // A second unbind throws, because the target reference is cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_listView = null;
    target.m_emptyView = null;
  }
}
