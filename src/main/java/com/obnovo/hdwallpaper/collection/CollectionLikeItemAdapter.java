/*
 * Binds the entries of a liked-collection feed into recycled item views, showing each row either
 * as a posting card or as a native ad. bind hands off to dispatchBind, which tags the item view
 * with its Background. It then picks bindNativeAd for placeholder entries whose uuid is "AD" and
 * bindCollectionItem for everything else. Subclasses supply the data count, the ad list and every
 * user action through the abstract callbacks, and receive the position and Background each view
 * was bound with. A double tap on a card runs playLikeAnimation on the floating heart before it
 * reaches the like callback.
 */
package com.obnovo.hdwallpaper.collection;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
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
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.ads.IntegrateNativeAd;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;
import com.obnovo.hdwallpaper.shine.ShineButton;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;
import com.obnovo.hdwallpaper.spirit.manager.LikesManager;

import java.util.ArrayList;
import java.util.List;

public abstract class CollectionLikeItemAdapter extends RecyclerView.Adapter<CollectionLikeItemAdapter.CollectionLikeViewHolder> {
    private void dispatchBind(final Context context, final Background background, final CollectionLikeViewHolder holder, final int position) {
        // The tag is set for ad and posting rows alike, before the branch, so it always matches
        // the latest bind of this view.
        holder.itemView.setTag(background);

        // Entries whose uuid is exactly "AD" are ad slots in the data list. equals is called on
        // the uuid, so it must be non-null.
        if(background.getUuid().equals("AD")) {
            bindNativeAd(context, holder, position);
        } else {
            bindCollectionItem(context, background, holder, position);
        }
    }

