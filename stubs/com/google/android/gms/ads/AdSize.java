// Stand-in for AdSize of the AdMob SDK (play-services-ads), which is not used here.
package com.google.android.gms.ads;

/**
 * Width and height of an ad in dp; SMART_BANNER takes the screen width.
 */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    public AdSize(int width, int height) {
    }
}
