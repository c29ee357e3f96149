/*
 * Finds the six ImageBoxAdapter.ViewHolder views by resource id in the inflated item and stores
 * them in the holder's fields, and unbind sets them back to null. Every lookup is optional, so a
 * layout without one of the ids leaves that field null instead of failing, while a view of the
 * wrong type still fails.
 */
package com.obnovo.hdwallpaper.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.commons.view.MeasuredFrameLayout;
import com.obnovo.hdwallpaper.R;

public class ImageBoxAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ImageBoxAdapter.ViewHolder target;

  @UiThread
  public ImageBoxAdapter$ViewHolder_ViewBinding(ImageBoxAdapter.ViewHolder target, View source) {
    this.target = target;

    // The same holder class is built for whatever layout onCreateViewHolder inflates, so each
    // layout only needs the ids that its bind path in ImageBoxAdapter uses.
    target.container = Utils.findOptionalViewAsType(source, R.id.container, "field 'container'", MeasuredFrameLayout.class);
    target.nativeAdContainer = Utils.findOptionalViewAsType(source, R.id.native_ad_container, "field 'nativeAdContainer'", ViewGroup.class);
    target.nativeAdMainContent = Utils.findOptionalViewAsType(source, R.id.native_ad_main_content, "field 'nativeAdMainContent'", MeasuredFrameLayout.class);
    target.image = Utils.findOptionalViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.favoriteSign = Utils.findOptionalViewAsType(source, R.id.favorite_sign, "field 'favoriteSign'", ImageView.class);
    target.extra = Utils.findOptionalViewAsType(source, R.id.extra, "field 'extra'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageBoxAdapter.ViewHolder target = this.target;
    // A second unbind throws because target is cleared before the fields, so the fields are nulled
    // only on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.nativeAdContainer = null;
    target.nativeAdMainContent = null;
    target.image = null;
    target.favoriteSign = null;
    target.extra = null;
  }
}