    /**
     * Fills a posting card in a fixed order: author header and follow button, listeners, aspect
     * ratio, preview image, gestures, the action buttons, then video or still preview. Everything
     * runs inside one try with an empty catch. An exception at any step, such as a null user,
     * image or preview, or a non-Activity context, ends the bind there. Later views then keep
     * whatever a previous bind of this recycled holder set.
     */
    private void bindCollectionItem(final Context context, final Background background, final CollectionLikeViewHolder holder, final int position) {
        try {
            final User user = background.getUser();
            final String name = user.getName();
            final String username = user.getUsername();
            // A user without an avatar yields a null URL, which is still handed to the profile
            // image request below rather than skipping the load.
            final String profileUrl = user.getAvatar() == null ? null : user.getAvatar().getUrl();

            final boolean isMe = UserManager.getInstance().isUsername(username);
            final boolean isFollow = FollowManager.getInstance().isFollowingUser(username);
            // The selected state mirrors the follow status. The button is also hidden when
            // UserManager matches the username or the author is already followed.
            holder.follow.setSelected(isFollow);

            if(isMe || isFollow) {
                holder.follow.setVisibility(View.GONE);
            } else {
                holder.follow.setVisibility(View.VISIBLE);
            }

            // Listeners capture this bind's position and objects. Each bind replaces them, so a
            // recycled holder reports the entry it was last bound to.
            holder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickFollow(view, position, user);
                }
            });

            holder.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickItem(view, position, background);
                }
            });

            GlideRequest<Drawable> profileRequest = GlideApp.with(context).load(profileUrl);
            profileRequest.centerCrop();
            profileRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
            profileRequest.transition(GenericTransitionOptions.with(R.anim.short_fade_in)).into(holder.profileImage);

            holder.nickname.setText(name);
            holder.username.setText("@"+username);
            holder.username.setTag(username);
            // Reads the username back from the tag set just above and ignores empty names. The
            // profile image listener instead uses the captured username without that check.
            holder.username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String username = (String)view.getTag();
                    if(!TextUtils.isEmpty(username))
                        onClickUsername(username);
                }
            });
            holder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickUsername(username);
                }
            });

            int imageWidth = background.getImage().getWidth();
            int imageHeight = background.getImage().getHeight();
            final String previewUrl = background.getPreview().getUrl();
            final String liveScreenPreviewUrl = background.getLiveScreenPreviewUrl();

            // adjust ratio
            int ratioW = imageWidth;
            int ratioH = imageHeight;
            // Clamps the card shape between landscape 3:2 and portrait 9:16 by cross-multiplying.
            // A 4000x2000 image gives 8000 > 6000 and becomes 3:2. A 1000x3000 image gives 16000 <
            // 27000 and becomes 9:16. A 1080x1920 image gives 17280 on both sides and keeps
            // "1080:1920" as its ratio.
            if(imageWidth * 2 > imageHeight * 3) {
                ratioW = 3;
                ratioH = 2;
            } else if(imageWidth * 16 < imageHeight * 9) {
                ratioW = 9;
                ratioH = 16;
            }

            final String ratio = ratioW+":"+ratioH;

            ConstraintLayout postingLayout = holder.postingLayout;

            // Clones the layout's current constraints and changes only the ratio of the video and
            // image views. Applying them back gives both views the same shape, whichever one is
            // shown.
            ConstraintSet postingLayoutConstraintSet = new ConstraintSet();
            postingLayoutConstraintSet.clone(postingLayout);
            postingLayoutConstraintSet.setDimensionRatio(holder.postingVideo.getId(), ratio);
            postingLayoutConstraintSet.setDimensionRatio(holder.postingImage.getId(), ratio);
            postingLayoutConstraintSet.applyTo(postingLayout);

            // A URL containing the GIF extension is loaded as an animated GIF. A still preview
            // loads here only when there is no live-screen video; video entries load it only from
            // the error listener below. thumbnail(0.2f) first shows a copy at one fifth of the
            // target size.
            if(previewUrl != null && previewUrl.contains(GifLiveWallpaperFileUtils.gifExtension)) {
                GlideRequest<GifDrawable> previewRequest = GlideApp.with(context).asGif().load(previewUrl);
                previewRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
                GlideRequest<GifDrawable> thumbnailRequest = previewRequest.thumbnail(0.2f);
                thumbnailRequest.transition(DrawableTransitionOptions.withCrossFade(300)).into(holder.postingImage);
            } else if(TextUtils.isEmpty(liveScreenPreviewUrl)) {
                GlideRequest<Drawable> previewRequest = GlideApp.with(context).load(previewUrl).transition(DrawableTransitionOptions.withCrossFade(300));
                previewRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
                GlideRequest<Drawable> thumbnailRequest = previewRequest.thumbnail(0.2f);
                thumbnailRequest.dontTransform();
                thumbnailRequest.into(holder.postingImage);
            }

            // Built anew on each bind and fed from clickView's touch listener. A confirmed single
            // tap opens the item. A double tap always plays the floating heart but calls
            // onClickLike only when the like button is unchecked, so double taps can like but
            // never unlike.
            final GestureDetector mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    playLikeAnimation(holder.m_floatingLike);
                    if (!holder.likeButton.isChecked()) {
                        onClickLike(holder.likeButton, background, position);
                    }
                    return super.onDoubleTap(e);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    onClickItem(holder.clickView, position, background);
                    return super.onSingleTapConfirmed(e);
                }
            });

            // Returning true consumes every touch, so the view's own click handling never runs and
            // the click listener set on clickView earlier does not fire from taps. Single taps
            // reach onClickItem only through the detector.
            holder.clickView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mDetector.onTouchEvent(event);
                    return true;
                }
            });


            // hub button
            final boolean isLiked = LikesManager.getInstance().isLiked(background.getUuid());
            // The context is cast to Activity here. Any other context throws, and the catch stops
            // the rest of the bind.
            holder.likeButton.init((Activity)context);
            holder.likeButton.setChecked(isLiked);
            holder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the double-tap path, a button tap calls onClickLike whatever the
                    // checked state and also reports the like to analytics.
                    AnalyticsManager.getInstance().sendLike(context, "FEEDS");
                    onClickLike(holder.likeButton, background, position);
                }
            });

            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each press first passes PreventDoubleTap with its own key. When allowed, the
                    // button shrinks to 70% and springs back with an overshoot to full size over
                    // 300 ms. Analytics and the callback then run.
                    if(PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_C)) {
                        v.setScaleX(0.7f);
                        v.setScaleY(0.7f);
                        v.animate().setInterpolator(new OvershootInterpolator()).scaleX(1f).scaleY(1f).setDuration(300).start();
                        AnalyticsManager.getInstance().sendPageDownload(context);
                        onClickDownload(v, background, position);
                    }
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_B)) {
                        v.setScaleX(0.7f);
                        v.setScaleY(0.7f);
                        v.animate().setInterpolator(new OvershootInterpolator()).scaleX(1f).scaleY(1f).setDuration(300).start();
                        onClickShare(v, background, position);
                    }
                }
            });

            // Download is offered only for static wallpapers: a live-screen preview URL or the
            // live-wallpaper flag hides it.
            if(!TextUtils.isEmpty(liveScreenPreviewUrl) || background.isLiveWallpaper()) {
                holder.downloadButton.setVisibility(View.GONE);
            } else {
                holder.downloadButton.setVisibility(View.VISIBLE);
            }

            // With a live-screen preview, the video view replaces the still image, and the
            // progress wheel stays until the player is prepared.
            if(!TextUtils.isEmpty(liveScreenPreviewUrl)) {
                holder.postingVideo.setVisibility(View.VISIBLE);
                holder.postingImage.setVisibility(View.GONE);
                holder.progress.setVisibility(View.VISIBLE);
                holder.postingVideo.setVideoPath(liveScreenPreviewUrl);
                holder.postingVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer player) {
                        holder.progress.setVisibility(View.GONE);
                        player.setVolume(0, 0);
                        // Seeks to the position the video view already reports, clamped at 0,
                        // before starting playback.
                        final int pos = holder.postingVideo.getCurrentPosition();

                        // The sound icon's tag holds the sound state as a Boolean, where false
                        // means muted. Playback always starts muted with the icon reset to match.
                        // Each click flips the tag, icon and player volume together.
                        holder.soundIcon.setTag(false);
                        holder.soundIcon.setVisibility(View.VISIBLE);
                        holder.soundIcon.setBackgroundResource(R.drawable.ic_sound_off);
                        holder.soundIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean soundState = (Boolean) holder.soundIcon.getTag();
                                if(soundState) {
                                    holder.soundIcon.setTag(false);
                                    holder.soundIcon.setBackgroundResource(R.drawable.ic_sound_off);
                                    player.setVolume(0, 0);
                                } else {
                                    holder.soundIcon.setTag(true);
                                    holder.soundIcon.setBackgroundResource(R.drawable.ic_sound_on);
                                    player.setVolume(1, 1);
                                }
                            }
                        });
                        holder.postingVideo.seekTo(pos > 0 ? pos : 0);
                        holder.postingVideo.start();
                    }
                });
                // On a playback error the still preview is loaded instead, the video hidden and
                // the video icon shown. Returning true tells the VideoView the error is handled,
                // so the completion listener is not called.
                holder.postingVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        GlideRequest<Drawable> previewRequest = GlideApp.with(context).load(previewUrl).transition(DrawableTransitionOptions.withCrossFade(300));
                        previewRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
                        GlideRequest<Drawable> thumbnailRequest = previewRequest.thumbnail(0.2f);
                        thumbnailRequest.dontTransform();
                        thumbnailRequest.into(holder.postingImage);

                        holder.progress.setVisibility(View.GONE);
                        holder.videoIcon.setVisibility(View.VISIBLE);
                        holder.postingVideo.setVisibility(View.GONE);
                        holder.postingImage.setVisibility(View.VISIBLE);
                        return true;
                    }
                });
                // Restarting on completion makes the preview loop for as long as this listener
                // stays installed.
                holder.postingVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if(holder.postingVideo != null) {
                            holder.postingVideo.start();
                        }
                    }
                });
            } else {
                // Without a video only the still image stays visible. The progress wheel and sound
                // icon left from a previous video bind are hidden.
                holder.progress.setVisibility(View.GONE);
                holder.soundIcon.setVisibility(View.GONE);
                holder.postingVideo.setVisibility(View.GONE);
                holder.postingImage.setVisibility(View.VISIBLE);
            }

            // This runs at bind time, before any playback error can occur. The video icon
            // therefore starts hidden and appears only if the error listener runs later.
            holder.videoIcon.setVisibility(View.GONE);

            // The collection button is hidden on every bind that reaches this point.
            holder.collectionButton.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Fields are package-private and assigned by the generated binding. bindCollectionItem uses
     * the posting fields and bindNativeAd the ad fields.
     */
    public static class CollectionLikeViewHolder extends RecyclerView.ViewHolder {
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
        View clickView;
        ShineButton m_floatingLike;

        ViewGroup nativeAdContainer;
        MeasuredFrameLayout nativeAdMainContent;

        ShineButton likeButton;
        ImageButton collectionButton;
        ImageButton downloadButton;
        ImageButton shareButton;

        CollectionLikeViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind creates the matching binding, which assigns all fields before the
            // constructor returns.
            ButterKnife.bind(this, itemView);
        }
    }

    /**************************************************************************
     * ABSTRACT METHODS
     **************************************************************************/
    protected abstract void onClickItem(View view, int position, Background background);
    protected abstract void onClickFollow(View view, int position, User user);
    protected abstract void onClickDownload(View view, Background background, int position);
    protected abstract int getDataCount();
    protected abstract void onClickLike(View view, Background background, int position);
    protected abstract ArrayList<IntegrateNativeAd> getNativeAds();
    protected abstract void onClickShare(View view, Background background, int position);
    protected abstract void onClickAdFree();
    protected abstract void onClickUsername(String username);

    @Override
    public int getItemCount() {
        // Ad placeholders are entries in the data, so this count includes them.
        return getDataCount();
    }

    /**
     * This is not the RecyclerView override: it takes the inflater and treats the third argument
     * as the layout resource. The view gets layout params from parent but is not attached, since
     * RecyclerView attaches item views itself.
     */
    public CollectionLikeViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
        View view = inflater.inflate(layoutId, parent, false);
        return new CollectionLikeViewHolder(view);
    }

    public void bind(Context context, Background data, CollectionLikeViewHolder holder, int position) {
        // Posting rows need an Activity context because of the like button's init.
        dispatchBind(context, data, holder, position);
    }

    private void bindNativeAd(final Context context, final CollectionLikeViewHolder holder, int position) {
        // The ratio is set on every ad bind, even when no ad is available.
        holder.nativeAdMainContent.setRatio(2.0);

        ArrayList<IntegrateNativeAd> adList = getNativeAds();
        ViewGroup adContainer = holder.nativeAdContainer;

        TextView adFree = adContainer.findViewById(R.id.adfree);
        TextView adBody = adContainer.findViewById(R.id.native_ad_body);
        TextView adTitle = adContainer.findViewById(R.id.native_ad_title);
        TextView adCallToAction = adContainer.findViewById(R.id.native_ad_call_to_action);
        MediaView adMedia = adContainer.findViewById(R.id.native_ad_media);
        AdIconView adIcon = adContainer.findViewById(R.id.native_ad_icon);
        FrameLayout adChoice = adContainer.findViewById(R.id.native_ad_choice);
        // With a null or empty ad list nothing else is touched, so a recycled ad row keeps the
        // texts and registration from its previous bind.
        if(adList != null && adList.size() != 0) {
            // Maps the row position to an ad, cycling through the list. Position 5 gives 0 / 6 =
            // ad 0, 11 gives ad 1 and 17 gives ad 2; with two ads, 17 wraps to 2 % 2 = 0. Division
            // truncates toward zero, so positions 0 to 4 also give ad 0.
            IntegrateNativeAd ad = adList.get(((position - 5) / 6) % adList.size());

            adBody.setText(ad.getBodyText());
            adTitle.setText(ad.getHeadline());
            adCallToAction.setText(ad.getCallToAction());

            String bodyText = ad.getBodyText();
            // A null body counts as empty, and whitespace-only text also hides the body view.
            if(TextUtils.isEmpty(bodyText != null ? bodyText.trim() : "")) {
                adBody.setVisibility(View.GONE);
            } else {
                adBody.setVisibility(View.VISIBLE);
            }

            // Clearing first keeps a recycled ad row from gathering one AdChoices view per bind.
            if(adChoice.getChildCount() > 0) {
                adChoice.removeAllViews();
            }
            adChoice.addView(new AdChoicesView(context, ad.getNativeAd(), true));

            // Register the ad views to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(adIcon);
            clickableViews.add(adTitle);
            clickableViews.add(adBody);
            clickableViews.add(adMedia);
            clickableViews.add(adCallToAction);
            // Registers the container with its media and icon views and limits ad clicks to the
            // five listed views. The ad-free label is not among them and keeps its own listener.
            ad.registerView(adContainer, adMedia, adIcon, clickableViews);

            // The label is the title, a space, then the charge string. The charge part is found by
            // its last occurrence, which is the appended copy even if the title contains the same
            // text. For a title "Remove ads" and charge "Go", the message is "Remove ads Go",
            // chargeStart is 11 and the spans cover 11 to 13.
            String adFreeMsg = new StringBuffer(context.getString(R.string.adfree_title)).append(" ").append(context.getString(R.string.pieinfo_tabs_charge)).toString();
            String chargeText = context.getString(R.string.pieinfo_tabs_charge);
            adFree.setText(adFreeMsg);
            adFree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAdFree();
                }
            });

            int chargeStart = adFreeMsg.lastIndexOf(chargeText);
            int chargeLength = chargeText.length();
            // The cast and span calls have their own try: if the text is not a Spannable, the
            // label stays plain and the exception is dropped.
            try {
                Spannable spannable = (Spannable) adFree.getText();
                spannable.setSpan(new UnderlineSpan(), chargeStart, chargeStart + chargeLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(new StyleSpan(Typeface.BOLD), chargeStart, chargeStart + chargeLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(0xFF9B9B9B), chargeStart, chargeStart + chargeLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    /**
     * Pops the view in from 30% to full size with an overshoot over 500 ms, then checks it with
     * its shine animation. Three hundred ms later it hides and unchecks the view, so the next
     * double tap starts from the same state. The view must be a ShineButton, because the end
     * listener casts it.
     */
    private void playLikeAnimation(final View view) {
        view.setVisibility(View.VISIBLE);
        view.setScaleX(0.3f);
        view.setScaleY(0.3f);
        view.animate().setInterpolator(new OvershootInterpolator()).scaleX(1f).scaleY(1f).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(view != null) {
                    ((ShineButton) view).setChecked(true, true);
                    // The Handler is created on the thread that ends the animation, which for view
                    // animations is the UI thread, so the hide runs there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.GONE);
                            ((ShineButton) view).setChecked(false);
                        }
                    }, 300);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }
}
