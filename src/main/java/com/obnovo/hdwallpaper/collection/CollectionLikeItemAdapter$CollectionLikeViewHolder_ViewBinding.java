/*
 * Connects a CollectionLikeViewHolder to the views of one inflated item layout and later releases
 * them. The constructor copies each view found under source into the holder's fields. Every lookup
 * except clickView uses the optional finder, so a layout that lacks an id leaves that field null
 * instead of failing. unbind drops the holder reference first and then nulls every field.
 */
package com.obnovo.hdwallpaper.collection;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class CollectionLikeItemAdapter$CollectionLikeViewHolder_ViewBinding implements Unbinder {
  private CollectionLikeItemAdapter.CollectionLikeViewHolder target;

  /**
   * Each lookup searches the whole source tree by id. The quoted field name only appears in the
   * error raised when a found view has the wrong type.
   */
  public CollectionLikeItemAdapter$CollectionLikeViewHolder_ViewBinding(CollectionLikeItemAdapter.CollectionLikeViewHolder target,
      View source) {
    this.target = target;

    target.nickname = Utils.findOptionalViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
    target.username = Utils.findOptionalViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.profileImage = Utils.findOptionalViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
    target.follow = Utils.findOptionalViewAsType(source, R.id.follow, "field 'follow'", Button.class);
    target.postingVideo = Utils.findOptionalViewAsType(source, R.id.posting_video, "field 'postingVideo'", VideoView.class);
    target.progress = Utils.findOptionalViewAsType(source, R.id.progress, "field 'progress'", ProgressWheel.class);
    target.videoIcon = Utils.findOptionalViewAsType(source, R.id.icon_video, "field 'videoIcon'", ImageView.class);
    target.soundIcon = Utils.findOptionalViewAsType(source, R.id.icon_sound, "field 'soundIcon'", ImageView.class);
    target.postingLayout = Utils.findOptionalViewAsType(source, R.id.posting_layout, "field 'postingLayout'", ConstraintLayout.class);
    target.postingImage = Utils.findOptionalViewAsType(source, R.id.posting_image, "field 'postingImage'", ImageView.class);
    // Looked up directly rather than through Utils.findOptionalViewAsType, so it is null when the layout has no
    // click_view.
    target.clickView = source.findViewById(R.id.click_view);
    target.m_floatingLike = Utils.findOptionalViewAsType(source, R.id.floating_like, "field 'm_floatingLike'", ShineButton.class);
    target.nativeAdContainer = Utils.findOptionalViewAsType(source, R.id.native_ad_container, "field 'nativeAdContainer'", ViewGroup.class);
    target.nativeAdMainContent = Utils.findOptionalViewAsType(source, R.id.native_ad_main_content, "field 'nativeAdMainContent'", MeasuredFrameLayout.class);
    target.likeButton = Utils.findOptionalViewAsType(source, R.id.action_like, "field 'likeButton'", ShineButton.class);
    target.collectionButton = Utils.findOptionalViewAsType(source, R.id.action_collection, "field 'collectionButton'", ImageButton.class);
    target.downloadButton = Utils.findOptionalViewAsType(source, R.id.action_download, "field 'downloadButton'", ImageButton.class);
    target.shareButton = Utils.findOptionalViewAsType(source, R.id.action_toss, "field 'shareButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    CollectionLikeItemAdapter.CollectionLikeViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding supports exactly one
    // unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled even where the lookup had already left them null, so after unbinding no
    // holder field refers to a view.
    target.nickname = null;
    target.username = null;
    target.profileImage = null;
    target.follow = null;
    target.postingVideo = null;
    target.progress = null;
    target.videoIcon = null;
    target.soundIcon = null;
    target.postingLayout = null;
    target.postingImage = null;
    target.clickView = null;
    target.m_floatingLike = null;
    target.nativeAdContainer = null;
    target.nativeAdMainContent = null;
    target.likeButton = null;
    target.collectionButton = null;
    target.downloadButton = null;
    target.shareButton = null;
  }
}
