/*
 * Abstract RecyclerView adapter for a wallpaper grid. Binding stores the Background as the item
 * view's tag and then, based on the holder's view type, fills a wallpaper thumbnail cell, a native
 * ad cell or a top banner cell. Clicks are routed by method name through ListenerUtils to the
 * public onClickBackground and onClickAdFree methods, which read the tag back and call the
 * abstract hooks the subclass implements. The standard RecyclerView create and bind overrides are
 * not implemented here; the overloads that take a LayoutInflater or a Background are what a
 * subclass calls from them. Logged-out users have their wallpaper clicks counted, and the third
 * click sets a sign-in-required flag.
 */
package com.obnovo.hdwallpaper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.commons.view.MeasuredFrameLayout;
import com.obnovo.commons.view.MeasuredImageView;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.ads.IntegrateNativeAd;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Image;
import com.obnovo.hdwallpaper.spirit.data.TopBanner;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.system.FLManagerCompatUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BackgroundsAdapter extends RecyclerView.Adapter<BackgroundsAdapter.ViewHolder> {

    /**
     * 2 days times 24 gives 48 hours.
     */
    public static final int IS_NEW_BACKGROUND_HOUR = 2 * 24;

    /**
     * Fields are filled by the matching ViewBinding with optional lookups, so a field whose id is
     * not in the inflated layout stays null and only the builder for that layout may touch it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        MeasuredFrameLayout container;
        ViewGroup nativeAdContainer;
        MeasuredFrameLayout nativeAdMainContent;
        ImageView image;
        FrameLayout frameType;
        ImageView favoriteSign;
        TextView extra;
        ImageView imagevideo;
        FrameLayout framevideoType;
        RelativeLayout topBannerContainer;
        MeasuredImageView topBannerImage;
        ImageView topBannerClose;
        ImageView backgroundType;

        public ViewHolder(View itemView, Object listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Wires the whole cell to the listener's onClickBackground method, looked up by name,
            // so the listener must have a public method with that name that takes a View.
            ListenerUtils.setOnClickListener(itemView, listener, "onClickBackground");
        }
    }

    public BackgroundsAdapter() {
    }

    @Override
    public int getItemViewType(int position) {
        // This default returns item_background for every row, so the native ad and top banner
        // branches of bindViewHolder are reached only when a subclass overrides it.
        return R.layout.item_background;
    }

    public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The view type is itself a layout resource id and is inflated as-is. The adapter passes
        // itself as the click listener.
        return new ViewHolder(inflater.inflate(viewType, parent, false), this);
    }

    public void onBindViewHolder(Context context, Background background, ViewHolder holder, int position) {
        bindViewHolder(context, background, holder, position);
    }

    private void bindViewHolder(Context context, Background background, ViewHolder holder, int position) {
        // The tag is what onClickBackground later casts back to a Background, so it must be set
        // before any click can happen.
        holder.itemView.setTag(background);
        // A view type other than the three known layouts falls through the switch, and the row
        // keeps whatever a previous bind left in it.
        switch (holder.getItemViewType()) {
            case R.layout.item_background:
                constructBackgrounds(context, background, holder, position);
                break;
            case R.layout.item_background_native_ads:
                constructNativeBackgroundsAd(context, background, holder, position);
                break;
            case R.layout.item_top_banner:
                constructTopBanner(context, holder, position);
                break;
        }
    }

    protected void onClickTopBannerClose(View view) {
    }

    protected void onClickTopBanner(View view) {
    }

    /**
     * With these defaults there is no banner and the banner row is hidden. A subclass overrides
     * both to show one.
     */
    protected TopBanner getTopBanner() {
        return null;
    }

    protected boolean isTopBannerOpen() {
        return false;
    }

    @CalledByReflection
    public void onClickBackground(View v) {
        // Relies on bindViewHolder having stored the Background as the tag of this view.
        Background bg = (Background) v.getTag();
        // Placeholder rows are not passed to the subclass, but they still count toward the
        // logged-out view limit below.
        if (!bg.isPlaceholder()) {
            onClickBackground(v, bg);
        }
        // The count only grows while it is below 3. For example, a stored 2 becomes 3, is saved,
        // and sets sign-in required. Once the count reaches 3 it is never written again.
        if (UserManager.getInstance().isLoggedOut()){
            Context context = v.getContext();
            int pageViewCount = PreferencesManager.getInstance().getBackgroundPageViewCount(context);
            if (pageViewCount < 3) {
                pageViewCount++;
                PreferencesManager.getInstance().setBackgroundPageViewCount(context, pageViewCount);
                if (pageViewCount >= 3) {
                    PreferencesManager.getInstance().setSignInRequired(context, true);
                }
            }
        }
    }

    protected abstract void onClickBackground(View v, Background bg);

    @CalledByReflection
    public void onClickAdFree(View v) {
        // Entry point reached by name from the ad-free text in native ad cells.
        onClickAdFree();
    }
    
    protected abstract void onClickAdFree();


    protected abstract ArrayList<IntegrateNativeAd> getBackgroundNativeAdsList();

    protected boolean isNewBackground(Background background) {
        return false;
    }

    protected String getExtra(Background bg) {
        return null;
    }

    private void constructTopBanner(final Context context, final ViewHolder holder, int position) {
        TopBanner tb = getTopBanner();
        // A missing banner or banner image skips only the image load. The click listeners and the
        // visibility below are still applied.
        if (tb != null && tb.getImage() != null) {
            Image image = tb.getImage();

            holder.topBannerImage.setRatio(image.getAspectRatio()); // 图片宽高比

            // Both branches load the image at its declared width and height. Only the
            // pre-Honeycomb branch adds centerCrop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                final GlideRequest<Drawable> request = GlideApp.with(context)
                        .load(image.getUrl())
                        .override(image.getWidth(), image.getHeight());
                request.into(holder.topBannerImage);
            } else {
                GlideRequest<Drawable> request = GlideApp.with(context)
                        .load(image.getUrl())
                        .centerCrop()
                        .override(image.getWidth(), image.getHeight());
                request.into(holder.topBannerImage);
            }
        }

        holder.topBannerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container is passed instead of the clicked view, so a handler can act on the
                // whole banner row.
                onClickTopBannerClose(holder.topBannerContainer);
            }
        });
        holder.topBannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTopBanner(holder.topBannerContainer);
            }
        });
        // Visibility is checked again on every bind, so a banner that is closed between binds is
        // hidden the next time the row binds.
        holder.topBannerContainer.setVisibility(isTopBannerOpen() ? View.VISIBLE : View.GONE);
    }

    
    private void constructNativeBackgroundsAd(Context context, Background background, ViewHolder holder, int position) {
        // The ad media area is given a ratio of 2 before the list is checked, so even an ad-less
        // cell gets this shape.
        holder.nativeAdMainContent.setRatio(2);
        
        ArrayList<IntegrateNativeAd> backgroundNativeAds = getBackgroundNativeAdsList();

        ViewGroup container = holder.nativeAdContainer;
        
        // These views are looked up in the ad container on every bind. They are not stored on the
        // holder.
        TextView adRemove = container.findViewById(R.id.adfree);
        TextView body = container.findViewById(R.id.native_ad_body);
        TextView title = container.findViewById(R.id.native_ad_title);
        TextView callToAction = container.findViewById(R.id.native_ad_call_to_action);
        com.facebook.ads.MediaView mediaView = container.findViewById(R.id.native_ad_media);
        com.facebook.ads.AdIconView icon = container.findViewById(R.id.native_ad_icon);
        FrameLayout adChoicesContainer = container.findViewById(R.id.native_ad_choice);
        
        
        // With no ads available the method returns early. No text is set, no AdChoices view is
        // added, and the ad-free link gets no click listener.
        if (backgroundNativeAds == null || backgroundNativeAds.size() == 0) {
            return;
        }
        
        
        int countryCount = PreferencesManager.getInstance().getCountryCountAdList(context);
        // The first ten positions all use ad 0. After that the row position picks the ad. With a
        // country count of 9, position 19 gives 20 / 10 = 2, which with two ads wraps to ad 0.
        // Position 29 gives 3, which wraps to ad 1.
        int adIndex = position < 10 ? 0 : (position + 1) / (countryCount + 1);
        
        IntegrateNativeAd ad = backgroundNativeAds.get(adIndex % backgroundNativeAds.size());

        // 设置本地显示的值并注册到相应的view中
        body.setText(ad.getBodyText());
        title.setText(ad.getHeadline());
        callToAction.setText(ad.getCallToAction());
        String bodyString = ad.getBodyText();
        // The body is hidden when its text is null or only whitespace. Otherwise it is shown,
        // which undoes any hiding left over from an earlier bind of a recycled cell.
        if (TextUtils.isEmpty(bodyString == null ? "" : bodyString.trim())) {
            body.setVisibility(View.GONE);
        } else {
            body.setVisibility(View.VISIBLE);
        }


        // The container is cleared first so that AdChoices views do not pile up when the same cell
        // is bound again.
        if (adChoicesContainer.getChildCount() > 0) {
            adChoicesContainer.removeAllViews();
        }
        AdChoicesView adChoicesView = new AdChoicesView(context, ad.getNativeAd(), true);
        adChoicesContainer.addView(adChoicesView);

        // 注册需要点击的view们，包括视频view，icon view, 标题， 正文和行动按钮
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(icon);
        clickableViews.add(title);
        clickableViews.add(body);
        clickableViews.add(mediaView);
        clickableViews.add(callToAction);
        // Registers the whole ad container, along with the listed clickable views, with the ad for
        // this bind.
        ad.registerView(container, mediaView, icon, clickableViews);


        // The text is the ad-free title, a space, then the charge label. The charge label is the
        // part that gets styled below.
        String adTitle = new StringBuffer().append(context.getString(R.string.adfree_title)).append(" ").append(context.getString(R.string.pieinfo_tabs_charge)).toString();
        String underString = context.getString(R.string.pieinfo_tabs_charge);
        adRemove.setText(adTitle);
        // lastIndexOf picks the appended label even if the title also contains the same text. The
        // span then runs over the label's length.
        int startposition = adTitle.lastIndexOf(underString);
        int endposition = startposition + underString.length();
        try {

            // The spans are applied to the text the TextView now holds. If that text is not
            // Spannable the cast throws, the exception is swallowed, and the label stays unstyled.
            Spannable spannable = (Spannable) adRemove.getText();
            spannable.setSpan(new UnderlineSpan(), startposition, endposition, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), startposition, endposition, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // 0xFF9B9B9B is an opaque grey in ARGB.
            spannable.setSpan(new ForegroundColorSpan(0xFF9B9B9B), startposition, endposition, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            
        } catch (Exception e) {
            e.toString();
        }

        // Wires the ad-free text to onClickAdFree by method name.
        ListenerUtils.setOnClickListener(adRemove, this, "onClickAdFree");
        
    }
    
    private void constructBackgrounds(Context context, final Background background, ViewHolder holder, int position) {
        // The cell's click listener is set again on every bind, in addition to the one set when
        // the holder was created.
        ListenerUtils.setOnClickListener(holder.itemView, this, "onClickBackground");

        // A ratio of 1 makes the cell square, and the transparent background clears any color left
        // by a previous bind.
        holder.container.setRatio(1);
        holder.container.setBackgroundColor(Color.TRANSPARENT);

        final Image image = background.getThumbnail();

        // load image
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            // GIF rows are detected by the source URL containing gifExtension. A null or empty
            // source URL falls through to the static path. The thumbnail URL is what gets loaded.
            if (background.getSource() != null
                    && background.getSource().getUrl() != null
                    && !background.getSource().getUrl().isEmpty()
                    && background.getSource().getUrl().contains(GifLiveWallpaperFileUtils.gifExtension)) {

                // The gifloading drawable is loaded at its original size as a thumbnail, so it
                // shows while the real GIF thumbnail downloads.
                final GlideRequest<GifDrawable> thumbnailRequest = GlideApp
                        .with(context)
                        .asGif()
                        .load(R.drawable.gifloading)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .diskCacheStrategy(DiskCacheStrategy.DATA);

                if (thumbnailRequest != null) {
                    final GlideRequest<GifDrawable> request = GlideApp
                            .with(context)
                            .asGif()
                            .load(image.getUrl())
                            .thumbnail(thumbnailRequest)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .dontTransform()
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .error(R.drawable.ic_invalid_thumbnail)
                            .override(image.getWidth(), image.getHeight());
                    // The GIF request shows the thumbnail URL, not the source URL. It skips
                    // transformations, cross-fades in, and falls back to ic_invalid_thumbnail on
                    // error.
                    request.into(holder.image);

                } else {
                    GlideRequest<GifDrawable> request = GlideApp
                            .with(context)
                            .asGif()
                            .load(image.getUrl())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .dontTransform()
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .error(R.drawable.ic_invalid_thumbnail)
                            .override(image.getWidth(), image.getHeight());
                    request.into(holder.image);

                }
            } else {
                // Static wallpapers are loaded as a normal drawable, center-cropped to fill the
                // square cell.
                GlideRequest<Drawable> request = GlideApp
                        .with(context)
                        .load(image.getUrl())
                        .centerCrop()
                        .override(image.getWidth(), image.getHeight());
                request.into(holder.image);

            }
        } else {
            // On pre-Honeycomb devices the same GIF test applies, but the GIF load has no loading
            // thumbnail and no error image.
            if (background.getSource() != null
                    && background.getSource().getUrl() != null
                    && !background.getSource().getUrl().isEmpty()
                    && background.getSource().getUrl().contains(GifLiveWallpaperFileUtils.gifExtension)) {
                GlideRequest<GifDrawable> request = GlideApp
                        .with(context)
                        .asGif()
                        .load(image.getUrl())
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .dontTransform()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .override(image.getWidth(), image.getHeight());
                request.into(holder.image);
            } else {
                GlideRequest<Drawable> request = GlideApp
                        .with(context)
                        .load(image.getUrl())
                        .centerCrop()
                        .override(image.getWidth(), image.getHeight());
                request.into(holder.image);
            }
        }
        // 收藏标识
        boolean isFavorite = FLManagerCompatUtils.contains(background);
        // The favorite mark is shown only when FLManagerCompatUtils reports that this background
        // is in the list. Logged-in users get the favorite icon and logged-out users get the likes
        // icon.
        holder.favoriteSign.setVisibility(isFavorite ? View.VISIBLE : View.GONE);
        holder.favoriteSign.setImageResource(!UserManager.getInstance().isLoggedOut() ? R.drawable.ic_favorite_sign : R.drawable.ic_likes_sign);

        // extra
        String extra = getExtra(background);
        // A null or empty extra hides the label, so a recycled cell does not show the previous
        // row's text.
        if (!TextUtils.isEmpty(extra)) {
            holder.extra.setVisibility(View.VISIBLE);
            holder.extra.setText(extra);
        } else {
            holder.extra.setVisibility(View.GONE);
        }

        //wepicked标识
        if (background.getIsWepicked()) {
            holder.frameType.setVisibility(View.VISIBLE);
            holder.backgroundType.setBackgroundResource(R.drawable.ic_recent_wepick);
        } else if (isNewBackground(background)) {
            holder.frameType.setVisibility(View.VISIBLE);
            holder.backgroundType.setBackgroundResource(R.drawable.ic_preview_new);
        } else {
            holder.frameType.setVisibility(View.GONE);
        }
        //图片视频标志
        if (background.hasLiveScreen()) {
            holder.imagevideo.setBackgroundResource(R.drawable.ic_list_video);
            holder.framevideoType.setVisibility(View.VISIBLE);
        } else if (background.isLiveWallpaper()) {
            holder.imagevideo.setBackgroundResource(R.drawable.ic_list_livewatch);
            holder.framevideoType.setVisibility(View.VISIBLE);
        } else {
            holder.framevideoType.setVisibility(View.GONE);
        }

    }
}
