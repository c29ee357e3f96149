/*
 * Wires a MyInfoFragment's view fields and click handlers to views found under a layout root, and
 * later undoes that wiring. The constructor looks up each view by id, casts it to the field's type
 * and stores it on the target. For each clickable view it also keeps the view in a private field
 * and attaches a debounced listener that forwards to a target method. unbind must be called at
 * most once; afterwards the target's view fields are null and those views no longer hold listeners
 * that reference the target.
 */
package com.obnovo.hdwallpaper.user;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class MyInfoFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bindings; set to null by unbind, which is how a second unbind call
   * is detected.
   */
  private MyInfoFragment target;

  /**
   * Each click*View field keeps a view that got a listener here so unbind can detach it; for the
   * profile description this is the only reference, since the fragment has no field for it.
   */
  private View clickAvatarView;

  private View clickEditProfileView;

  private View clickFollowingView;

  private View clickFollowersView;

  private View clickFollowingCountView;

  private View clickFollowersCountView;

  private View clickProfileDescriptionView;

  /**
   * Every lookup is required: a missing id or a view of the wrong class makes Utils throw, with
   * the quoted field or method text in the message, so the layout under source must contain all of
   * these ids.
   */
  public MyInfoFragment_ViewBinding(final MyInfoFragment target, View source) {
    this.target = target;

    View view;
    target.m_viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'm_viewPager'", ViewPager.class);
    target.m_tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'm_tabLayout'", TabLayout.class);
    target.m_background = Utils.findRequiredViewAsType(source, R.id.background, "field 'm_background'", ImageView.class);
    target.m_nickName = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'm_nickName'", TextView.class);
    // When a field also has a click handler, the view is found once, cast into the field, and the
    // same View object receives the listener.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'm_avatar' and method 'onClickAvatar'");
    target.m_avatar = Utils.castView(view, R.id.avatar, "field 'm_avatar'", ImageView.class);
    clickAvatarView = view;
    // DebouncingOnClickListener drops clicks that arrive before an earlier debounced click has
    // been released, so a quick double tap reaches onClickAvatar once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'm_btnEdit' and method 'onClickEditProfile'");
    target.m_btnEdit = Utils.castView(view, R.id.btn_edit, "field 'm_btnEdit'", Button.class);
    clickEditProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditProfile(p0);
      }
    });
    target.m_btnFollow = Utils.findRequiredViewAsType(source, R.id.btn_follow, "field 'm_btnFollow'", Button.class);
    target.m_btnMessage = Utils.findRequiredViewAsType(source, R.id.btn_message, "field 'm_btnMessage'", Button.class);
    view = Utils.findRequiredView(source, R.id.following, "field 'm_following' and method 'onClickFollowing'");
    target.m_following = Utils.castView(view, R.id.following, "field 'm_following'", TextView.class);
    clickFollowingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFollowing(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.followers, "field 'm_followers' and method 'onClickFollowers'");
    target.m_followers = Utils.castView(view, R.id.followers, "field 'm_followers'", TextView.class);
    clickFollowersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFollowers(p0);
      }
    });
    target.m_fanCount = Utils.findRequiredViewAsType(source, R.id.count_fan, "field 'm_fanCount'", TextView.class);
    // The count views reuse the label handlers: tapping count_following or following both reach
    // onClickFollowing, and count_followers or followers both reach onClickFollowers.
    view = Utils.findRequiredView(source, R.id.count_following, "field 'm_followingCount' and method 'onClickFollowing'");
    target.m_followingCount = Utils.castView(view, R.id.count_following, "field 'm_followingCount'", TextView.class);
    clickFollowingCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFollowing(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.count_followers, "field 'm_followersCount' and method 'onClickFollowers'");
    target.m_followersCount = Utils.castView(view, R.id.count_followers, "field 'm_followersCount'", TextView.class);
    clickFollowersCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFollowers(p0);
      }
    });
    target.m_likesCount = Utils.findRequiredViewAsType(source, R.id.likes_count, "field 'm_likesCount'", TextView.class);
    target.m_downloadsCount = Utils.findRequiredViewAsType(source, R.id.downloads_count, "field 'm_downloadsCount'", TextView.class);
    target.m_appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'm_appbar'", AppBarLayout.class);
    target.m_toolbar2 = Utils.findRequiredViewAsType(source, R.id.toolbar2, "field 'm_toolbar2'", Toolbar.class);
    // Kept as a plain View because no cast is requested for it.
    target.m_progress = Utils.findRequiredView(source, R.id.page_progress, "field 'm_progress'");
    // Only a click target: tapping the profile description runs the same onClickAvatar handler as
    // the avatar.
    view = Utils.findRequiredView(source, R.id.profile_description, "method 'onClickAvatar'");
    clickProfileDescriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the fragment holds no views once its view hierarchy is gone.
    target.m_viewPager = null;
    target.m_tabLayout = null;
    target.m_background = null;
    target.m_nickName = null;
    target.m_avatar = null;
    target.m_btnEdit = null;
    target.m_btnFollow = null;
    target.m_btnMessage = null;
    target.m_following = null;
    target.m_followers = null;
    target.m_fanCount = null;
    target.m_followingCount = null;
    target.m_followersCount = null;
    target.m_likesCount = null;
    target.m_downloadsCount = null;
    target.m_appbar = null;
    target.m_toolbar2 = null;
    target.m_progress = null;

    // Each anonymous listener captures target, so listeners are removed to stop the views from
    // keeping the fragment reachable.
    clickAvatarView.setOnClickListener(null);
    clickAvatarView = null;
    clickEditProfileView.setOnClickListener(null);
    clickEditProfileView = null;
    clickFollowingView.setOnClickListener(null);
    clickFollowingView = null;
    clickFollowersView.setOnClickListener(null);
    clickFollowersView = null;
    clickFollowingCountView.setOnClickListener(null);
    clickFollowingCountView = null;
    clickFollowersCountView.setOnClickListener(null);
    clickFollowersCountView = null;
    clickProfileDescriptionView.setOnClickListener(null);
    clickProfileDescriptionView = null;
  }
}
