/*
 * Binds GalleryCardsFragment's page label and ViewPager to the views with ids page and view_pager,
 * failing at bind time if either view is missing or has the wrong type, and clears both fields
 * again on unbind.
 */
package com.obnovo.hdwallpaper.gallery;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public final class GalleryCardsFragment_ViewBinding implements Unbinder {
  private GalleryCardsFragment fragment;

  public GalleryCardsFragment_ViewBinding(GalleryCardsFragment fragment, View source) {
    this.fragment = fragment;

    fragment.m_page = Utils.findRequiredViewAsType(source, R.id.page, "field 'm_page'", TextView.class);
    fragment.m_viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'm_viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    GalleryCardsFragment fragment = this.fragment;
    // unbind may run only once; a second call throws.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.m_page = null;
    fragment.m_viewPager = null;
  }
}
