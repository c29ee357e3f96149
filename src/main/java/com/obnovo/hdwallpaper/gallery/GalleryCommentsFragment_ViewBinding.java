/*
 * Connects GalleryCommentsFragment's five view fields to views found by id in its inflated layout,
 * and clears them again on unbind.
 */
package com.obnovo.hdwallpaper.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.obnovo.hdwallpaper.R;

public final class GalleryCommentsFragment_ViewBinding implements Unbinder {
  private GalleryCommentsFragment target;

  /**
   * findRequiredViewAsType fails when a view with the id is missing or has the wrong type; the
   * quoted field name labels that error.
   */
  public GalleryCommentsFragment_ViewBinding(GalleryCommentsFragment target, View source) {
    this.target = target;

    target.m_listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'm_listView'", RecyclerView.class);
    target.m_commentInputView = Utils.findRequiredViewAsType(source, R.id.comment_input, "field 'm_commentInputView'", ViewGroup.class);
    target.m_commentInfo = Utils.findRequiredViewAsType(source, R.id.layout_comments_info, "field 'm_commentInfo'", FrameLayout.class);
    target.m_progress = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'm_progress'", ProgressWheel.class);
    target.m_empty = Utils.findRequiredViewAsType(source, R.id.empty_comments, "field 'm_empty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GalleryCommentsFragment target = this.target;
    // Unbinding works once; a second call throws. After that the fragment's view fields are all
    // null, so nothing may touch them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_listView = null;
    target.m_commentInputView = null;
    target.m_commentInfo = null;
    target.m_progress = null;
    target.m_empty = null;
  }
}
