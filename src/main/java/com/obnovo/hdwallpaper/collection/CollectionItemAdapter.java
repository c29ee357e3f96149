/*
 * Binds entries of a wallpaper collection into RecyclerView rows and passes user actions on to a
 * subclass. bindItem routes each entry by its type string: "image" entries become posts with a
 * still, GIF or looping video preview; "gallery" entries show a cover, title and tags; "ad"
 * entries fill a native ad from the subclass's list. Every row uses the same CollectionViewHolder,
 * whose fields ButterKnife fills from whichever layout was inflated. Binding only sets views and
 * attaches listeners. Follow, like, share, download, item and username actions are all passed to
 * the abstract hooks, which act on them. A like can come from a double tap as well as from the
 * like button.
 */
package com.obnovo.hdwallpaper.collection;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.view.MeasuredFrameLayout;
import com.obnovo.commons.view.MeasuredImageView;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.ads.IntegrateNativeAd;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;
import com.obnovo.hdwallpaper.shine.ShineButton;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.CollectionType;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;
import com.obnovo.hdwallpaper.spirit.manager.GalleryLikesManager;
import com.obnovo.hdwallpaper.spirit.manager.LikesManager;

import java.util.ArrayList;
import java.util.List;

public abstract class CollectionItemAdapter extends RecyclerView.Adapter<CollectionItemAdapter.CollectionViewHolder> {
    /**
     * getItemCount returns this value unchanged.
     */
    protected abstract int countItems();

    /**
     * Receives the clicked view, the adapter position and the entry. It is called on a confirmed
     * single tap on the click area and on a click on a gallery cover.
     */
    protected abstract void onItemClick(View view, int position, CollectionType background);

    protected abstract void onClickUsername(String username);

    protected abstract void onFollowClick(View view, int position, User user);

    /**
     * Called from the like button on every click. A double tap calls it only when the button is
     * not yet checked, so a double tap never removes a like.
     */
    protected abstract void onBackgroundLikeClick(View view, Background background, int position);

    protected abstract void onDownloadClick(View view, Background background, int position);

    protected abstract void onBackgroundShareClick(View view, Background background, int position);

    protected abstract void onGalleryLikeClick(View view, Gallery gallery, int position);

    protected abstract void onGalleryShareClick(View view, Gallery gallery, int position);
    /**
     * Called when the ad-free label in an ad row is clicked.
     */
    protected abstract void onClickAdFree();

    /**
     * May return null or an empty list. In that case bindAd leaves the ad row's text and ad views
     * as they were.
     */
    protected abstract ArrayList<IntegrateNativeAd> getNativeAds();

    public CollectionItemAdapter() {
    }

    /**
     * Holds the views for every row kind. Which fields are non-null depends on the layout inflated
     * for the row, so bind code touching a view the layout lacks throws.
     */
    public static class CollectionViewHolder extends RecyclerView.ViewHolder {

        TextView nickname;

        TextView username;

        ImageView profileImage;

        Button follow;

        VideoView postingVideo;

        ProgressWheel progress;

        ImageView videoIcon;

        ImageView soundIcon;

        ConstraintLayout postingLayout;

        ImageView postingImage;

        /**
         * The touch area for item clicks. Image and gallery rows both attach a gesture detector to
         * it.
         */
        View clickView;

        /**
         * An overlay heart that is shown only while the double-tap like animation runs.
         */
        ShineButton m_floatingLike;

        View m_galleryCover;

        TextView m_title;

        TextView m_subTitle;

        TextView m_tag1;

        TextView m_tag2;

        TextView m_tag3;

        MeasuredImageView m_image;

        TextView m_type;

        TextView m_name;

        ImageView m_lock;

        ShineButton likeButton;

        ImageButton collectionButton;

        ImageButton downloadButton;

        ImageButton shareButton;

        ViewGroup nativeAdContainer;

        MeasuredFrameLayout nativeAdMainContent;

        public CollectionViewHolder(View view) {
            super(view);
            // Fills the fields through the generated view binding. The returned Unbinder is not
            // kept, so the fields are never cleared from here.
            ButterKnife.bind(this, view);
        }

        public VideoView getPostingVideo() {
            return postingVideo;
        }
    }

