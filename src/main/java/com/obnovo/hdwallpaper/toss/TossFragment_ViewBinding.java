/*
 * Connects TossFragment's view fields and click handlers to the inflated layout. The constructor
 * finds each required view by id, stores it on the target, and attaches debouncing listeners.
 * These call onClickCancel for the dim view and cancel text, and onClickSetAsWallpaper for the
 * wallpaper text. unbind nulls every target field and detaches those three listeners, and it may
 * run only once.
 */
package com.obnovo.hdwallpaper.toss;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.commons.view.BezelImageView;
import com.obnovo.hdwallpaper.R;

public final class TossFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and that null value marks the bindings as already cleared.
   */
  private TossFragment target;

  /**
   * This and the next two fields keep the clickable views so unbind can remove their listeners.
   */
  private View dimView;

  private View cancelView;

  private View setAsWallpaperView;

  public TossFragment_ViewBinding(final TossFragment target, View view) {
    this.target = target;

    View dimClickView;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and method in that error.
    dimClickView = Utils.findRequiredView(view, R.id.dim_view, "field 'm_dimView' and method 'onClickCancel'");
    target.m_dimView = dimClickView;
    dimView = dimClickView;
    // ButterKnife's debouncing listener filters rapid repeated clicks before it calls the fragment
    // method.
    dimClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });

    target.m_imageBackground = Utils.findRequiredViewAsType(view, R.id.image_background, "field 'm_imageBackground'", ImageView.class);
    // The menu button is assigned to its field but gets no listener here.
    target.m_menuBtn = Utils.findRequiredViewAsType(view, R.id.more, "field 'm_menuBtn'", ImageButton.class);
    target.mProfileImage = Utils.findRequiredViewAsType(view, R.id.profile, "field 'mProfileImage'", BezelImageView.class);
    target.m_textName = Utils.findRequiredViewAsType(view, R.id.name, "field 'm_textName'", TextView.class);
    target.m_textContent = Utils.findRequiredViewAsType(view, R.id.content, "field 'm_textContent'", TextView.class);
    target.m_textTime = Utils.findRequiredViewAsType(view, R.id.time, "field 'm_textTime'", TextView.class);
    target.m_messageInputContainer = Utils.findRequiredViewAsType(view, R.id.message_input_container, "field 'm_messageInputContainer'", ViewGroup.class);
    target.m_inputMessage = Utils.findRequiredViewAsType(view, R.id.input_message, "field 'm_inputMessage'", TextView.class);
    target.m_send = Utils.findRequiredViewAsType(view, R.id.send, "field 'm_send'", TextView.class);
    target.m_sendProgress = Utils.findRequiredView(view, R.id.send_progress, "field 'm_sendProgress'");

    View cancelClickView;
    cancelClickView = Utils.findRequiredView(view, R.id.text_cancel, "field 'm_textCancel' and method 'onClickCancel'");
    // castView checks the already-found view against TextView before it is assigned.
    target.m_textCancel = Utils.castView(cancelClickView, R.id.text_cancel, "field 'm_textCancel'", TextView.class);
    cancelView = cancelClickView;
    cancelClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });

    View setAsWallpaperClickView;
    setAsWallpaperClickView = Utils.findRequiredView(view, R.id.text_set_as_wallpaper, "field 'm_textSetAsWallpaper' and method 'onClickSetAsWallpaper'");
    target.m_textSetAsWallpaper = Utils.castView(setAsWallpaperClickView, R.id.text_set_as_wallpaper, "field 'm_textSetAsWallpaper'", TextView.class);
    setAsWallpaperView = setAsWallpaperClickView;
    setAsWallpaperClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSetAsWallpaper();
      }
    });
  }

  @Override
  public void unbind() {
    TossFragment target = this.target;
    // A second unbind fails fast instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_dimView = null;
    target.m_imageBackground = null;
    target.m_menuBtn = null;
    target.mProfileImage = null;
    target.m_textName = null;
    target.m_textContent = null;
    target.m_textTime = null;
    target.m_messageInputContainer = null;
    target.m_inputMessage = null;
    target.m_send = null;
    target.m_sendProgress = null;
    target.m_textCancel = null;
    target.m_textSetAsWallpaper = null;

    // Listeners are detached so the views no longer call into the fragment after unbinding.
    dimView.setOnClickListener(null);
    dimView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    setAsWallpaperView.setOnClickListener(null);
    setAsWallpaperView = null;
  }
}
