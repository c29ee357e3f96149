/*
 * Attaches GalleryPhotosActivity to its content view. The constructor fills the toolbar, toolbar
 * title, title and loading guide fields from required views, failing with the quoted field name if
 * an id is missing, and unbind nulls them again.
 */
package com.obnovo.hdwallpaper.gallery;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class GalleryPhotosActivity_ViewBinding implements Unbinder {
  private GalleryPhotosActivity target;

  public GalleryPhotosActivity_ViewBinding(GalleryPhotosActivity target, View source) {
    this.target = target;

    target.m_toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'm_toolbar'", Toolbar.class);
    target.m_toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'm_toolbarTitle'", TextView.class);
    target.m_titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'm_titleView'", TextView.class);
    target.m_loadingGuide = Utils.findRequiredViewAsType(source, R.id.loading_guide, "field 'm_loadingGuide'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GalleryPhotosActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw instead of touching the activity again.
    this.target = null;

    target.m_toolbar = null;
    target.m_toolbarTitle = null;
    target.m_titleView = null;
    target.m_loadingGuide = null;
  }
}
