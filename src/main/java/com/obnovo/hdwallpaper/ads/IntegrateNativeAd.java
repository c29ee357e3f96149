/*
 * Wraps a Facebook NativeAd with null checks: registerView does nothing and each getter returns
 * null when the wrapped ad is null, so callers need not check it themselves.
 */
package com.obnovo.hdwallpaper.ads;

import android.view.View;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.List;

public final class IntegrateNativeAd {

    private NativeAd nativeAd = null;

    public IntegrateNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Forwards to registerViewForInteraction, binding the container, media, icon and clickable
     * views to the ad.
     */
    public void registerView(View v, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
        if (nativeAd != null) {
            nativeAd.registerViewForInteraction(v, mediaView, adIconView, clickableViews);
        }
    }

    public String getBodyText() {
        if (nativeAd != null) {
            return nativeAd.getAdBodyText();
        }

        return null;
    }

    public String getCallToAction() {
        if (nativeAd != null) {
            return nativeAd.getAdCallToAction();
        }

        return null;
    }

    public String getHeadline() {
        if (nativeAd != null) {
            return nativeAd.getAdHeadline();
        }

        return null;
    }
}
