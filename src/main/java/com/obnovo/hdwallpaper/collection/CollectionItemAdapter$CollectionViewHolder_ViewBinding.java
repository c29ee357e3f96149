/*
 * Connects a CollectionViewHolder's fields to the views inside one inflated row, and later
 * releases them. The constructor looks up each view by resource id in the given row view and
 * stores it on the holder. unbind reverses this by clearing every field and the stored target. The
 * holder can be bound only once: the first unbind clears the target, and a second unbind throws.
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
import com.obnovo.commons.view.MeasuredImageView;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.shine.ShineButton;

public class CollectionItemAdapter$CollectionViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It is set in the constructor and cleared by unbind, so null means the
   * bindings were already released.
   */
  private CollectionItemAdapter.CollectionViewHolder target;

  /**
   * Row layouts need not contain every view. findOptionalViewAsType returns null for an id the
   * layout lacks and casts a found view to the given class, so a holder's fields stay null for
   * views its layout does not have.
   */
  public CollectionItemAdapter$CollectionViewHolder_ViewBinding(
      CollectionItemAdapter.CollectionViewHolder target, View source) {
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
    // clickView and m_galleryCover are plain View fields, so no cast is needed and findViewById is
    // used directly. Each is still null when its id is missing from the layout.
    target.clickView = source.findViewById(R.id.click_view);
    target.m_floatingLike = Utils.findOptionalViewAsType(source, R.id.floating_like, "field 'm_floatingLike'", ShineButton.class);
    target.m_galleryCover = source.findViewById(R.id.container);
    target.m_title = Utils.findOptionalViewAsType(source, R.id.title, "field 'm_title'", TextView.class);
    target.m_subTitle = Utils.findOptionalViewAsType(source, R.id.sub_title, "field 'm_subTitle'", TextView.class);
    target.m_tag1 = Utils.findOptionalViewAsType(source, R.id.tag1, "field 'm_tag1'", TextView.class);
    target.m_tag2 = Utils.findOptionalViewAsType(source, R.id.tag2, "field 'm_tag2'", TextView.class);
    target.m_tag3 = Utils.findOptionalViewAsType(source, R.id.tag3, "field 'm_tag3'", TextView.class);
    target.m_image = Utils.findOptionalViewAsType(source, R.id.image, "field 'm_image'", MeasuredImageView.class);
    target.m_type = Utils.findOptionalViewAsType(source, R.id.type, "field 'm_type'", TextView.class);
    target.m_name = Utils.findOptionalViewAsType(source, R.id.name, "field 'm_name'", TextView.class);
    target.m_lock = Utils.findOptionalViewAsType(source, R.id.lock, "field 'm_lock'", ImageView.class);
    target.likeButton = Utils.findOptionalViewAsType(source, R.id.action_like, "field 'likeButton'", ShineButton.class);
    target.collectionButton = Utils.findOptionalViewAsType(source, R.id.action_collection, "field 'collectionButton'", ImageButton.class);
    target.downloadButton = Utils.findOptionalViewAsType(source, R.id.action_download, "field 'downloadButton'", ImageButton.class);
    target.shareButton = Utils.findOptionalViewAsType(source, R.id.action_toss, "field 'shareButton'", ImageButton.class);
    target.nativeAdContainer = Utils.findOptionalViewAsType(source, R.id.native_ad_container, "field 'nativeAdContainer'", ViewGroup.class);
    target.nativeAdMainContent = Utils.findOptionalViewAsType(source, R.id.native_ad_main_content, "field 'nativeAdMainContent'", MeasuredFrameLayout.class);
  }

  @Override
  public void unbind() {
    CollectionItemAdapter.CollectionViewHolder target = this.target;
    // Reading the target into a local before clearing the field lets the rest of the method work
    // on it. After this line any later unbind call sees null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is set to null so the holder no longer refers to the row's views.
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
    target.m_galleryCover = null;
    target.m_title = null;
    target.m_subTitle = null;
    target.m_tag1 = null;
    target.m_tag2 = null;
    target.m_tag3 = null;
    target.m_image = null;
    target.m_type = null;
    target.m_name = null;
    target.m_lock = null;
    target.likeButton = null;
    target.collectionButton = null;
    target.downloadButton = null;
    target.shareButton = null;
    target.nativeAdContainer = null;
    target.nativeAdMainContent = null;
  }
}
