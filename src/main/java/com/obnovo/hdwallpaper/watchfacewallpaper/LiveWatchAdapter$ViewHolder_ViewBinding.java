package com.obnovo.hdwallpaper.watchfacewallpaper;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

/**
 * Looks up the holder's card and image by id, and unbind clears both.
 */
public class LiveWatchAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LiveWatchAdapter.ViewHolder target;

  public LiveWatchAdapter$ViewHolder_ViewBinding(LiveWatchAdapter.ViewHolder target, View source) {
    this.target = target;

    target.m_card = Utils.findRequiredView(source, R.id.card, "field 'm_card'");
    target.m_image = Utils.findRequiredViewAsType(source, R.id.image, "field 'm_image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveWatchAdapter.ViewHolder target = this.target;
    // unbind may run only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_card = null;
    target.m_image = null;
  }
}
