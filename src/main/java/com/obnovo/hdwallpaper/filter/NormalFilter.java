/*
 * Pass-through filter named NORMAL that returns a fresh ARGB_8888 copy of the source unchanged.
 */
package com.obnovo.hdwallpaper.filter;

import android.content.Context;
import android.graphics.Bitmap;

public final class NormalFilter extends Filter {

    @Override
    public Bitmap apply(Context context, Bitmap sourceBitmap) {
        return sourceBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    public String getName() {
        return "NORMAL";
    }
}
