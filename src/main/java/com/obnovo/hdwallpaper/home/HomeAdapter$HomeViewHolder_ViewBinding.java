/*
 * Assigns each view field of HomeAdapter.HomeViewHolder from the item view by resource id, and
 * clears those fields again in unbind. Every lookup but one uses ButterKnife's optional finder, so
 * a layout that lacks an id leaves that field null instead of throwing. The constructor runs from
 * HomeViewHolder's own constructor through ButterKnife.bind, and unbind may succeed only once per
 * binding.
 */
package com.obnovo.hdwallpaper.home;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.obnovo.commons.view.MeasuredFrameLayout;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.shine.ShineButton;

public class HomeAdapter$HomeViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind. Null afterwards, which is also how a repeated unbind is
   * detected.
   */
  private HomeAdapter.HomeViewHolder holder;

  /**
   * source is the inflated item view; holder fields are filled in place, so they are ready as soon
   * as the holder's constructor returns.
   */
  public HomeAdapter$HomeViewHolder_ViewBinding(HomeAdapter.HomeViewHolder holder, View source) {
    this.holder = holder;

    holder.username = Utils.findOptionalViewAsType(source, R.id.username, "field 'username'", TextView.class);
    holder.postingTime = Utils.findOptionalViewAsType(source, R.id.posting_time, "field 'postingTime'", TextView.class);
    holder.profileImage = Utils.findOptionalViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
    holder.postingVideo = Utils.findOptionalViewAsType(source, R.id.posting_video, "field 'postingVideo'", VideoView.class);
    holder.progress = Utils.findOptionalViewAsType(source, R.id.progress, "field 'progress'", ProgressWheel.class);
    holder.videoIcon = Utils.findOptionalViewAsType(source, R.id.icon_video, "field 'videoIcon'", ImageView.class);
    holder.soundIcon = Utils.findOptionalViewAsType(source, R.id.icon_sound, "field 'soundIcon'", ImageView.class);
    // clickView uses a plain findViewById: no type check is needed for a View field, and a missing
    // id still just yields null.
    holder.clickView = source.findViewById(R.id.click_view);
    holder.m_floatingLike = Utils.findOptionalViewAsType(source, R.id.floating_like, "field 'm_floatingLike'", ShineButton.class);
    holder.postingLayout1 = Utils.findOptionalViewAsType(source, R.id.postring_layout1, "field 'postingLayout1'", ConstraintLayout.class);
    holder.postingImage1 = Utils.findOptionalViewAsType(source, R.id.posting_image1, "field 'postingImage1'", ImageView.class);
    holder.postingImage2 = Utils.findOptionalViewAsType(source, R.id.posting_image2, "field 'postingImage2'", ImageView.class);
    holder.postingImage3 = Utils.findOptionalViewAsType(source, R.id.posting_image3, "field 'postingImage3'", ImageView.class);
    holder.likeButton = Utils.findOptionalViewAsType(source, R.id.action_like, "field 'likeButton'", ShineButton.class);
    holder.collectionButton = Utils.findOptionalViewAsType(source, R.id.action_collection, "field 'collectionButton'", ImageButton.class);
    holder.downloadButton = Utils.findOptionalViewAsType(source, R.id.action_download, "field 'downloadButton'", ImageButton.class);
    holder.tossButton = Utils.findOptionalViewAsType(source, R.id.action_toss, "field 'tossButton'", ImageButton.class);
    holder.nativeAdContainer = Utils.findOptionalViewAsType(source, R.id.native_ad_container, "field 'nativeAdContainer'", ViewGroup.class);
    holder.nativeAdMainContent = Utils.findOptionalViewAsType(source, R.id.native_ad_main_content, "field 'nativeAdMainContent'", MeasuredFrameLayout.class);
  }

  @Override
  public void unbind() {
    HomeAdapter.HomeViewHolder holder = this.holder;
    // A second unbind finds this.holder already null and throws rather than nulling the fields
    // twice.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call hits the guard above.
    this.holder = null;

    // Every bound view reference is dropped so the holder no longer points into the item's view
    // tree.
    holder.username = null;
    holder.postingTime = null;
    holder.profileImage = null;
    holder.postingVideo = null;
    holder.progress = null;
    holder.videoIcon = null;
    holder.soundIcon = null;
    holder.clickView = null;
    holder.m_floatingLike = null;
    holder.postingLayout1 = null;
    holder.postingImage1 = null;
    holder.postingImage2 = null;
    holder.postingImage3 = null;
    holder.likeButton = null;
    holder.collectionButton = null;
    holder.downloadButton = null;
    holder.tossButton = null;
    holder.nativeAdContainer = null;
    holder.nativeAdMainContent = null;
  }
}
