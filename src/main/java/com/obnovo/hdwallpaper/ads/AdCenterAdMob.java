/*
 * Wraps Google Mobile Ads for one interstitial and a series of banner views. loadInterstitial
 * creates and requests the interstitial, and showInterstitial later shows it, running a completion
 * callback either at once or after the ad closes. Banners come from three paths: loadSmartBanner
 * attaches its view before loading, and loadNativeBanner attaches a 300x250 view once it loads,
 * falling back to the rect-banner unit. fetchNativeAd preloads a view for a listener so
 * placeAdView can attach it later. The adView field tracks the latest view and is what pause,
 * resume and destroy act on.
 */
package com.obnovo.hdwallpaper.ads;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.system.AdUtils;
import com.obnovo.hdwallpaper.system.CountDownTimerEx;

public final class AdCenterAdMob implements AdCommon {
    /**
     * Null until loadInterstitial runs; each load swaps in a fresh instance.
     */
    private InterstitialAd interstitialAd;
    /**
     * Overwritten by every banner path, including from load callbacks, so earlier views are no
     * longer paused, resumed or destroyed here.
     */
    private AdView adView;

    /**
     * Within this class onAdFailed is always passed null.
     */
    public static interface GetAdmobListener {
        void onAdViewReady(AdView adView);

        void onAdFailed(Object o);
    }

    /**
     * Needs interstitialAd already set; loadInterstitial sets it just before calling this.
     */
    private void loadInterstitialRequest() {
        try {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("YOUR_TEST_DEVICE_ID");
            AdRequest adRequest = builder.build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception exp) {

        }
    }

    public void pause() {
        if (adView != null)
            adView.pause();

    }

    public void resume() {
        if (adView != null)
            adView.resume();

    }

    /**
     * Replaces adView with a new 300x250 native-unit view and attaches it to container id only
     * after it loads.
     */
    public void loadNativeBanner(final Activity activity, final int id) {
        try {
            adView = new AdView(activity);
            AdSize adSize = new AdSize(300, 250);
            adView.setAdSize(adSize);
            String adsNativeBannerId = activity.getString(R.string.ads_admob_unit_id_native);
            adView.setAdUnitId(adsNativeBannerId);
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("YOUR_TEST_DEVICE_ID");
            AdRequest adRequest = builder.build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                    try {
                        String adsRectBannerId = activity.getString(R.string.ads_admob_unit_id_rect_banner);
                        // On failure the rect-banner fallback is attached right away, before its
                        // own load finishes. Its listener is null, so nothing is notified.
                        adView = createAdView(activity, adsRectBannerId, null);
                        if (adView == null) {
                            return;
                        }

                        ViewGroup vg = AdUtils.addAdView(activity, id, adView);
                        AdUtils.animateIn(activity, vg, 0);
                    } catch (Exception exp) {

                    }
                }

                @Override
                public void onAdLoaded() {
                    try {
                        // Reads the adView field at callback time, which is the view built above
                        // unless another banner path has replaced it meanwhile.
                        ViewGroup vg = AdUtils.addAdView(activity, id, adView);
                        AdUtils.animateIn(activity, vg, 0);
                    } catch (Exception exp) {

                    }
                }
            });
        } catch (Exception exp) {

        }
    }

    /**
     * The local adView shadows the field; the field is set only once the ad loads, so the listener
     * receives a loaded view.
     */
    public void fetchNativeAd(final Context context, final GetAdmobListener listener) {
        try {
            final AdView adView = new AdView(context);

            AdSize adSize = new AdSize(300, 250);
            adView.setAdSize(adSize);
            String adsNativeBannerId = context.getString(R.string.ads_admob_unit_id_native);
            adView.setAdUnitId(adsNativeBannerId);
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("YOUR_TEST_DEVICE_ID");
            AdRequest adRequest = builder.build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    AdCenterAdMob.this.adView = adView;
                    if (listener != null) {
                        listener.onAdViewReady(AdCenterAdMob.this.adView);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // The listener hears onAdFailed before the fallback is requested with the same
                    // listener. It may therefore later receive onAdViewReady or a second
                    // onAdFailed for the rect-banner view.
                    if (listener != null)
                        listener.onAdFailed(null);

                    String adsRectBannerId = context.getString(R.string.ads_admob_unit_id_rect_banner);
                    AdCenterAdMob.this.adView = createAdView(context, adsRectBannerId, listener);
                }
            });
        } catch (Exception exp) {

        }
    }

    /**
     * Attaches a preloaded view to container id without touching the adView field.
     */
    public void placeAdView(final Activity activity, final AdView adView, final int id) {
        try {
            final ViewGroup vg = AdUtils.addAdView(activity, id, adView);
            AdUtils.animateIn(activity, vg, 0);
        } catch (Exception exp) {

        }
    }

    public void showInterstitial(final Fragment fragment, final Runnable onComplete) {
        try {
            // After the ad closes, waits until the fragment is resumed before running the callback
            final CountDownTimerEx timer = new CountDownTimerEx(10 * 1000L, 100L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (fragment.isResumed()) {
                        onComplete.run();
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                }
            };

            if (interstitialAd != null && interstitialAd.isLoaded()) {
                AdListener adListener = new AdListener() {
                    @Override
                    public void onAdClosed() {
                        timer.start();
                    }
                };

                // Setting the listener replaces any earlier one, so only this call's timer starts
                // on close.
                interstitialAd.setAdListener(adListener);
                interstitialAd.show();
            } else {
                // With no loaded interstitial the callback runs synchronously on the caller's
                // thread.
                onComplete.run();
            }
        } catch (Exception exp) {

        }

    }

    /**
     * Releases only the banner in adView; interstitialAd is left as is.
     */
    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    public void loadSmartBanner(Activity activity, int id, String unitId) {
        try {
            adView = new AdView(activity);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(unitId);
            // The view is added to the container before the request, so it occupies the slot while
            // loading. If id is not found, addView on null throws and adView stays set but
            // unattached.
            ViewGroup vg = activity.findViewById(id);
            vg.addView(adView);

            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("YOUR_TEST_DEVICE_ID");
            AdRequest adRequest = builder.build();
            adView.loadAd(adRequest);
        } catch (Exception exp) {

        }
    }

    public void loadInterstitial(Context context, String unitId) {
        try {
            // Builds a new interstitial each call, dropping any one already loaded.
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(unitId);
            loadInterstitialRequest();
        } catch (Exception exp) {

        }
    }

    /**
     * Returns as soon as the request starts; the field and listener are updated only from the load
     * callbacks.
     */
    private AdView createAdView(final Context context, String placementId, final GetAdmobListener listener) {
        final AdView adView = new AdView(context);

        AdSize adSize = new AdSize(300, 250);
        adView.setAdSize(adSize);
        adView.setAdUnitId(placementId);
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("YOUR_TEST_DEVICE_ID");
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AdCenterAdMob.this.adView = adView;
                if (listener != null)
                    listener.onAdViewReady(AdCenterAdMob.this.adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (listener != null)
                    listener.onAdFailed(null);
            }
        });
        return adView;
    }
}
