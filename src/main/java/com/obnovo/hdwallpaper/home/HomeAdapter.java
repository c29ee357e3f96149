/*
 * Binds rows of the home feed in a RecyclerView: bindFeed tags the row with its Feed and
 * dispatches on feed.getPosition() to either a user posting or a native ad slot. A posting shows
 * the author's avatar, name and relative post time, then the first background as an animated GIF,
 * a still image or a looping muted video, sized to a clamped aspect ratio. Subclasses own the data
 * and every action through the abstract hooks (item count, loaded ads, and callbacks for item
 * taps, likes, collection, download, toss, usernames and the ad-free offer); this class only wires
 * views to them. Holders are reused, so each bind resets visibilities and replaces the tap and
 * button listeners on the same HomeViewHolder, whose fields ButterKnife fills when it is
 * constructed.
 */
package com.obnovo.hdwallpaper.home;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.view.MeasuredFrameLayout;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.ads.IntegrateNativeAd;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;
import com.obnovo.hdwallpaper.shine.ShineButton;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.Feed;
import com.obnovo.hdwallpaper.spirit.data.SimpleBackground;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.manager.LikesManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public abstract class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {
    /**
     * Called on a confirmed single tap on the posting's click overlay, with the bound position and
     * the first background.
     */
    protected abstract void onClickItem(View view, int position, SimpleBackground item);

    protected abstract void onClickCollection(View view, SimpleBackground item, int position);

    /**
     * Backs getItemCount; the adapter itself keeps no list of items.
     */
    protected abstract int countItems();

    protected abstract void onClickDownload(View view, SimpleBackground item, int position);

    /**
     * Read afresh on every native-ad bind. A null or empty list leaves the ad views as they were.
     */
    protected abstract ArrayList<IntegrateNativeAd> getNativeAds();

    /**
     * Fired both by the like button and by a double tap on a posting that is not yet liked.
     */
    protected abstract void onClickLike(View view, SimpleBackground item, int position);

    protected abstract void onClickToss(View view, SimpleBackground item, int position);

    /**
     * Invoked from the ad-free offer text shown under a native ad.
     */
    protected abstract void onClickAdFree();

    /**
     * Receives the account username, not the display name shown in the text view.
     */
    protected abstract void onClickUsername(String username);

    @Override
    public int getItemCount() {
        return countItems();
    }

    /**
     * viewType is passed straight to inflate as a layout resource id, so the view type value must
     * be a layout id. attachToRoot is false because RecyclerView attaches the view itself.
     */
    public HomeViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new HomeViewHolder(inflater.inflate(viewType, parent, false));
    }

    /**
     * The Feed is stored as the item view's tag before dispatch, so it can be read from the view
     * even when the rest of binding stops early.
     */
    public void bindFeed(final Context context, final Feed feed, HomeViewHolder holder, final int position) {
        holder.itemView.setTag(feed);
        dispatchFeed(context, feed, holder, position);
    }

    private void dispatchFeed(Context context, Feed feed, HomeViewHolder holder, int position) {
        // getPosition() serves as a row-kind code here: 0 binds a user posting and 1 a native ad.
        // Any other value binds nothing, so a reused holder keeps showing its previous content.
        switch (feed.getPosition()) {
            // user posting with its background
            case 0:
                bindUserInfo(context, feed, holder, position);

                break;

            // native ad slot
            case 1:
                bindNativeAd(context, holder, position);
                break;
        }
    }

    /**
     * The whole body sits in a try with an empty catch. A null user, a null list or an empty list
     * of backgrounds stops binding at that point with no sign, and bindBackground is then skipped
     * for this position.
     */
    private void bindUserInfo(final Context context, final Feed feed, final HomeViewHolder holder, final int position) {
        try {
            // PrettyTime formats a date relative to now in the default locale, for example a
            // registration time two hours ago becomes a phrase like "2 hours ago".
            PrettyTime prettyTime = new PrettyTime();
            SimpleUser simpleUser = feed.getUser();
            String userName = simpleUser.getName();
            final String username = simpleUser.getUsername();

            final String profileImageUrl = simpleUser.getAvatarUrl();

            // Avatar loads center-cropped with a short fade-in. Glide ties each request to its
            // target view, so loading into a reused holder replaces the load for the previous row.
            GlideRequest glideRequest = GlideApp.with(context).load(profileImageUrl);
            glideRequest.centerCrop();
            glideRequest.transition(GenericTransitionOptions.with(R.anim.short_fade_in)).into(holder.profileImage);

            holder.username.setText(userName);
            // The username travels as the view's tag and is read at click time, and an empty one
            // is ignored. The avatar listener below uses the captured username instead.
            holder.username.setTag(username);
            holder.username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String username = (String) v.getTag();
                    if (!TextUtils.isEmpty(username)) {
                        onClickUsername(username);
                    }
                }
            });
            holder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickUsername(username);
                }
            });
            // getRegDate is taken as epoch milliseconds by new Date(long).
            holder.postingTime.setText(prettyTime.format(new Date(feed.getRegDate())));

            List<SimpleBackground> backgroundsList = feed.getBackgroundsList();
            // Only the first background is shown; postingImage2 and postingImage3 are not touched
            // by this binding.
            SimpleBackground simpleBackground = backgroundsList.get(0);
            bindBackground(context, position, simpleBackground, holder);
        } catch (Exception e) {

        }
    }

    /**
     * Sizes the media area to the background's aspect ratio, loads its media, and wires taps, like
     * and the action buttons. The listeners capture this position and background, so the tap and
     * button listeners set here replace those from the holder's previous row.
     */
    private void bindBackground(final Context context, final int position, final SimpleBackground background, final HomeViewHolder holder) {
        int width = background.getWidth();
        int height = background.getHeight();

        final String url = background.getPreviewImage().getUrl();
        final String liveScreen = background.getLiveScreen();

        // Shapes wider than 3:2 or taller than 9:16 are clamped to those bounds. Example:
        // 4000x2000 gives 8000 > 6000, so 3:2; 1000x3000 gives 16000 < 27000, so 9:16; 1080x1920
        // gives 2160 <= 5760 and 17280 = 17280, so it stays 1080:1920.
        if (width * 2 > height * 3) {
            width = 3;
            height = 2;
        } else if (width * 16 < height * 9) {
            width = 9;
            height = 16;
        }
        // ConstraintSet accepts an unreduced "w:h" string, so raw pixel sizes can be used as they
        // are.
        String ratio = width + ":" + height;

        ConstraintLayout postingLayout1 = holder.postingLayout1;

        // The current constraints are cloned so that only the two dimension ratios change; applyTo
        // writes them back. Video and still image get the same ratio, so either one fills the same
        // area.
        ConstraintSet cs = new ConstraintSet();
        cs.clone(postingLayout1);
        cs.setDimensionRatio(holder.postingVideo.getId(), ratio);
        cs.setDimensionRatio(holder.postingImage1.getId(), ratio);

        cs.applyTo(postingLayout1);

        // A URL containing the GIF extension always loads as an animated GIF. Otherwise a still
        // image loads only when there is no live video, so a video row has no still until the
        // error fallback loads one.
        if (url != null && url.contains(GifLiveWallpaperFileUtils.gifExtension)) {
            GlideRequest<GifDrawable> glideRequest = GlideApp.with(context).asGif().load(url);
            glideRequest.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            // thumbnail(0.2f) first shows a copy at 20% of the target size while the full image
            // loads, then cross-fades over 300 ms.
            glideRequest.thumbnail(0.2f).transition(DrawableTransitionOptions.withCrossFade(300)).into(holder.postingImage1);
        } else {
            if (TextUtils.isEmpty(liveScreen)) {
                GlideRequest<Drawable> glideRequest = GlideApp.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade(300));
                glideRequest.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                GlideRequest<Drawable> thumbnailRequest = glideRequest.thumbnail(0.2f);
                thumbnailRequest.dontTransform();
                thumbnailRequest.into(holder.postingImage1);
            }
        }

        // A non-empty liveScreen marks a video posting: toss and download are hidden, the video
        // view replaces the image, and the progress wheel stays up until the player is prepared.
        if (!TextUtils.isEmpty(liveScreen)) {
            holder.tossButton.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.GONE);
            holder.postingVideo.setVisibility(View.VISIBLE);
            holder.postingImage1.setVisibility(View.GONE);
            holder.progress.setVisibility(View.VISIBLE);

            holder.postingVideo.setVideoPath(liveScreen);
            holder.postingVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mediaPlayer) {
                    holder.progress.setVisibility(View.GONE);
                    // Playback starts muted. The sound icon's tag holds the on/off state as a
                    // Boolean and is set to false to match.
                    float volume = 0f;
                    mediaPlayer.setVolume(volume, volume);

                    int currentPosition = holder.postingVideo.getCurrentPosition();

                    holder.soundIcon.setTag(false);
                    holder.soundIcon.setVisibility(View.VISIBLE);
                    holder.soundIcon.setBackgroundResource(R.drawable.ic_sound_off);
                    holder.soundIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The tag is unboxed and toggled: true means the sound is on at volume
                            // 1.0, false means it is muted at 0.
                            if ((boolean)holder.soundIcon.getTag()) {
                                holder.soundIcon.setTag(false);
                                holder.soundIcon.setBackgroundResource(R.drawable.ic_sound_off);
                                float volume = 0f;
                                mediaPlayer.setVolume(volume, volume);
                            } else {
                                holder.soundIcon.setTag(true);
                                holder.soundIcon.setBackgroundResource(R.drawable.ic_sound_on);
                                mediaPlayer.setVolume(1f, 1f);
                            }
                        }
                    });

                    // Resumes from the player's current position when it is positive, otherwise
                    // from the start.
                    holder.postingVideo.seekTo(currentPosition > 0 ? currentPosition : 0);
                    holder.postingVideo.start();
                }
            });

            holder.postingVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // fall back to the still image when the video can't be played
                    GlideRequest<Drawable> glideRequest = GlideApp.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade(300));
                    glideRequest.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    GlideRequest<Drawable> thumbnailRequest = glideRequest.thumbnail(0.2f);
                    thumbnailRequest.dontTransform();
                    thumbnailRequest.into(holder.postingImage1);

                    holder.progress.setVisibility(View.GONE);
                    holder.videoIcon.setVisibility(View.VISIBLE);
                    holder.postingVideo.setVisibility(View.GONE);
                    holder.postingImage1.setVisibility(View.VISIBLE);
                    return true;
                }
            });

            // Restarting on completion makes the video loop.
            holder.postingVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (holder.postingVideo != null) {
                        holder.postingVideo.start();
                    }
                }
            });
        } else {
            // Still-image rows restore the buttons and image that an earlier video binding on this
            // reused holder may have hidden.
            holder.tossButton.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.GONE);
            holder.soundIcon.setVisibility(View.GONE);
            holder.postingVideo.setVisibility(View.GONE);
            holder.postingImage1.setVisibility(View.VISIBLE);
        }

        // onSingleTapConfirmed fires only after the double-tap window has passed without a second
        // tap, so a double tap never also opens the item.
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                animatePop(holder.m_floatingLike);
                // A double tap always plays the floating pop but calls onClickLike only while the
                // post is unliked, so it can never unlike.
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

        holder.clickView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true claims every event of the gesture, so the detector sees the whole
                // sequence and the overlay consumes the touches.
                return true;
            }
        });

        // The initial like state comes from LikesManager, keyed by the background's uuid. init
        // takes an Activity, so the Context given to bindFeed must be one or the cast throws.
        boolean isLike = LikesManager.getInstance().isLiked(background.getUuid());
        holder.likeButton.init((Activity)context);
        holder.likeButton.setChecked(isLike);

        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike a double tap, a button click always calls onClickLike whatever the
                // current state, and logs a like event under "FEEDS".
                AnalyticsManager.getInstance().sendLike(context, "FEEDS");
                onClickLike(holder.likeButton, background, position);
            }
        });
        holder.collectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isTapAllowed is keyed: collection and toss pass the same key TAP_KEY_B, while
                // download passes TAP_KEY_C.
                if (PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_B)) {
                    // As tap feedback the button shrinks to 70% and springs back with overshoot
                    // over 300 ms.
                    v.setScaleX(0.7f);
                    v.setScaleY(0.7f);
                    v.animate().setInterpolator(new OvershootInterpolator()).scaleX(1).scaleY(1).setDuration(300).start();

                    AnalyticsManager.getInstance().sendComment(context, "ALL_COMMENTS");
                    onClickCollection(v, background, position);
                }
            }
        });
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_C)) {
                    v.setScaleX(0.7f);
                    v.setScaleY(0.7f);
                    v.animate().setInterpolator(new OvershootInterpolator()).scaleX(1).scaleY(1).setDuration(300).start();
                    AnalyticsManager.getInstance().sendPageDownload(context);
                    onClickDownload(v, background, position);
                }
            }
        });
        holder.tossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_B)) {
                    v.setScaleX(0.7f);
                    v.setScaleY(0.7f);
                    v.animate().setInterpolator(new OvershootInterpolator()).scaleX(1).scaleY(1).setDuration(300).start();
                    onClickToss(v, background, position);
                }
            }
        });

        // Hidden on every bind; only the video error listener shows it again.
        holder.videoIcon.setVisibility(View.GONE);
    }

    /**
     * Fills the ad row from the subclass's loaded ads, registers the views the ad should treat as
     * clickable, and shows the ad-free offer with its charge part styled. With no ads, only the
     * media ratio is set.
     */
    private void bindNativeAd(final Context context, HomeViewHolder holder, int position) {
        holder.nativeAdMainContent.setRatio(2.0d);

        ArrayList<IntegrateNativeAd> mNativeAds = getNativeAds();
        String content = "";
        ViewGroup adView = holder.nativeAdContainer;

        TextView adfreeText = adView.findViewById(R.id.adfree);
        TextView nativeAdBodyView = adView.findViewById(R.id.native_ad_body);
        TextView nativeAdTitleView = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        AdIconView iconView = adView.findViewById(R.id.native_ad_icon);

        FrameLayout adChoicesContainer = adView.findViewById(R.id.native_ad_choice);


        if (mNativeAds != null && mNativeAds.size() != 0) {
            // cycles through the loaded ads, one per ad slot
            int pos = (position - 5) / 6 % mNativeAds.size();

            IntegrateNativeAd mNative = mNativeAds.get(pos);

            content = mNative.getBodyText();

            nativeAdBodyView.setText(mNative.getBodyText());

            nativeAdTitleView.setText(mNative.getHeadline());

            nativeAdCallToAction.setText(mNative.getCallToAction());

            // Body text that is null or only whitespace hides the body view; the untrimmed text is
            // still set above.
            content = content != null ? content.trim() : "";
            if (TextUtils.isEmpty(content)) {
                nativeAdBodyView.setVisibility(View.GONE);
            } else {
                nativeAdBodyView.setVisibility(View.VISIBLE);
            }

            // Emptied first because a reused holder may still hold the previous ad's AdChoices
            // view.
            if (adChoicesContainer.getChildCount() > 0) {
                adChoicesContainer.removeAllViews();
            }

            AdChoicesView adChoicesView = new AdChoicesView(context, mNative.getNativeAd(), true);
            adChoicesContainer.addView(adChoicesView);

            // Only these five views are passed as clickable; the ad-free text keeps its own
            // listener, which calls onClickAdFree.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(iconView);
            clickableViews.add(nativeAdTitleView);
            clickableViews.add(nativeAdBodyView);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdCallToAction);
            mNative.registerView(adView, nativeAdMedia, iconView, clickableViews);

            StringBuffer buffer = new StringBuffer();
            String adFree = context.getString(R.string.adfree_title);
            String charge = context.getString(R.string.pieinfo_tabs_charge);
            // Builds "<adfree_title> <charge>", so the charge text is the tail of the string.
            String text = buffer.append(adFree).append(" ").append(charge).toString();
            adfreeText.setText(text);
            // 5 dp converted to pixels pads the left, right and bottom of the offer text.
            int padding = DisplayManager.getInstance().dpToPxInt(context, 5.0f);
            adfreeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAdFree();
                }
            });
            adfreeText.setPadding(padding, 0, padding, padding);

            // lastIndexOf finds the charge text even if the same words also appear in the title.
            // Example: "Remove ads" and "Buy" give "Remove ads Buy", so start is 11 and end is 14.
            int start = text.lastIndexOf(charge);
            int end = start + charge.length();

            try {
                // The cast works only if the TextView holds spannable text. Otherwise it throws,
                // the catch ignores it, and the text stays plain.
                Spannable spannable = (Spannable) adfreeText.getText();
                spannable.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                // The charge part is underlined, bold and drawn in a fixed opaque colour.
                spannable.setSpan(new ForegroundColorSpan(0xFF9B9B9B), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    /**
     * Shows the view at 30% scale and springs it to full size over 500 ms. It is then checked, and
     * 300 ms later hidden and unchecked. The view must be a ShineButton or the casts throw, and
     * the only caller passes m_floatingLike.
     */
    private void animatePop(final View view) {
        view.setVisibility(View.VISIBLE);
        view.setScaleX(0.3f);
        view.setScaleY(0.3f);

        view.animate()
                .setInterpolator(new OvershootInterpolator())
                .scaleX(1)
                .scaleY(1)
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (view != null) {
                            ((ShineButton) view).setChecked(true, true);

                            // new Handler() uses the calling thread's looper, here the main thread
                            // on which animation callbacks run, so the hide also runs on the UI
                            // thread.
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
                })
                .start();
    }

    public static class HomeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.username)
        @Nullable
        TextView username;

        @BindView(R.id.posting_time)
        @Nullable
        TextView postingTime;

        @BindView(R.id.profile_image)
        @Nullable
        ImageView profileImage;

        @BindView(R.id.posting_video)
        @Nullable
        VideoView postingVideo;

        @BindView(R.id.progress)
        @Nullable
        ProgressWheel progress;

        @BindView(R.id.icon_video)
        @Nullable
        ImageView videoIcon;

        @BindView(R.id.icon_sound)
        @Nullable
        ImageView soundIcon;

        @BindView(R.id.click_view)
        @Nullable
        View clickView;

        @BindView(R.id.floating_like)
        @Nullable
        ShineButton m_floatingLike;

        @BindView(R.id.postring_layout1)
        @Nullable
        ConstraintLayout postingLayout1;

        @BindView(R.id.posting_image1)
        @Nullable
        ImageView postingImage1;

        @BindView(R.id.posting_image2)
        @Nullable
        ImageView postingImage2;

        @BindView(R.id.posting_image3)
        @Nullable
        ImageView postingImage3;

        @BindView(R.id.action_like)
        @Nullable
        ShineButton likeButton;

        @BindView(R.id.action_collection)
        @Nullable
        ImageButton collectionButton;

        @BindView(R.id.action_download)
        @Nullable
        ImageButton downloadButton;

        @BindView(R.id.action_toss)
        @Nullable
        ImageButton tossButton;

        @BindView(R.id.native_ad_container)
        @Nullable
        ViewGroup nativeAdContainer;

        @BindView(R.id.native_ad_main_content)
        @Nullable
        MeasuredFrameLayout nativeAdMainContent;

        public HomeViewHolder(View itemView) {
            super(itemView);
            // Binding happens in the constructor, so the fields are set before any bind call and
            // stay set for the holder's lifetime.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Returns null for a row whose layout has no posting_video.
         */
        public VideoView getPostingVideo() {
            return postingVideo;
        }
    }
}