    /**
     * The viewType is used directly as a layout resource id. attachToRoot is false because
     * RecyclerView adds the row to the parent itself.
     */
    public CollectionViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(viewType, parent, false);
        return new CollectionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return countItems();
    }

    public void bindItem(Context context, CollectionType collectionType, CollectionViewHolder holder,
                         int position) {
        bindByType(context, collectionType, holder, position);
    }

    private void bindByType(Context context, CollectionType collectionType, CollectionViewHolder holder,
                            int position) {
        // Tagging the row with its entry lets code that has only the row view get the entry back.
        holder.itemView.setTag(collectionType);
        // The casts run outside the bind methods' try blocks, so an "image" entry that is not a
        // Background, or a "gallery" entry that is not a Gallery, throws ClassCastException to the
        // caller. Any other type string binds nothing.
        switch (collectionType.getType()) {
        case "image":
            bindBackground(context, (Background) collectionType, holder, position);
            break;

        case "ad":
            bindAd(context, holder, position);
            break;

        case "gallery":
            bindGallery(context, (Gallery) collectionType, holder, position);
            break;
        }

    }

    private void bindBackground(final Context context, final Background background,
                                final CollectionViewHolder holder, final int position) {
        // Any exception stops binding at that point and is not reported. A user without an avatar
        // gets none.
        try {
            final User user = background.getUser();
            final String nickname = user.getName();
            final String username = user.getUsername();
            final String profileUrl = user.getAvatar() == null ? null : user.getAvatar().getUrl();
            // The follow button is hidden both for the user's own posts and for authors already
            // followed. It is shown only for other authors who are not yet followed.
            boolean isMine = UserManager.getInstance().isUsername(username);
            boolean isFollow = FollowManager.getInstance().isFollowingUser(username);
            holder.follow.setSelected(isFollow);
            holder.follow.setVisibility(isMine || isFollow ? View.GONE : View.VISIBLE);
            holder.follow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onFollowClick(v, position, user);
                }
            });
            holder.clickView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onItemClick(v, position, (CollectionType) background);
                }
            });
            GlideRequest<Drawable> avatarRequest = GlideApp.with(context).load(profileUrl);
            avatarRequest.centerCrop();
            // DATA caches the downloaded source bytes, so later loads of the same avatar decode
            // from disk instead of downloading again.
            avatarRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
            avatarRequest.transition(GenericTransitionOptions.with(R.anim.short_fade_in)).into(holder.profileImage);
            holder.nickname.setText(nickname);
            holder.username.setText(String.format("@%s", username));
            // The listener below reads the name back from the tag, not from a captured variable,
            // and does nothing when the name is null or empty.
            holder.username.setTag(username);
            holder.username.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String name = (String) v.getTag();
                    if (!TextUtils.isEmpty(name)) {
                        onClickUsername(name);
                    }

                }
            });

            holder.profileImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickUsername(username);
                }
            });
            // The full image's size sets the frame shape, while the smaller preview URL is what
            // gets shown.
            int width = background.getImage().getWidth();
            int height = background.getImage().getHeight();
            String url = background.getPreview().getUrl();
            String liveScreenPreviewUrl = background.getLiveScreenPreviewUrl();
            // Clamp the aspect ratio between 9:16 and 3:2
            if (width * 2 > height * 3) {
                width = 3;
                height = 2;
            } else if (width * 16 < height * 9) {
                width = 9;
                height = 16;
            }

            // The ratio string is width:height. For example, 4000x2000 gives 8000 > 6000 and
            // becomes "3:2"; 1000x3000 gives 16000 < 27000 and becomes "9:16"; 1080x1920 is within
            // range and stays "1080:1920".
            String ratio = width + ":" + height;
            ConstraintLayout layoutRoot = holder.postingLayout;
            ConstraintSet constraintSet = new ConstraintSet();
            // The current constraints are copied first so that applying the set changes only the
            // two ratios. The video and the image get the same shape, so either one can be shown
            // in the same frame.
            constraintSet.clone(layoutRoot);
            constraintSet.setDimensionRatio(holder.postingVideo.getId(), ratio);
            constraintSet.setDimensionRatio(holder.postingImage.getId(), ratio);
            constraintSet.applyTo(layoutRoot);
            // A URL containing the GIF extension is decoded as an animated GifDrawable.
            // thumbnail(0.2f) shows a version at 20% of the size first, and the full one then
            // cross-fades in over 300 ms.
            if (url != null && url.contains(GifLiveWallpaperFileUtils.gifExtension)) {
                GlideRequest<GifDrawable> gifRequest = GlideApp.with(context).asGif().load(url);
                gifRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
                gifRequest.thumbnail(0.2f).transition(DrawableTransitionOptions.withCrossFade(300)).into(holder.postingImage);
            } else if (TextUtils.isEmpty(liveScreenPreviewUrl)) {
                GlideRequest<Drawable> requestBuilder = GlideApp.with(context).load(url)
                        .transition(DrawableTransitionOptions.withCrossFade(300));
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.DATA);
                GlideRequest<Drawable> scaledRequest = requestBuilder.thumbnail(0.2f);
                // dontTransform skips Glide's scaling transformations, so the ImageView's own
                // settings and the ratio constraints decide how the preview fits.
                scaledRequest.dontTransform();
                scaledRequest.into(holder.postingImage);
            }

            // GestureDetector tells single and double taps apart. onSingleTapConfirmed fires only
            // after the double-tap timeout passes with no second tap, so a double tap never also
            // opens the item.
            holder.clickView.setOnTouchListener(new View.OnTouchListener() {
                private final GestureDetector gestureDetector = new GestureDetector(context,
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onDoubleTap(MotionEvent e) {
								// The heart animation plays on every double tap, even on a post
								// that is already liked.
								playLikeAnimation(holder.m_floatingLike);
                                if(!holder.likeButton.isChecked()) {
                                    onBackgroundLikeClick(holder.likeButton, background, position);
                                }
                                return super.onDoubleTap(e);
                            }

                            @Override
                            public boolean onSingleTapConfirmed(MotionEvent e) {
                                onItemClick(holder.clickView, position, (CollectionType) background);
                                return super.onSingleTapConfirmed(e);
                            }
                        });

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    // Returning true consumes every event, which keeps the whole down/up sequence
                    // going to this view so the detector sees complete gestures.
                    return true;
                }
            });

            boolean isLiked = LikesManager.getInstance().isLiked(background.getUuid());
            // The context must be an Activity. Any other context throws here, and the catch below
            // then stops the rest of this binding.
            holder.likeButton.init((Activity)context);
            holder.likeButton.setChecked(isLiked);
            holder.likeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackgroundLikeClick(holder.likeButton, background, position);
                }
            });
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Download and share use different PreventDoubleTap keys, so each button is
                    // limited on its own. An allowed tap shrinks the button to 70% and springs it
                    // back to full size over 300 ms. Download also sends an analytics event before
                    // the callback.
                    if (PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_C)) {
                        view.setScaleX(0.7f);
                        view.setScaleY(0.7f);
                        view.animate().setInterpolator(new OvershootInterpolator()).scaleX(1f).scaleY(1f)
                                .setDuration(300).start();
                        AnalyticsManager.getInstance().sendPageDownload(context);
                        onDownloadClick(view, background, position);
                    }
                }
            });
            holder.shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Prevent Double Tap
                    if (PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_B)) {
                        view.setScaleX(0.7f);
                        view.setScaleY(0.7f);
                        view.animate().setInterpolator(new OvershootInterpolator()).scaleX(1f).scaleY(1f)
                                .setDuration(300).start();

                        onBackgroundShareClick(view, background, position);
                    }
                }
            });

            // Download is hidden for live wallpapers and for any post with a video preview. Only
            // plain still posts show it.
            if (!TextUtils.isEmpty(liveScreenPreviewUrl) || background.isLiveWallpaper()) {
                holder.downloadButton.setVisibility(View.GONE);
            } else {
                holder.downloadButton.setVisibility(View.VISIBLE);
            }

            // A post with a live preview shows the video instead of the image, with the spinner
            // visible until the player is ready.
            if(!TextUtils.isEmpty(liveScreenPreviewUrl)){
                holder.postingVideo.setVisibility(View.VISIBLE);
                holder.postingImage.setVisibility(View.GONE);
                holder.progress.setVisibility(View.VISIBLE);
                holder.postingVideo.setVideoPath(liveScreenPreviewUrl);
                holder.postingVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                    @Override
                    public void onPrepared(final MediaPlayer mp) {
                        holder.progress.setVisibility(View.GONE);
                        // Playback starts muted. The sound icon's tag holds the current state as a
                        // Boolean, false meaning muted, and each click flips the tag, the icon and
                        // the volume between 0 and 1.
                        mp.setVolume(0f, 0f);
                        final int mCurrentPosition = holder.postingVideo.getCurrentPosition();
                        holder.soundIcon.setTag(false);
                        holder.soundIcon.setVisibility(View.VISIBLE);
                        holder.soundIcon.setBackgroundResource(R.drawable.ic_sound_off);
                        holder.soundIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if((Boolean)holder.soundIcon.getTag()) {
                                    holder.soundIcon.setTag(false);
                                    holder.soundIcon.setBackgroundResource(R.drawable.ic_sound_off);
                                    mp.setVolume(0f, 0f);
                                }else{
                                    holder.soundIcon.setTag(true);
                                    holder.soundIcon.setBackgroundResource(R.drawable.ic_sound_on);
                                    mp.setVolume(1f, 1f);
                                }
                            }
                        });

                        // Continues from the player's reported position, or from 0 when that
                        // position is not positive.
                        holder.postingVideo.seekTo(mCurrentPosition > 0 ? mCurrentPosition : 0);
                        holder.postingVideo.start();
                    }

                });
                // When playback fails, the row falls back to the still preview at the same URL and
                // marks the post with the video icon. Returning true reports the error as handled,
                // so VideoView shows no error dialog of its own.
                holder.postingVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        GlideRequest<Drawable> requestBuilder = GlideApp.with(context).load(url)
                                .transition(DrawableTransitionOptions.withCrossFade(300));
                        requestBuilder.diskCacheStrategy(DiskCacheStrategy.DATA);
                        GlideRequest<Drawable> scaledRequest = requestBuilder.thumbnail(0.2f);
                        scaledRequest.dontTransform();
                        scaledRequest.into(holder.postingImage);
                        holder.progress.setVisibility(View.GONE);
                        holder.videoIcon.setVisibility(View.VISIBLE);
                        holder.postingVideo.setVisibility(View.GONE);
                        holder.postingImage.setVisibility(View.VISIBLE);

                        return true;
                    }
                });
                // Restarting on completion makes the preview loop for as long as the row shows it.
                holder.postingVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        VideoView videoView = holder.postingVideo;
                        if (videoView != null) {
                            videoView.start();
                        }
                    }
                });
            } else {
                // Rows are reused, so the video views, spinner and sound icon are hidden
                // explicitly for a non-video post.
                holder.progress.setVisibility(View.GONE);
                holder.soundIcon.setVisibility(View.GONE);
                holder.postingVideo.setVisibility(View.GONE);
                holder.postingImage.setVisibility(View.VISIBLE);
            }

            // This runs before any playback error can happen. Only the error listener, which runs
            // later, shows the video icon again. The collection button is hidden for every post.
            holder.videoIcon.setVisibility(View.GONE);
            holder.collectionButton.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Binds a gallery row. The author header, follow button and username handling work the same as
     * in bindBackground. In addition it fills the cover, title, subtitle, up to three tags, artist
     * type, name and lock marker. Only like and share are offered, and any exception stops the
     * binding silently.
     */
    private void bindGallery(final Context context, final Gallery gallery,
                             final CollectionViewHolder holder, final int position) {
        try {
            final User user = gallery.getUser();
            final String nickname = user.getName();
            final String username = user.getUsername();
            final String profileUrl = user.getAvatar() == null ? null : user.getAvatar().getUrl();
            boolean isMine = UserManager.getInstance().isUsername(username);
            boolean isFollow = FollowManager.getInstance().isFollowingUser(username);
            holder.follow.setSelected(isFollow);
            holder.follow.setVisibility(isMine || isFollow ? View.GONE : View.VISIBLE);
            holder.follow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onFollowClick(v, position, user);
                }
            });
            GlideRequest<Drawable> avatarRequest = GlideApp.with(context).load(profileUrl);

            avatarRequest.centerCrop();
            avatarRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
            avatarRequest.transition(GenericTransitionOptions.with(R.anim.short_fade_in)).into(holder.profileImage);
            holder.nickname.setText(nickname);
            holder.username.setText("@" + username);
            holder.username.setTag(username);
            holder.username.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String name = (String) v.getTag();
                    if (!TextUtils.isEmpty(name)) {
                        onClickUsername(name);
                    }
                }
            });

            holder.profileImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickUsername(username);
                }
            });

            // The cover is requested with a "?type=h1280" query appended to the stored URL. The
            // request below runs only when that URL is non-empty.
            StringBuffer buffer = new StringBuffer();
            buffer.append(gallery.getCoverUrl());
            buffer.append("?type=h1280");

            holder.m_galleryCover.setTag(gallery);
            holder.m_title.setText(gallery.getTitle());
            holder.m_subTitle.setText(gallery.getSubTitle());

            // The cover uses a fixed ratio whatever its source size.
            holder.m_image.setRatio(0.56);

            holder.m_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onItemClick(v, position, (CollectionType) gallery);
                }
            });

            if (!TextUtils.isEmpty(gallery.getCoverUrl())) {
                GlideRequest<Bitmap> coverRequest = GlideApp.with(context).asBitmap();
                coverRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
                coverRequest.load(buffer.toString()).into(holder.m_image);
            }
            // All three tags are hidden first so a reused row drops old tags. Then one tag is
            // shown per comma-separated value, up to three. For example, "sea,sky,sun,sand" shows
            // #sea #sky #sun and ignores "sand".
            holder.m_tag1.setVisibility(View.GONE);
            holder.m_tag2.setVisibility(View.GONE);
            holder.m_tag3.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(gallery.getTags())) {
                String[] tagArray = gallery.getTags().split(",");
                for (int i = 0; i < tagArray.length; ++i) {
                    switch (i) {
                    case 0:
                        holder.m_tag1.setText("#"+tagArray[i]);
                        holder.m_tag1.setVisibility(View.VISIBLE);
                            break;
                    case 1:
                        holder.m_tag2.setText("#"+tagArray[i]);
                        holder.m_tag2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.m_tag3.setText("#"+tagArray[i]);
                        holder.m_tag3.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }

            // These views exist only in some gallery layouts, so each is set only when present.
            if (holder.m_type != null && user != null) {
                holder.m_type.setText(user.getArtistType());
            }

            if (holder.m_name != null && user != null) {
                holder.m_name.setText(user.getName());
            }

            if (holder.m_lock != null) {
                // The lock icon appears for galleries that are not published.
                holder.m_lock.setVisibility(gallery.getPublished() ? View.GONE : View.VISIBLE);
            }

            holder.clickView.setOnTouchListener(new View.OnTouchListener() {
                private final GestureDetector gestureDetector = new GestureDetector(context,
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onDoubleTap(MotionEvent e) {
                                playLikeAnimation(holder.m_floatingLike);
                                // As with image posts, a double tap only adds a like and never
                                // removes one.
                                if(!holder.likeButton.isChecked()) {
                                    onGalleryLikeClick(holder.likeButton, gallery, position);
                                }
                                return super.onDoubleTap(e);
                            }

                            @Override
                            public boolean onSingleTapConfirmed(MotionEvent e) {
                                onItemClick(holder.clickView, position, (CollectionType) gallery);
                                return super.onSingleTapConfirmed(e);
                            }
                        });

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });

            // Gallery likes are checked with the gallery object itself. Image posts are checked by
            // uuid through LikesManager.
            boolean isLiked = GalleryLikesManager.getInstance().isLiked(gallery);
            holder.likeButton.init((Activity)context);
            holder.likeButton.setChecked(isLiked);
            holder.likeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    onGalleryLikeClick(holder.likeButton, gallery, position);
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    // Prevent Double Tap
                    if (PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_B)) {
                        view.setScaleX(0.7f);
                        view.setScaleY(0.7f);
                        view.animate().setInterpolator(new OvershootInterpolator()).scaleX(1f).scaleY(1f)
                                .setDuration(300).start();
                        onGalleryShareClick(view, gallery, position);
                    }
                }
            });

            // Galleries offer neither download nor collection actions.
            holder.downloadButton.setVisibility(View.GONE);

            holder.collectionButton.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Fills the native ad views inside the row's ad container and makes them clickable for the ad.
     * The views are looked up by id in the container on each bind.
     */
    private void bindAd(Context context, CollectionViewHolder holder, int position) {
        // Fixes the ad's main content frame at a 2.0 ratio.
        holder.nativeAdMainContent.setRatio(2.0);
        ArrayList<IntegrateNativeAd> nativeAds = getNativeAds();
        final ViewGroup container = holder.nativeAdContainer;
        TextView mAdfree = container.findViewById(R.id.adfree);
        TextView mBody = container.findViewById(R.id.native_ad_body);
        TextView mTitle = container.findViewById(R.id.native_ad_title);
        TextView mCallToActionButton = container.findViewById(R.id.native_ad_call_to_action);
        MediaView mMediaView = container.findViewById(R.id.native_ad_media);
        AdIconView mAdIconView = container.findViewById(R.id.native_ad_icon);

        FrameLayout choices = container.findViewById(R.id.native_ad_choice);

        // Ad rows sit six positions apart starting at 5, and each gets the next loaded ad in turn.
        // For example, with 2 ads, position 5 gives (0)%2 = 0, position 11 gives 1, and position
        // 17 gives 2%2 = 0 again. Positions below 5 truncate to index 0.
        if (nativeAds != null && nativeAds.size() != 0) {
            // Pick the ad for this slot, cycling through the loaded ads
            IntegrateNativeAd ad = nativeAds.get((((position -
                    5 ) / 6) %
                    nativeAds.size()));
            mBody.setText(ad.getBodyText());
            mTitle.setText(ad.getHeadline());
            mCallToActionButton.setText(ad.getCallToAction());
            String body = ad.getBodyText();
            // A body that is null or only whitespace hides the body view. The text set above is
            // the untrimmed original.
            body = body != null ? body.trim() : "";
            if (TextUtils.isEmpty(body)) {
                mBody.setVisibility(View.GONE);
            } else {
                mBody.setVisibility(View.VISIBLE);
            }

            // Reused rows may still hold the previous ad's AdChoicesView. Clearing them keeps
            // exactly one, the one for the current ad.
            if (choices.getChildCount() > 0) {
                choices.removeAllViews();
            }
            choices.addView(new AdChoicesView(context, ad.getNativeAd(), true));

            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(mAdIconView);
            clickableViews.add(mTitle);
            clickableViews.add(mBody);
            clickableViews.add(mMediaView);
            clickableViews.add(mCallToActionButton);
            // Registers the container with the ad, together with the media view, the icon and the
            // five views that should respond to clicks on the ad.
            ad.registerView(container, mMediaView, mAdIconView, clickableViews);
            // The label is the ad-free title, a space, then the charge text. lastIndexOf finds the
            // charge part, so it is the final occurrence that gets styled. For example, "AB CD"
            // with charge "CD" styles characters 3 to 5.
            String adFreeResult = context.getString(R.string.adfree_title) + " " + context.getString(R.string.pieinfo_tabs_charge);
            String chargeText = context.getString(R.string.pieinfo_tabs_charge);
            mAdfree.setText(adFreeResult);
            mAdfree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickAdFree();
                }
            });
            int chargeStart = adFreeResult.lastIndexOf(chargeText);
            int chargeEnd = chargeStart + chargeText.length();
            try {
                // The cast works only if the TextView keeps its text as a Spannable. Otherwise it
                // throws, the catch ignores the error, and the label stays plain.
                Spannable spans = (Spannable) mAdfree.getText();
                spans.setSpan(new UnderlineSpan(), chargeStart, chargeEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spans.setSpan(new StyleSpan(Typeface.BOLD), chargeStart, chargeEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // Fully opaque grey, as an ARGB value.
                spans.setSpan(new ForegroundColorSpan(0xff9b9b9b), chargeStart, chargeEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.toString();
            }
        }
    }
    /**
     * Grows the overlay from 30% to full size over 500 ms with an overshoot. When the animation
     * ends, it checks the overlay with its own animation, then after 300 ms hides and unchecks it
     * so the next double tap starts fresh. The casts need a ShineButton, and both callers pass
     * m_floatingLike.
     */
    private void playLikeAnimation(final View floatingLike) {
        floatingLike.setVisibility(View.VISIBLE);
        floatingLike.setScaleX(0.3f);
        floatingLike.setScaleY(0.3f);
        floatingLike.animate().setInterpolator(new OvershootInterpolator()).scaleX(1f).scaleY(1f)
                .setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                final View view = floatingLike;
                if (view != null) {
                    ((ShineButton)view).setChecked(true, true);
                    // The Handler uses the looper of the thread running the end callback, so the
                    // reset runs on that same thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.GONE);
                            ((ShineButton)view).setChecked(false);
                        }
                    }, 300);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).start();
    }
}
