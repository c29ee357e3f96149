/*
 * Binds a TagsSearchFragment's m_resultList to the RecyclerView with the platform list id in the
 * given view tree, and clears that field again on unbind.
 */
package com.obnovo.hdwallpaper.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TagsSearchFragment_ViewBinding implements Unbinder {
  private TagsSearchFragment target;

  public TagsSearchFragment_ViewBinding(TagsSearchFragment target, View source) {
    this.target = target;

    target.m_resultList = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'm_resultList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TagsSearchFragment target = this.target;
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_resultList = null;
  }
}
