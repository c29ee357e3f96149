/*
 * Tells whether this app's GL or Canvas wallpaper service is the active live wallpaper, and
 * whether the SDK level allows live wallpapers.
 */
package com.obnovo.hdwallpaper.live;

import android.annotation.SuppressLint;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.service.wallpaper.WallpaperService;

public class LiveWallpaperUtils
{
    public static boolean isCanvasServiceActive(Context context) {
        return isServiceActive(context, LiveWallpaperServiceCanvas.class);
    }

    public static boolean isGLServiceActive(Context context) {
        return isServiceActive(context, LiveWallpaperServiceGL.class);
    }

    public static boolean isLiveWallpaperSupported(Context context) {
        // Depends only on the SDK level: 16 and up.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    @SuppressLint("ServiceCast")
    private static boolean isServiceActive(final Context context, final Class<? extends WallpaperService> clazz) {
        final WallpaperInfo wallpaperInfo = ((WallpaperManager)context.getSystemService(Context.WALLPAPER_SERVICE)).getWallpaperInfo();
        // No WallpaperInfo means no live wallpaper is set, so neither service can be active.
        if (wallpaperInfo == null) {
            return false;
        }
        // Active only when the current component equals this package's ComponentName for clazz.
        return wallpaperInfo.getComponent().equals(new ComponentName(context, clazz));
    }
}
