/*
 * Connects a BackgroundPageFragment to its inflated layout. The constructor finds each required
 * view under source, stores it into the matching fragment field, and attaches click listeners that
 * call the fragment's onClick methods. Each view that gets a listener is also kept in a field of
 * this object, so unbind can detach that listener later. unbind may run only once after
 * construction: it clears the fragment's view fields and this object's references, so neither
 * keeps the old view hierarchy reachable.
 */
package com.obnovo.hdwallpaper.fragment;

import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.shine.ShineButton;
import com.obnovo.hdwallpaper.system.NestedScrollViewEx;
import com.obnovo.hdwallpaper.view.SnowImageView;

/**
 * Implements Unbinder, so whoever builds this object can later release the bindings through the
 * Unbinder interface alone.
 */
public final class BackgroundPageFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment being bound, and unbind sets it to null. A second unbind call sees the null
   * and throws, which is how a repeated unbind is detected.
   */
  private BackgroundPageFragment target;

  /**
   * Each View field below holds only a view that received a click listener. Views that are bound
   * only to a fragment field are not kept here, because unbind has no listener to remove from
   * them.
   */
  private View viewPreview;

  private View viewWallpaper;

  private View viewFollow;

  private View viewLikesCount;

  private View viewCommentsCount;

  private View viewCollection;

  private View viewUser;

  private View viewLicense;

  private View viewUserName;

  private View viewUserUsername;

  private View viewAdFree;

  private View viewAllComments;

  private View viewAllSimilarsText;

  private View viewAllSimilarsButton;

  /**
   * Every lookup uses the required variant, so a missing id throws instead of leaving a fragment
   * field null. The quoted description names the field or method that needed the view, for that
   * error message.
   */
  public BackgroundPageFragment_ViewBinding(final BackgroundPageFragment target, View source) {
    this.target = target;

    View view;
    // This looks up the platform id android.R.id.content, not an app resource id, and expects the
    // view found there to be a LinearLayout.
    target.m_contentLayout = Utils.findRequiredViewAsType(source, android.R.id.content, "field 'm_contentLayout'", LinearLayout.class);
    target.m_commentsContainer = Utils.findRequiredViewAsType(source, R.id.comments_container, "field 'm_commentsContainer'", ViewGroup.class);
    target.m_commentsProgress = Utils.findRequiredView(source, R.id.comments_process, "field 'm_commentsProgress'");
    target.m_scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'm_scrollView'", NestedScrollViewEx.class);
    target.m_commentInputView = Utils.findRequiredViewAsType(source, R.id.comment_input, "field 'm_commentInputView'", ViewGroup.class);
    target.m_pageProgressView = Utils.findRequiredView(source, R.id.page_progress, "field 'm_pageProgressView'");
    target.m_previewProgressView = Utils.findRequiredView(source, R.id.preview_progress, "field 'm_previewProgressView'");
    target.m_previewLayout = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'm_previewLayout'", FrameLayout.class);
    // The view is found once and then cast, so the same View object fills the fragment field, is
    // stored for unbind, and receives the listener.
    view = Utils.findRequiredView(source, R.id.preview, "field 'm_previewView' and method 'onClickPreview'");
    target.m_previewView = Utils.castView(view, R.id.preview, "field 'm_previewView'", SnowImageView.class);
    viewPreview = view;
    // The anonymous listener captures target. While the listener stays attached, the view
    // therefore keeps the fragment reachable, which is why unbind must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPreview();
      }
    });
    target.m_previewVideoView = Utils.findRequiredViewAsType(source, R.id.preview_video, "field 'm_previewVideoView'", PlayerView.class);
    target.m_floatingLike = Utils.findRequiredViewAsType(source, R.id.floating_like, "field 'm_floatingLike'", ShineButton.class);
    target.m_btnVideo = Utils.findRequiredViewAsType(source, R.id.btn_video, "field 'm_btnVideo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.wallpaper, "field 'm_wallpaperButton' and method 'onClickSetAsWallpaper'");
    target.m_wallpaperButton = Utils.castView(view, R.id.wallpaper, "field 'm_wallpaperButton'", FloatingActionButton.class);
    viewWallpaper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSetAsWallpaper();
      }
    });
    view = Utils.findRequiredView(source, R.id.fallow, "field 'm_follow' and method 'onClickFollow'");
    target.m_follow = Utils.castView(view, R.id.fallow, "field 'm_follow'", Button.class);
    viewFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFollow();
      }
    });
    // The likes count text both fills a field and handles clicks, through onClickLikeCount.
    view = Utils.findRequiredView(source, R.id.likes_count, "field 'm_likesCountView' and method 'onClickLikeCount'");
    target.m_likesCountView = Utils.castView(view, R.id.likes_count, "field 'm_likesCountView'", TextView.class);
    viewLikesCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLikeCount();
      }
    });
    view = Utils.findRequiredView(source, R.id.comments_count, "field 'm_commentsCountView' and method 'onClickCommentsCount'");
    target.m_commentsCountView = Utils.castView(view, R.id.comments_count, "field 'm_commentsCountView'", TextView.class);
    viewCommentsCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCommentsCount();
      }
    });
    target.m_commentsListView = Utils.findRequiredViewAsType(source, R.id.comments_list, "field 'm_commentsListView'", RecyclerView.class);
    target.m_layoutSimilar = Utils.findRequiredViewAsType(source, R.id.similar, "field 'm_layoutSimilar'", ConstraintLayout.class);
    target.m_similarContainer = Utils.findRequiredViewAsType(source, R.id.similar_samples, "field 'm_similarContainer'", GridLayout.class);
    target.m_similarProgress = Utils.findRequiredView(source, R.id.similar_progress, "field 'm_similarProgress'");
    target.m_layoutLiker = Utils.findRequiredViewAsType(source, R.id.liker, "field 'm_layoutLiker'", RelativeLayout.class);
    target.m_likerProgress = Utils.findRequiredView(source, R.id.liker_progress, "field 'm_likerProgress'");
    target.m_likerContainer = Utils.findRequiredViewAsType(source, R.id.liker_samples, "field 'm_likerContainer'", LinearLayoutCompat.class);
    // The like, download and toss buttons are bound as fields only. No listener is attached to
    // them here, so clicks on them must be handled by code in the fragment itself.
    target.m_likeButton = Utils.findRequiredViewAsType(source, R.id.action_like, "field 'm_likeButton'", ShineButton.class);
    view = Utils.findRequiredView(source, R.id.action_collection, "field 'm_collectionButton' and method 'onClickCollection'");
    target.m_collectionButton = Utils.castView(view, R.id.action_collection, "field 'm_collectionButton'", ImageButton.class);
    viewCollection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCollection();
      }
    });
    target.m_downloadButton = Utils.findRequiredViewAsType(source, R.id.action_download, "field 'm_downloadButton'", ImageButton.class);
    target.m_tossButton = Utils.findRequiredViewAsType(source, R.id.action_toss, "field 'm_tossButton'", ImageButton.class);
    // The container with id user calls onClickUser. The user_name and user_username views below
    // call the same method, so a tap on any of the three runs the same handler.
    view = Utils.findRequiredView(source, R.id.user, "field 'm_userContainer' and method 'onClickUser'");
    target.m_userContainer = Utils.castView(view, R.id.user, "field 'm_userContainer'", RelativeLayout.class);
    viewUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUser();
      }
    });
    // The fragment has no field for the license view, so viewLicense is the only reference to it.
    // That reference exists so unbind can clear the listener.
    view = Utils.findRequiredView(source, R.id.license, "method 'onClickLicense'");
    viewLicense = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLicense();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_name, "method 'onClickUser'");
    viewUserName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUser();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_username, "method 'onClickUser'");
    viewUserUsername = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUser();
      }
    });
    // The views bound from here to the end of the constructor get a listener only. None of them
    // fills a fragment field.
    view = Utils.findRequiredView(source, R.id.adfree, "method 'onClickAdFree'");
    viewAdFree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAdFree();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_all_comments, "method 'onClickViewAllComments'");
    viewAllComments = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickViewAllComments();
      }
    });
    // text_view_all and btn_view_all both call onClickViewAllSimilars. Each is stored in its own
    // field because each has its own listener to remove.
    view = Utils.findRequiredView(source, R.id.text_view_all, "method 'onClickViewAllSimilars'");
    viewAllSimilarsText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickViewAllSimilars();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_view_all, "method 'onClickViewAllSimilars'");
    viewAllSimilarsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickViewAllSimilars();
      }
    });
  }

  /**
   * unbind reads target into a local first and then nulls the field. After that, any later call
   * fails the null check even though the rest of the method still runs.
   */
  @Override
  public void unbind() {
    BackgroundPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets the fragment outlive its views without keeping them in memory.
    // After unbind, any fragment code that touches these fields sees null.
    target.m_contentLayout = null;
    target.m_commentsContainer = null;
    target.m_commentsProgress = null;
    target.m_scrollView = null;
    target.m_commentInputView = null;
    target.m_pageProgressView = null;
    target.m_previewProgressView = null;
    target.m_previewLayout = null;
    target.m_previewView = null;
    target.m_previewVideoView = null;
    target.m_floatingLike = null;
    target.m_btnVideo = null;
    target.m_wallpaperButton = null;
    target.m_follow = null;
    target.m_likesCountView = null;
    target.m_commentsCountView = null;
    target.m_commentsListView = null;
    target.m_layoutSimilar = null;
    target.m_similarContainer = null;
    target.m_similarProgress = null;
    target.m_layoutLiker = null;
    target.m_likerProgress = null;
    target.m_likerContainer = null;
    target.m_likeButton = null;
    target.m_collectionButton = null;
    target.m_downloadButton = null;
    target.m_tossButton = null;
    target.m_userContainer = null;

    // Resetting each listener to null breaks the link from the view back to the fragment held by
    // the captured target. The field is then nulled so this binding object also stops referencing
    // the view.
    viewPreview.setOnClickListener(null);
    viewPreview = null;
    viewWallpaper.setOnClickListener(null);
    viewWallpaper = null;
    viewFollow.setOnClickListener(null);
    viewFollow = null;
    viewLikesCount.setOnClickListener(null);
    viewLikesCount = null;
    viewCommentsCount.setOnClickListener(null);
    viewCommentsCount = null;
    viewCollection.setOnClickListener(null);
    viewCollection = null;
    viewUser.setOnClickListener(null);
    viewUser = null;
    viewLicense.setOnClickListener(null);
    viewLicense = null;
    viewUserName.setOnClickListener(null);
    viewUserName = null;
    viewUserUsername.setOnClickListener(null);
    viewUserUsername = null;
    viewAdFree.setOnClickListener(null);
    viewAdFree = null;
    viewAllComments.setOnClickListener(null);
    viewAllComments = null;
    viewAllSimilarsText.setOnClickListener(null);
    viewAllSimilarsText = null;
    viewAllSimilarsButton.setOnClickListener(null);
    viewAllSimilarsButton = null;
  }
}
