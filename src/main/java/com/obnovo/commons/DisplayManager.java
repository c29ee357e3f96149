/*
 * A process-wide singleton that reports display sizes and converts dp and sp values to pixels.
 * getRealSize returns the full physical size including system decorations. It uses getRealMetrics
 * where available and reflection on older platforms, and falls back to the usable size from
 * getSize if reflection fails. Unit conversions go through applyDimension, which caches the first
 * DisplayMetrics it reads and reuses it for every later call.
 */
package com.obnovo.commons;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public final class DisplayManager {

    private static final DisplayManager INSTANCE = new DisplayManager();
    /**
     * Read once on the first conversion and reused afterwards; later calls do not refresh it.
     */
    private DisplayMetrics cachedMetrics;

    public static DisplayManager getInstance() {
        return INSTANCE;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager(context).getDefaultDisplay();
        display.getRealMetrics(metrics);
        return metrics;
    }

    private WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Point getRealSize(Context context) {
        int width;
        int height;

        // JELLY_BEAN_MR1 is the first API level that offers Display.getRealMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = getRealMetrics(context);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        } else {
            Display display = getWindowManager(context).getDefaultDisplay();
            boolean ok;
            try {
                // Hidden raw size getters on older platform versions
                Method getRawWidth = Display.class.getMethod("getRawWidth");
                Method getRawHeight = Display.class.getMethod("getRawHeight");
                // Throws if these methods are absent, and the catch then falls back.
                width = (Integer) getRawWidth.invoke(display);
                height = (Integer) getRawHeight.invoke(display);
                ok = true;
            } catch (Exception ignored) {
                ok = false;
                width = 0;
                height = 0;
            }
            // getSize reports the area the app can use, which can be smaller than the physical
            // screen.
            if (!ok) {
                Point size = getSize(context);
                return new Point(size);
            }
        }
        return new Point(width, height);
    }

    public float spToPx(Context context, float size) {
        return applyDimension(context, TypedValue.COMPLEX_UNIT_SP, size);
    }

    private DisplayMetrics getMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager(context).getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics;
    }

    public Point getSize(Context context) {
        DisplayMetrics metrics = getMetrics(context);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public int dpToPxInt(Context context, float size) {
        // The cast truncates toward zero. For example, 1.5 dp at density 1.5 gives 2.25 px,
        // returned as 2.
        return (int) dpToPx(context, size);
    }

    private float applyDimension(Context context, int unit, float size) {
        if (cachedMetrics == null) {
            cachedMetrics = getMetrics(context);
        }

        // Multiplies by density for dp and by scaledDensity for sp. For example, 16 dp at density
        // 2 gives 32.0.
        return TypedValue.applyDimension(unit, size, cachedMetrics);
    }

    public float dpToPx(Context context, float size) {
        return applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
