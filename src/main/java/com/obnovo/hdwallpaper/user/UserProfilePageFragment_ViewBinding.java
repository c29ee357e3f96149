/*
 * Connects UserProfilePageFragment to its layout. The constructor finds each required view by id,
 * assigns it to the fragment's fields, and forwards avatar clicks to onClickAvatar with the
 * clicked view. unbind nulls those fields and detaches the listener, and it can run only once; the
 * fragment calls it from onDestroyView.
 */
package com.obnovo.hdwallpaper.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.view.SnowImageView;

public class UserProfilePageFragment_ViewBinding implements Unbinder {
  private UserProfilePageFragment target;

  /**
   * Held so unbind can remove the listener from the same avatar view.
   */
  private View viewAvatar;

  public UserProfilePageFragment_ViewBinding(final UserProfilePageFragment target, View source) {
    this.target = target;

    View view;
    target.m_nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'm_nickname'", TextView.class);
    target.m_username = Utils.findRequiredViewAsType(source, R.id.username, "field 'm_username'", TextView.class);
    target.m_homepage = Utils.findRequiredViewAsType(source, R.id.homepage, "field 'm_homepage'", TextView.class);
    target.m_contents = Utils.findRequiredViewAsType(source, R.id.content, "field 'm_contents'", TextView.class);
    // One lookup serves both the field and the click binding; castView fails if the view is not a
    // SnowImageView.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'm_avatar' and method 'onClickAvatar'");
    target.m_avatar = Utils.castView(view, R.id.avatar, "field 'm_avatar'", SnowImageView.class);
    viewAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickAvatar(clickedView);
      }
    });
    // Kept as a plain View, since the fragment only changes its visibility.
    target.m_progress = Utils.findRequiredView(source, R.id.progress, "field 'm_progress'");
  }

  @Override
  public void unbind() {
    UserProfilePageFragment target = this.target;
    // target is cleared first, so a repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_nickname = null;
    target.m_username = null;
    target.m_homepage = null;
    target.m_contents = null;
    target.m_avatar = null;
    target.m_progress = null;

    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
  }
}
