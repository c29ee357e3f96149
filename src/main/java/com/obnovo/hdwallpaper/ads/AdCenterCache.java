/*
 * Process-wide cache that preloads one native ad so a later screen can show it without waiting.
 * loadAds clears old results. When AdCheckManager.updateAvailableState returns true it tries the
 * Facebook native chain with AdMob as fallback, otherwise AdMob alone, and results land
 * asynchronously in nativeAd or adView. showAd prefers the Facebook ad, then the cached AdMob
 * view, and otherwise loads a banner on the spot.
 */
package com.obnovo.hdwallpaper.ads;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.NativeAd;
import com.obnovo.hdwallpaper.spirit.manager.ContextManager;

public class AdCenterCache {
    private static AdCenterCache instance;

    private AdCenterAdMob adMob;
    private AdCenterFacebook facebook;

    /**
     * Set from AdMob callbacks, possibly after a failure callback has cleared it, since the AdMob
     * helper retries with a fallback unit.
     */
    private com.google.android.gms.ads.AdView adView = null;
    private com.facebook.ads.NativeAd nativeAd = null;


    private AdCenterCache() {
        adMob = new AdCenterAdMob();
        facebook = new AdCenterFacebook();
    }

    public void destroy() {
        adMob.destroy();
        facebook.destroy();
    }

    public void pause() {
        adMob.pause();
        facebook.pause();
    }


    public void resume() {
        adMob.resume();
        facebook.resume();
    }

    /**
     * Only drops the references; the ads are not destroyed here.
     */
    public void clearAds() {
        if (nativeAd != null) {
            nativeAd = null;
        }

        if (adView != null) {
            adView = null;
        }
    }


    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public synchronized static AdCenterCache getInstance() {
        if (instance == null)
            instance = new AdCenterCache();

        return instance;
    }

    public void loadAds(final Context context) {
        // Because the cache is cleared first, a showAd call made before new results arrive falls
        // through to a live banner load instead of showing a previous ad.
        clearAds();

        if (ContextManager.getInstance().isChinaCountry())
            return;

        // Facebook first, falling back to AdMob when it fails
        if (AdCheckManager.getInstance().updateAvailableState()) {
           facebook.loadAd(context, new AdCenterFacebook.GetAdListener() {
               @Override
               public void onAdFailed(Object o) {
                   adMob.fetchNativeAd(context, new AdCenterAdMob.GetAdmobListener() {
                       @Override
                       public void onAdViewReady(com.google.android.gms.ads.AdView adView) {
                           AdCenterCache.this.adView = adView;
                       }

                       @Override
                       public void onAdFailed(Object o) {
                           AdCenterCache.this.adView = null;
                       }
                   });
               }

               @Override
               public void onNativeAdLoaded(NativeAd nativeAd) {
                   AdCenterCache.this.nativeAd = nativeAd;
               }
           });
        } else {
            adMob.fetchNativeAd(context, new AdCenterAdMob.GetAdmobListener() {
                @Override
                public void onAdViewReady(com.google.android.gms.ads.AdView adView) {
                    AdCenterCache.this.adView = adView;
                }

                @Override
                public void onAdFailed(Object o) {
                    AdCenterCache.this.adView = null;
                }
            });
        }
    }

    public void showAd(Activity activity, int id) {
        try {
            if (AdCheckManager.getInstance().isAdFree())
                return;

            if (ContextManager.getInstance().isChinaCountry())
                return;

            // Cached ads are reused on each call; nothing here clears them after showing.
            if (nativeAd!= null) {
                facebook.showAd(activity, nativeAd, id);
            } else if (adView != null) {
                adMob.placeAdView(activity, adView, id);
            } else {
                adMob.loadNativeBanner(activity, id);
            }
        } catch (Exception exp) {

        }
    }
}
