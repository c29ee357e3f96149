/*
 * Loads Facebook Audience Network native ads and renders them into a container. Loading is a
 * two-step chain: the eCPM placement is requested first, and on error or a mismatched ad the
 * fill-rate placement is tried, whose outcome goes to the caller's listener. showAd inflates
 * inc_facebook_native_ad into the container, fills its text and sizes the media view to the cover
 * image. It then adds the AdChoices view and registers the clickable parts with the ad. The adView
 * field is only ever destroyed, and pause and resume do nothing.
 */
package com.obnovo.hdwallpaper.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.obnovo.commons.SizeDeterminer;
import com.obnovo.commons.SizeReadyCallback;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.system.AdUtils;

import java.util.ArrayList;
import java.util.List;

public final class AdCenterFacebook implements AdCommon {
    private AdView adView;

    public static interface GetAdListener {
        void onNativeAdLoaded(NativeAd nativeAd);
        void onAdFailed(Object o);
    }

    /**
     * Last step of the chain: errors pass the AdError to onAdFailed and a mismatched ad passes
     * null. The listener has no null check, so it must be non-null.
     */
    private void loadFillrateAd(final Context context, final GetAdListener listener) {
        final NativeAd nativeAdFillrate = new NativeAd(context, context.getString(R.string.ads_facebook_unit_id_native_fillrate));

        nativeAdFillrate.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onAdFailed(adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Identity check that the callback belongs to this request, not another NativeAd.
                if (ad != nativeAdFillrate) {
                    listener.onAdFailed(null);
                    return;
                }
                listener.onNativeAdLoaded(nativeAdFillrate);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });
        nativeAdFillrate.loadAd();
    }


    public void loadEcpmAd(final Context context, final GetAdListener listener) {

        final NativeAd nativeAdEcpm = new NativeAd(context, context.getString(R.string.ads_facebook_unit_id_native_ecpm));

        // Falls back to the fill-rate placement when this one fails
        nativeAdEcpm.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Any error here, whatever its code, moves on to the fill-rate placement, so the
                // caller only sees failure after both placements fail.
                loadFillrateAd(context, listener);
            }

            @Override
            public void onAdLoaded(Ad ad) {

                if (ad != nativeAdEcpm) {
                    loadFillrateAd(context, listener);
                    return;
                }
                listener.onNativeAdLoaded(nativeAdEcpm);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });

        nativeAdEcpm.loadAd();
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    /**
     * Returns the inflated group, which showAd ignores; AdUtils.addAdLayout places the group in
     * container id.
     */
    private View buildNativeAdView(final Activity activity, final NativeAd nativeAd, final int id) {
        final ViewGroup adNativeVg = AdUtils.addAdLayout(activity, id, R.layout.inc_facebook_native_ad);

        final TextView nativeAdBody = adNativeVg.findViewById(R.id.native_ad_body);
        final TextView nativeAdTitle = adNativeVg.findViewById(R.id.native_ad_title);
        final AdIconView nativeAdIcon = adNativeVg.findViewById(R.id.native_ad_icon);
        final MediaView nativeAdMedia = adNativeVg.findViewById(R.id.native_ad_media);
        final ViewGroup adChoiceContainer = adNativeVg.findViewById(R.id.ad_choice);
        final Button nativeAdCallToAction = adNativeVg.findViewById(R.id.native_ad_call_to_action);
        final TextView nativeAdSocialContext = adNativeVg.findViewById(R.id.native_ad_social_context);

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdTitle.setText(nativeAd.getAdHeadline());
        nativeAdBody.setText(nativeAd.getAdBodyText());

        // Sizes the media view to the cover image's aspect ratio
        new SizeDeterminer(nativeAdMedia).getSize(new SizeReadyCallback() {
            @Override
            public void onSizeReady(View view, int width, int height) {
                // The float cast keeps the fraction: a 1200x628 cover gives a ratio of about
                // 1.911, so a 600-pixel-wide view gets height round(600/1.911) = 314.
                float ratio = (float)nativeAd.getAdCoverImage().getWidth() / nativeAd.getAdCoverImage().getHeight();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = Math.round(width / ratio);
                view.setLayoutParams(layoutParams);
                // The container is animated in only after the media height is fixed, so it appears
                // at its final size.
                AdUtils.animateIn(activity, adNativeVg, 0);
            }
        }, true);

        adChoiceContainer.addView(new AdChoicesView(activity, nativeAd, true));

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdBody);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdSocialContext);
        // Six views respond to clicks; the media and icon views are also passed separately as the
        // ad's media and icon slots.
        nativeAd.registerViewForInteraction(adNativeVg, nativeAdMedia, nativeAdIcon, clickableViews);

        return adNativeVg;
    }

    /**
     * Entry point of the load chain; always starts at the eCPM placement.
     */
    public void loadAd(final Context context, final GetAdListener listener) {
        loadEcpmAd(context, listener);
    }

    public void pause() {

    }


    public void resume() {

    }

    public void showAd(final Activity activity, NativeAd nativeAd, int id) {
        buildNativeAdView(activity, nativeAd, id);
    }

}
