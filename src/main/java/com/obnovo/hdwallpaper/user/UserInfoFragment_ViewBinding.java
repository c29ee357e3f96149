/*
 * Connects a UserInfoFragment to its view tree. Each required view is found by id, cast to its
 * field's type and assigned. Clicks on ten views are routed to the fragment's handler methods. A
 * missing id throws, so the layout must contain every listed view. The clickable views are kept in
 * fields so that unbind can detach their listeners after nulling the fragment's view fields.
 * unbind may run only once per binding.
 */
package com.obnovo.hdwallpaper.user;

import android.support.annotation.UiThread;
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

public class UserInfoFragment_ViewBinding implements Unbinder {
  private UserInfoFragment target;

  /**
   * There is one field per view that gets a click listener, including profile_description, which
   * has no field in the fragment. unbind uses these fields to remove the listeners.
   */
  private View avatarView;
  private View btnEditView;
  private View btnFollowView;
  private View btnUnblockView;
  private View btnMessageView;
  private View followingView;
  private View followersView;
  private View followingCountView;
  private View followersCountView;
  private View profileDescriptionView;

  @UiThread
  public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
    this.target = target;

    View view;
    target.m_viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'm_viewPager'", ViewPager.class);
    target.m_tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'm_tabLayout'", TabLayout.class);
    target.m_background = Utils.findRequiredViewAsType(source, R.id.background, "field 'm_background'", ImageView.class);
    target.m_nickName = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'm_nickName'", TextView.class);
    // Each clickable view is found once, then cast into its fragment field and given a listener.
    // The description string names both the field and the handler for the error message.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'm_avatar' and method 'onClickAvatar'");
    target.m_avatar = Utils.castView(view, R.id.avatar, "field 'm_avatar'", ImageView.class);
    avatarView = view;
    // ButterKnife's debouncing listener ignores a click that follows another before the main
    // thread has run again. This keeps a double tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAvatar(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'm_btnEdit' and method 'onClickEditProfile'");
    target.m_btnEdit = Utils.castView(view, R.id.btn_edit, "field 'm_btnEdit'", Button.class);
    btnEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditProfile(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_follow, "field 'm_btnFollow' and method 'onClickFollow'");
    target.m_btnFollow = Utils.castView(view, R.id.btn_follow, "field 'm_btnFollow'", Button.class);
    btnFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFollow(v);
      }
    });
    // The handler of m_btnUnblock takes no view argument.
    view = Utils.findRequiredView(source, R.id.btn_unblock, "field 'm_btnUnblock' and method 'onClickUnBlock'");
    target.m_btnUnblock = Utils.castView(view, R.id.btn_unblock, "field 'm_btnUnblock'", Button.class);
    btnUnblockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUnBlock();
      }
    });
    // Like the unblock button, the message button's handler is called without the clicked view.
    view = Utils.findRequiredView(source, R.id.btn_message, "field 'm_btnMessage' and method 'onClickChat'");
    target.m_btnMessage = Utils.castView(view, R.id.btn_message, "field 'm_btnMessage'", Button.class);
    btnMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickChat();
      }
    });
    // The following label and the count at count_following both call onClickFollowing, giving two
    // tap targets for one action. The followers label and count below work the same way.
    view = Utils.findRequiredView(source, R.id.following, "field 'm_following' and method 'onClickFollowing'");
    target.m_following = Utils.castView(view, R.id.following, "field 'm_following'", TextView.class);
    followingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFollowing(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.followers, "field 'm_followers' and method 'onClickFollowers'");
    target.m_followers = Utils.castView(view, R.id.followers, "field 'm_followers'", TextView.class);
    followersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFollowers(v);
      }
    });
    // The fan count, likes, downloads, app bar and toolbar are bound without listeners.
    target.m_fanCount = Utils.findRequiredViewAsType(source, R.id.count_fan, "field 'm_fanCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.count_following, "field 'm_followingCount' and method 'onClickFollowing'");
    target.m_followingCount = Utils.castView(view, R.id.count_following, "field 'm_followingCount'", TextView.class);
    followingCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFollowing(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.count_followers, "field 'm_followersCount' and method 'onClickFollowers'");
    target.m_followersCount = Utils.castView(view, R.id.count_followers, "field 'm_followersCount'", TextView.class);
    followersCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFollowers(v);
      }
    });
    target.m_likesCount = Utils.findRequiredViewAsType(source, R.id.likes_count, "field 'm_likesCount'", TextView.class);
    target.m_downloadsCount = Utils.findRequiredViewAsType(source, R.id.downloads_count, "field 'm_downloadsCount'", TextView.class);
    target.m_appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'm_appbar'", AppBarLayout.class);
    target.m_toolbar2 = Utils.findRequiredViewAsType(source, R.id.toolbar2, "field 'm_toolbar2'", Toolbar.class);
    // The progress view is kept as a plain View, so no cast is applied.
    target.m_progress = Utils.findRequiredView(source, R.id.page_progress, "field 'm_progress'");
    // profile_description is only a tap target. It is not assigned to the fragment, and it calls
    // the same handler as the avatar.
    view = Utils.findRequiredView(source, R.id.profile_description, "method 'onClickAvatar'");
    profileDescriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAvatar(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled so that they no longer hold the old view tree.
    target.m_viewPager = null;
    target.m_tabLayout = null;
    target.m_background = null;
    target.m_nickName = null;
    target.m_avatar = null;
    target.m_btnEdit = null;
    target.m_btnFollow = null;
    target.m_btnUnblock = null;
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

    // Each stored view drops its listener before its reference is cleared, so it can no longer
    // call back into the fragment.
    avatarView.setOnClickListener(null);
    avatarView = null;
    btnEditView.setOnClickListener(null);
    btnEditView = null;
    btnFollowView.setOnClickListener(null);
    btnFollowView = null;
    btnUnblockView.setOnClickListener(null);
    btnUnblockView = null;
    btnMessageView.setOnClickListener(null);
    btnMessageView = null;
    followingView.setOnClickListener(null);
    followingView = null;
    followersView.setOnClickListener(null);
    followersView = null;
    followingCountView.setOnClickListener(null);
    followingCountView = null;
    followersCountView.setOnClickListener(null);
    followersCountView = null;
    profileDescriptionView.setOnClickListener(null);
    profileDescriptionView = null;
  }
}
