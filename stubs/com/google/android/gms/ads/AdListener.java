// Stand-in for AdListener of the AdMob SDK (play-services-ads), which is not used here.
package com.google.android.gms.ads;

/**
 * Hears how an ad load ends. Subclasses override what they need.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
