/*
 * Wires a LiveScreenPurchaseCompleteFragment's fields to the views of its layout, and the follow
 * view's clicks to onClickFollow; unbind undoes both. Every lookup is required, so the layout must
 * hold each listed id with the listed view type. unbind may run only once; a second call throws.
 */
package com.obnovo.hdwallpaper.video;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class LiveScreenPurchaseCompleteFragment_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: unbind sets it to null, and a later unbind finds null and throws.
   */
  private LiveScreenPurchaseCompleteFragment target;

  /**
   * Held apart from the fragment's m_followView so unbind can still detach the click listener
   * after it has nulled that field.
   */
  private View followView;

  @UiThread
  public LiveScreenPurchaseCompleteFragment_ViewBinding(final LiveScreenPurchaseCompleteFragment target,
      View source) {
    this.target = target;

    View view;

    // Each string names the field in the exception thrown when the id is absent or the view has
    // another type.
    target.m_liveScreenTitle = Utils.findRequiredViewAsType(source, R.id.live_screen_title, "field 'm_liveScreenTitle'", TextView.class);

    target.m_previewImage = Utils.findRequiredViewAsType(source, R.id.live_screen_preview_image, "field 'm_previewImage'", ImageView.class);

    target.m_wallPaperView = Utils.findRequiredViewAsType(source, R.id.live_screen, "field 'm_wallPaperView'", TextView.class);

    target.m_licenseView = Utils.findRequiredViewAsType(source, R.id.live_screen_license, "field 'm_licenseView'", TextView.class);

    // Found as a plain View first because that one view takes both the field and the click
    // listener; castView then checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.live_screen_follow, "field 'm_followView' and method 'onClickFollow'");
    target.m_followView = Utils.castView(view, R.id.live_screen_follow, "field 'm_followView'", TextView.class);

    followView = view;
    // The debouncing listener lets a burst of rapid taps reach onClickFollow just once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFollow();
      }
    });

    target.m_artistInfo = Utils.findRequiredView(source, R.id.live_screen_creater_artist_info, "field 'm_artistInfo'");

    target.m_avatarView = Utils.findRequiredViewAsType(source, R.id.live_screen_creater_avatar, "field 'm_avatarView'", ImageView.class);

    target.m_nameView = Utils.findRequiredViewAsType(source, R.id.live_screen_creater_name, "field 'm_nameView'", TextView.class);

    target.m_artistType = Utils.findRequiredViewAsType(source, R.id.live_screen_creater_artist_type, "field 'm_artistType'", TextView.class);

    target.m_introView = Utils.findRequiredViewAsType(source, R.id.live_screen_creater_intro, "field 'm_introView'", TextView.class);

    target.m_title = Utils.findRequiredViewAsType(source, R.id.suggest_title, "field 'm_title'", TextView.class);

    target.m_description = Utils.findRequiredViewAsType(source, R.id.suggest_description, "field 'm_description'", TextView.class);

    target.m_relatedProgressView = Utils.findRequiredView(source, R.id.suggest_progress, "field 'm_relatedProgressView'");

    target.m_relatedView = Utils.findRequiredViewAsType(source, R.id.suggest_contents, "field 'm_relatedView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LiveScreenPurchaseCompleteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_liveScreenTitle = null;
    target.m_previewImage = null;
    target.m_wallPaperView = null;
    target.m_licenseView = null;
    target.m_followView = null;
    target.m_artistInfo = null;
    target.m_avatarView = null;
    target.m_nameView = null;
    target.m_artistType = null;
    target.m_introView = null;
    target.m_title = null;
    target.m_description = null;
    target.m_relatedProgressView = null;
    target.m_relatedView = null;

    // Removing the listener drops the anonymous class's hold on target, so the view no longer
    // reaches the fragment once unbound.
    followView.setOnClickListener(null);
    followView = null;
  }
}
