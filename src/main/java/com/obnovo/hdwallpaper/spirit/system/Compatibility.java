package com.obnovo.hdwallpaper.spirit.system;

import android.content.Context;
import android.os.Build;

/**
 * What the device's home screen does for live wallpapers.
 */
public final class Compatibility {
    private Compatibility() {
    }

    /**
     * Whether the home screen moves the wallpaper as its pages scroll. The stock launchers stopped
     * doing so with Android 7.0, so from then on the live wallpaper simulates it.
     */
    public static boolean isScrollingSupported(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }
}
