/*
 * Connects UserProfileFragment to its inflated layout. The constructor looks up each required view
 * by id, stores it in the fragment's fields and wires the homepage click, and unbind reverses all
 * of it. It can be unbound only once, after which the fragment holds no view references.
 */
package com.obnovo.hdwallpaper.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class UserProfileFragment_ViewBinding implements Unbinder {
  private UserProfileFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View viewUserHomepage;

  public UserProfileFragment_ViewBinding(final UserProfileFragment target, View source) {
    this.target = target;

    View view;
    target.m_description = Utils.findRequiredViewAsType(source, R.id.description, "field 'm_description'", TextView.class);
    target.m_location = Utils.findRequiredViewAsType(source, R.id.location, "field 'm_location'", TextView.class);
    target.m_map = Utils.findRequiredViewAsType(source, R.id.map, "field 'm_map'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.user_homepage, "field 'm_userHomepage' and method 'onClickUserHomepage'");
    target.m_userHomepage = Utils.castView(view, R.id.user_homepage, "field 'm_userHomepage'", TextView.class);
    viewUserHomepage = view;
    // DebouncingOnClickListener drops rapid repeat clicks before onClickUserHomepage applies its
    // own tap guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickUserHomepage();
      }
    });
  }

  @Override
  public void unbind() {
    UserProfileFragment target = this.target;
    // Clearing target first makes a second unbind fail instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_description = null;
    target.m_location = null;
    target.m_map = null;
    target.m_userHomepage = null;

    viewUserHomepage.setOnClickListener(null);
    viewUserHomepage = null;
  }
}
