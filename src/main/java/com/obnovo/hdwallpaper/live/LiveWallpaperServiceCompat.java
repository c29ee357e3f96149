/*
 * Fetches the current system wallpaper as a Bitmap, and tells WallpaperManager to drop its loaded
 * copy, using one strategy per SDK level. The static initializer picks the strategy once, when the
 * class is first used, and the two public static methods delegate to it. The base and Oreo MR1
 * strategies unwrap a BitmapDrawable, while the Ice Cream Sandwich one calls getBitmap through
 * reflection. Every getBitmap returns null instead of throwing when no bitmap can be had.
 */
package com.obnovo.hdwallpaper.live;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.lang.reflect.Method;

public final class LiveWallpaperServiceCompat
{
    static WallpaperServiceCompatImpl impl;

    static
    {
        // Checked from newest to oldest so each device gets the most specific strategy: SDK 27 or
        // later takes the Oreo MR1 path, 17 to 26 the Jelly Bean MR1 one, 14 to 16 the Ice Cream
        // Sandwich one, and anything older the base.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
            LiveWallpaperServiceCompat.impl = new OreoMr1WallpaperServiceCompatImpl();
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            LiveWallpaperServiceCompat.impl = new JellyBeanMr1WallpaperServiceCompatImpl();
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            LiveWallpaperServiceCompat.impl = new IceCreamSandwichWalpaperServiceCompatImpl();
        else LiveWallpaperServiceCompat.impl = new BaseWallpaperServiceCompatImpl();
    }

    public static Bitmap getBitmap(final WallpaperManager wallpaperManager) {
        return LiveWallpaperServiceCompat.impl.getBitmap(wallpaperManager);
    }

    public static void forgetLoadedWallpaper(final WallpaperManager wallpaperManager) {
        LiveWallpaperServiceCompat.impl.forgetLoadedWallpaper(wallpaperManager);
    }

    interface WallpaperServiceCompatImpl
    {
        Bitmap getBitmap(final WallpaperManager wallpaperManager);

        void forgetLoadedWallpaper(final WallpaperManager wallpaperManager);
    }

    static class BaseWallpaperServiceCompatImpl implements WallpaperServiceCompatImpl
    {
        @Override
        public Bitmap getBitmap(final WallpaperManager wallpaperManager) {
            final Drawable drawable = wallpaperManager.getDrawable();
            // Only a BitmapDrawable carries a bitmap to hand back; any other drawable, or a null
            // one, yields null.
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable)drawable).getBitmap();
            }
            return null;
        }

        @Override
        public void forgetLoadedWallpaper(final WallpaperManager wallpaperManager) {
        }
    }

    static class IceCreamSandwichWalpaperServiceCompatImpl extends BaseWallpaperServiceCompatImpl
    {
        @Override
        public Bitmap getBitmap(final WallpaperManager wallpaperManager) {
            try {
                // Looked up through reflection among WallpaperManager's own declared methods; a
                // missing method or a failed call lands in the catch and gives null.
                return (Bitmap) findMethod(WallpaperManager.class, "getBitmap").invoke(wallpaperManager, new Object[0]);
            }
            catch (Exception ex) {
                return null;
            }
        }

        @Override
        public void forgetLoadedWallpaper(final WallpaperManager wallpaperManager) {
            wallpaperManager.forgetLoadedWallpaper();
        }
    }

    /**
     * Adds nothing, so SDK 17 to 26 behave exactly like the Ice Cream Sandwich strategy.
     */
    static class JellyBeanMr1WallpaperServiceCompatImpl extends IceCreamSandwichWalpaperServiceCompatImpl
    {
    }

    static class OreoMr1WallpaperServiceCompatImpl extends JellyBeanMr1WallpaperServiceCompatImpl
    {
        @Override
        public Bitmap getBitmap(final WallpaperManager wallpaperManager) {
            try {
                // Reaches getDrawable through reflection as well; any failure is swallowed and
                // falls through to return null.
                final Drawable drawable = (Drawable) findMethod(WallpaperManager.class, "getDrawable").invoke(wallpaperManager, new Object[0]);
                if (drawable instanceof BitmapDrawable) {
                    return ((BitmapDrawable)drawable).getBitmap();
                }
            }
            catch (Exception ex) {}
            return null;
        }
    }

    /**
     * getDeclaredMethod sees only methods declared on clazz itself, whatever their visibility, and
     * setAccessible lets non-public ones be invoked; NoSuchMethodException goes to the caller's
     * catch.
     */
    private static Method findMethod(final Class<?> clazz, final String name, final Class<?>... parameterTypes) throws NoSuchMethodException {
        final Method declaredMethod = clazz.getDeclaredMethod(name, parameterTypes);
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }
}
