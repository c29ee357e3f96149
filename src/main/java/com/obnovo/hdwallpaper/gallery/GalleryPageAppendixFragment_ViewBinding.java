/*
 * Wires GalleryPageAppendixFragment to its inflated layout. The constructor looks up each view by
 * id, assigns it to a field of the target, and attaches click handlers for follow,
 * view-all-comments and collection that call the target's methods. unbind clears those fields and
 * removes the handlers, and it can run only once per binding. Every lookup here is required, so a
 * layout missing any of these ids fails at binding time with an exception naming the field or
 * method.
 */
package com.obnovo.hdwallpaper.gallery;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.shine.ShineButton;

public class GalleryPageAppendixFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the binding as already cleared.
   */
  private GalleryPageAppendixFragment target;

  /**
   * The clicked views are kept here because two of them have no field on the target, and unbind
   * needs all three to remove their listeners.
   */
  private View viewFollow;

  private View viewAllComments;

  private View viewCollection;

  public GalleryPageAppendixFragment_ViewBinding(final GalleryPageAppendixFragment target, View source) {
    this.target = target;

    View view;
    target.m_contentLayout = Utils.findRequiredViewAsType(source, R.id.page_content_layout, "field 'm_contentLayout'", LinearLayout.class);
    target.m_scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'm_scrollView'", NestedScrollView.class);
    target.m_typeView = Utils.findRequiredViewAsType(source, R.id.type, "field 'm_typeView'", TextView.class);
    target.m_nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'm_nameView'", TextView.class);
    target.m_avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'm_avatarView'", ImageView.class);
    target.m_introView = Utils.findRequiredViewAsType(source, R.id.introduction, "field 'm_introView'", TextView.class);
    // One lookup serves both the m_followView field and its click handler; castView then checks
    // that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.follow, "field 'm_followView' and method 'onClickFollow'");
    target.m_followView = Utils.castView(view, R.id.follow, "field 'm_followView'", TextView.class);
    viewFollow = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // re-enables them, so a fast double tap calls onClickFollow only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFollow();
      }
    });
    target.m_btnLike = Utils.findRequiredViewAsType(source, R.id.like, "field 'm_btnLike'", ShineButton.class);
    target.m_relatedView = Utils.findRequiredViewAsType(source, R.id.related_view, "field 'm_relatedView'", RecyclerView.class);
    target.m_relatedProgressView = Utils.findRequiredView(source, R.id.related_content_process, "field 'm_relatedProgressView'");
    target.m_likerProgress = Utils.findRequiredView(source, R.id.liker_progress, "field 'm_likerProgress'");
    target.m_likerContainer = Utils.findRequiredViewAsType(source, R.id.liker_samples, "field 'm_likerContainer'", LinearLayoutCompat.class);
    target.m_layoutLiker = Utils.findRequiredViewAsType(source, R.id.likeres_info_layout, "field 'm_layoutLiker'", RelativeLayout.class);
    target.m_commentsProgress = Utils.findRequiredView(source, R.id.comments_process, "field 'm_commentsProgress'");
    target.m_commentInputView = Utils.findRequiredViewAsType(source, R.id.comment_input, "field 'm_commentInputView'", ViewGroup.class);
    target.m_commentsListView = Utils.findRequiredViewAsType(source, R.id.comments_list, "field 'm_commentsListView'", RecyclerView.class);
    target.m_commentsContainer = Utils.findRequiredViewAsType(source, R.id.comments_container, "field 'm_commentsContainer'", ViewGroup.class);
    // This view has no field on the target; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.view_all_comments, "method 'onClickViewAllComments'");
    viewAllComments = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickViewAllComments();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_collection, "method 'onClickCollection'");
    viewCollection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCollection();
      }
    });
  }

  @Override
  public void unbind() {
    GalleryPageAppendixFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_contentLayout = null;
    target.m_scrollView = null;
    target.m_typeView = null;
    target.m_nameView = null;
    target.m_avatarView = null;
    target.m_introView = null;
    target.m_followView = null;
    target.m_btnLike = null;
    target.m_relatedView = null;
    target.m_relatedProgressView = null;
    target.m_likerProgress = null;
    target.m_likerContainer = null;
    target.m_layoutLiker = null;
    target.m_commentsProgress = null;
    target.m_commentInputView = null;
    target.m_commentsListView = null;
    target.m_commentsContainer = null;

    // The listeners hold the target, so they are removed to stop the old views keeping the
    // fragment reachable.
    viewFollow.setOnClickListener(null);
    viewFollow = null;
    viewAllComments.setOnClickListener(null);
    viewAllComments = null;
    viewCollection.setOnClickListener(null);
    viewCollection = null;
  }
}
