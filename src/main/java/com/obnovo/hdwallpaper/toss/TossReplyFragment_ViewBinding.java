/*
 * Connects TossReplyFragment's view fields and click handlers to the inflated layout, and undoes
 * that on unbind. The constructor looks up each view by id, failing with the quoted description
 * when a required view is missing or has the wrong type. It assigns each view into the fragment
 * and wires three click listeners. It keeps its own references to the clickable views, so unbind
 * can still detach their listeners after the fragment's fields are cleared. The fragment gets this
 * object from ButterKnife.bind in onViewCreated and calls unbind in onDestroyView.
 */
package com.obnovo.hdwallpaper.toss;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.commons.view.BezelImageView;
import com.obnovo.hdwallpaper.R;

public final class TossReplyFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses null to detect a second call.
   */
  private TossReplyFragment target;

  /**
   * Kept apart from the fragment's field so that its listener can still be removed after target's
   * fields are nulled.
   */
  private View dimView;

  private View textCancelView;

  private View textSetAsWallpaperView;

  public TossReplyFragment_ViewBinding(final TossReplyFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dim_view, "field 'm_dimView' and method 'onClickCancel'");
    target.m_dimView = view;
    dimView = view;
    // Tapping the dim layer closes the screen the same way as the cancel text does.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCancel();
      }
    });
    target.m_imageBackground = Utils.findRequiredViewAsType(source, R.id.image_background, "field 'm_imageBackground'", ImageView.class);
    target.mProfileImage = Utils.findRequiredViewAsType(source, R.id.profile, "field 'mProfileImage'", BezelImageView.class);
    target.m_textName = Utils.findRequiredViewAsType(source, R.id.name, "field 'm_textName'", TextView.class);
    target.m_textContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'm_textContent'", TextView.class);
    target.m_textTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'm_textTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_cancel, "field 'm_textCancel' and method 'onClickCancel'");
    // The view is found untyped first so the same reference can hold the listener, then cast for
    // the fragment's typed field.
    target.m_textCancel = Utils.castView(view, R.id.text_cancel, "field 'm_textCancel'", TextView.class);
    textCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_set_as_wallpaper, "field 'm_textSetAsWallpaper' and method 'onClickSetAsWallpaper'");
    target.m_textSetAsWallpaper = Utils.castView(view, R.id.text_set_as_wallpaper, "field 'm_textSetAsWallpaper'", TextView.class);
    textSetAsWallpaperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickSetAsWallpaper();
      }
    });
    target.m_messageInputContainer = Utils.findRequiredViewAsType(source, R.id.message_input_container, "field 'm_messageInputContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    TossReplyFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_dimView = null;
    target.m_imageBackground = null;
    target.mProfileImage = null;
    target.m_textName = null;
    target.m_textContent = null;
    target.m_textTime = null;
    target.m_textCancel = null;
    target.m_textSetAsWallpaper = null;
    target.m_messageInputContainer = null;

    // The listeners are removed because each anonymous listener captures the fragment, and the
    // views would otherwise keep holding it.
    dimView.setOnClickListener(null);
    dimView = null;
    textCancelView.setOnClickListener(null);
    textCancelView = null;
    textSetAsWallpaperView.setOnClickListener(null);
    textSetAsWallpaperView = null;
  }
}
