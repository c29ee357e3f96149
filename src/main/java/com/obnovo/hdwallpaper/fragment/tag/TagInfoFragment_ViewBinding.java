/*
 * Connects a tag info fragment to the views of its inflated layout and clears those links again.
 * The constructor looks up each view by id in the source view, stores it in the matching fragment
 * field, and hooks three clickable views to the fragment's follow and view-all handlers; unbind
 * undoes all of it. The constructor needs the layout to exist already, and unbind may run only
 * once, since the first call clears the target.
 */
package com.obnovo.hdwallpaper.fragment.tag;

import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.commons.view.MeasuredFrameLayout;
import com.obnovo.hdwallpaper.R;

public final class TagInfoFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled here; unbind sets it to null, which marks the binding as
   * spent.
   */
  private TagInfoFragment target;

  /**
   * Views given click listeners are kept so unbind can remove those listeners after the fragment's
   * own view fields are cleared.
   */
  private View headerFollowView;

  private View textContentsAllView;

  private View btnContentsAllView;

  public TagInfoFragment_ViewBinding(final TagInfoFragment target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the described field when the id is missing
    // or the view has another type, so a layout mismatch shows up here rather than as a later
    // null.
    target.m_rootContainer = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'm_rootContainer'", ViewGroup.class);
    target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.m_headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'm_headerTitle'", TextView.class);
    target.m_headerCount = Utils.findRequiredViewAsType(source, R.id.header_count, "field 'm_headerCount'", TextView.class);
    View view;
    // The follow button is both a field and a click source, so it is found once as a plain view,
    // then cast for the field and also given the listener.
    view = Utils.findRequiredView(source, R.id.header_follow, "field 'm_headerfollow' and method 'onClickHeaderTagFollow'");
    target.m_headerfollow = Utils.castView(view, R.id.header_follow, "field 'm_headerfollow'", Button.class);
    headerFollowView = view;
    // The debouncing listener drops a click that arrives while an earlier click is still pending,
    // so a fast double tap calls the follow handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHeaderTagFollow();
      }
    });
    target.m_headerBackground = Utils.findRequiredViewAsType(source, R.id.header_background, "field 'm_headerBackground'", ImageView.class);
    target.m_creatorContainer = Utils.findRequiredViewAsType(source, R.id.creator_container, "field 'm_creatorContainer'", ConstraintLayout.class);
    target.m_creatorSamples = Utils.findRequiredViewAsType(source, R.id.creator_samples, "field 'm_creatorSamples'", RecyclerView.class);
    // Progress views are stored as plain views, so no type check applies to them.
    target.m_creatorProgress = Utils.findRequiredView(source, R.id.creator_loading_progress, "field 'm_creatorProgress'");
    target.m_contentsContainer = Utils.findRequiredViewAsType(source, R.id.contents_container, "field 'm_contentsContainer'", ConstraintLayout.class);
    target.m_contentsSample = Utils.findRequiredViewAsType(source, R.id.contents_samples, "field 'm_contentsSample'", RecyclerView.class);
    target.m_contentsPrgress = Utils.findRequiredView(source, R.id.contents_loading_progress, "field 'm_contentsPrgress'");
    target.m_nativeAdContainer = Utils.findRequiredViewAsType(source, R.id.native_ad_container, "field 'm_nativeAdContainer'", ViewGroup.class);
    target.m_nativeAdMainContent = Utils.findRequiredViewAsType(source, R.id.native_ad_main_content, "field 'm_nativeAdMainContent'", MeasuredFrameLayout.class);
    target.m_fabButton = Utils.findRequiredViewAsType(source, R.id.fab, "field 'm_fabButton'", FloatingActionButton.class);
    // Both the text and the button for all contents lead to the same handler; neither is stored on
    // the fragment.
    view = Utils.findRequiredView(source, R.id.text_contents_all, "method 'onClickViewAllContents'");
    textContentsAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickViewAllContents();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_contents_all, "method 'onClickViewAllContents'");
    btnContentsAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickViewAllContents();
      }
    });
  }

  @Override
  public void unbind() {
    TagInfoFragment target = this.target;
    // A second call finds the target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the fragment drop its references to views of a destroyed layout.
    target.m_rootContainer = null;
    target.m_swipeRefreshLayout = null;
    target.m_headerTitle = null;
    target.m_headerCount = null;
    target.m_headerfollow = null;
    target.m_headerBackground = null;
    target.m_creatorContainer = null;
    target.m_creatorSamples = null;
    target.m_creatorProgress = null;
    target.m_contentsContainer = null;
    target.m_contentsSample = null;
    target.m_contentsPrgress = null;
    target.m_nativeAdContainer = null;
    target.m_nativeAdMainContent = null;
    target.m_fabButton = null;

    // Removing the listeners breaks the path from these views back to the fragment held by each
    // anonymous listener.
    headerFollowView.setOnClickListener(null);
    headerFollowView = null;
    textContentsAllView.setOnClickListener(null);
    textContentsAllView = null;
    btnContentsAllView.setOnClickListener(null);
    btnContentsAllView = null;
  }
}
