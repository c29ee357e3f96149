/*
 * Binds UserInviteFacebookFragment's views: the constructor finds the list, the swipe layout and
 * the empty view in the inflated root and stores them in the fragment's fields, then wires the
 * messenger button to onClickFacebookMessenger through a debouncing click listener. unbind undoes
 * this and may run only once.
 */
package com.obnovo.hdwallpaper.user;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class UserInviteFacebookFragment_ViewBinding implements Unbinder {
  private UserInviteFacebookFragment target;

  private View facebookMessengerView;

  @UiThread
  public UserInviteFacebookFragment_ViewBinding(final UserInviteFacebookFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws when the id is missing or the view has the wrong type; the string names the field in
    // that error.
    target.m_listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'm_listView'", FastScrollRecyclerView.class);
    target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.m_emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'm_emptyView'");
    view = Utils.findRequiredView(source, R.id.facebook_messenger, "method 'onClickFacebookMessenger'");
    facebookMessengerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFacebookMessenger();
      }
    });
  }

  @Override
  public void unbind() {
    UserInviteFacebookFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_listView = null;
    target.m_swipeRefreshLayout = null;
    target.m_emptyView = null;

    facebookMessengerView.setOnClickListener(null);
    facebookMessengerView = null;
  }
}
