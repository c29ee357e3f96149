/*
 * Looks up each view field of a BackgroundsAdapter.ViewHolder inside the inflated item view by
 * resource id and assigns it, then sets them all back to null on unbind. Every lookup is optional,
 * so an id absent from the inflated layout leaves that field null instead of failing. This lets
 * one holder class serve the wallpaper cell, the native ad cell and the top banner cell, each of
 * which holds only some of these ids. The binding keeps the holder as its target until unbind, and
 * unbind may run only once.
 */
package com.obnovo.hdwallpaper.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.commons.view.MeasuredFrameLayout;
import com.obnovo.commons.view.MeasuredImageView;
import com.obnovo.hdwallpaper.R;

public class BackgroundsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BackgroundsAdapter.ViewHolder target;

  /**
   * Each lookup searches the source view for the id, casts the result to the given class and
   * stores it on the holder, or stores null when the id is not in that layout.
   */
  public BackgroundsAdapter$ViewHolder_ViewBinding(BackgroundsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.container = Utils.findOptionalViewAsType(source, R.id.container, "field 'container'", MeasuredFrameLayout.class);
    target.nativeAdContainer = Utils.findOptionalViewAsType(source, R.id.native_ad_container, "field 'nativeAdContainer'", ViewGroup.class);
    target.nativeAdMainContent = Utils.findOptionalViewAsType(source, R.id.native_ad_main_content, "field 'nativeAdMainContent'", MeasuredFrameLayout.class);
    target.image = Utils.findOptionalViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    // The frameType field is bound to the layout_icon id, and framevideoType below to
    // layout_video, so the field names and the ids differ.
    target.frameType = Utils.findOptionalViewAsType(source, R.id.layout_icon, "field 'frameType'", FrameLayout.class);
    target.backgroundType = Utils.findOptionalViewAsType(source, R.id.background_type, "field 'backgroundType'", ImageView.class);
    target.favoriteSign = Utils.findOptionalViewAsType(source, R.id.favorite_sign, "field 'favoriteSign'", ImageView.class);
    target.extra = Utils.findOptionalViewAsType(source, R.id.extra, "field 'extra'", TextView.class);
    target.imagevideo = Utils.findOptionalViewAsType(source, R.id.image_video, "field 'imagevideo'", ImageView.class);
    target.framevideoType = Utils.findOptionalViewAsType(source, R.id.layout_video, "field 'framevideoType'", FrameLayout.class);
    target.topBannerContainer = Utils.findOptionalViewAsType(source, R.id.top_banner_container, "field 'topBannerContainer'", RelativeLayout.class);
    target.topBannerImage = Utils.findOptionalViewAsType(source, R.id.top_banner_image, "field 'topBannerImage'", MeasuredImageView.class);
    target.topBannerClose = Utils.findOptionalViewAsType(source, R.id.top_banner_close, "field 'topBannerClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    BackgroundsAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so callers must release a holder's
    // bindings exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.nativeAdContainer = null;
    target.nativeAdMainContent = null;
    target.image = null;
    target.frameType = null;
    target.backgroundType = null;
    target.favoriteSign = null;
    target.extra = null;
    target.imagevideo = null;
    target.framevideoType = null;
    target.topBannerContainer = null;
    target.topBannerImage = null;
    target.topBannerClose = null;
  }
}
