/*
 * Connects a SearchFragment's view fields to the views in an inflated layout and routes clicks on
 * the query view to the fragment's onClickQuery. The constructor fills every field with a required
 * lookup, then installs the click listener. unbind undoes all of this: it nulls the fields,
 * detaches the listener and drops the fragment reference. unbind may run only once after
 * construction, and a second call throws.
 */
package com.obnovo.hdwallpaper.fragment.tag;

import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public final class SearchFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and a null value here marks the bindings as already
   * cleared.
   */
  private SearchFragment fragment;

  /**
   * Kept so that unbind can remove the listener installed on it.
   */
  private View queryButton;

  public SearchFragment_ViewBinding(final SearchFragment fragment, View source) {
    this.fragment = fragment;

    // Each required lookup throws, naming the quoted field, if source has no view with that id, or
    // if the view is not of the given class for the typed lookups.
    fragment.m_toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar2, "field 'm_toolbar'", Toolbar.class);
    fragment.m_rootContainer = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'm_rootContainer'", ViewGroup.class);
    fragment.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
    fragment.m_followingTagsEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'm_followingTagsEmptyView'");
    fragment.m_followingTagsView = Utils.findRequiredViewAsType(source, R.id.following_tags, "field 'm_followingTagsView'", RecyclerView.class);
    fragment.m_creatorContainer = Utils.findRequiredViewAsType(source, R.id.creator_container, "field 'm_creatorContainer'", ConstraintLayout.class);
    fragment.m_creatorSamples = Utils.findRequiredViewAsType(source, R.id.creator_samples, "field 'm_creatorSamples'", RecyclerView.class);
    fragment.m_creatorProgress = Utils.findRequiredView(source, R.id.creator_loading_progress, "field 'm_creatorProgress'");
    fragment.m_contentsContainer = Utils.findRequiredViewAsType(source, R.id.contents_container, "field 'm_contentsContainer'", ConstraintLayout.class);
    fragment.m_contentsSample = Utils.findRequiredViewAsType(source, R.id.contents_samples, "field 'm_contentsSample'", RecyclerView.class);
    fragment.m_contentsPrgress = Utils.findRequiredView(source, R.id.contents_loading_progress, "field 'm_contentsPrgress'");
    View view;
    view = Utils.findRequiredView(source, R.id.query, "method 'onClickQuery'");
    queryButton = view;
    // The debouncing listener drops a repeat click that arrives before its reset runs on the main
    // thread, so a quick double tap calls onClickQuery once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClickQuery();
      }
    });
  }

  @Override
  public void unbind() {
    SearchFragment fragment = this.fragment;
    // A second unbind fails here because the line below has already cleared the reference.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;
    fragment.m_toolbar = null;
    fragment.m_rootContainer = null;
    fragment.m_swipeRefreshLayout = null;
    fragment.m_followingTagsEmptyView = null;
    fragment.m_followingTagsView = null;
    fragment.m_creatorContainer = null;
    fragment.m_creatorSamples = null;
    fragment.m_creatorProgress = null;
    fragment.m_contentsContainer = null;
    fragment.m_contentsSample = null;
    fragment.m_contentsPrgress = null;
    // The anonymous listener captures the fragment, so detaching it keeps the view from holding
    // the fragment after unbind.
    queryButton.setOnClickListener(null);
    queryButton = null;
  }
}
