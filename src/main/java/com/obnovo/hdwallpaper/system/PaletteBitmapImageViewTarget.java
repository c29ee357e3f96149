/*
 * A Glide bitmap target that tints its ImageView with the bitmap's vibrant Palette colour at a
 * fixed alpha before showing the bitmap.
 */
package com.obnovo.hdwallpaper.system;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

public final class PaletteBitmapImageViewTarget extends BitmapImageViewTarget {

    private int alpha;

    public PaletteBitmapImageViewTarget(ImageView view, int alpha) {
        super(view);
        this.alpha = alpha;
    }

    protected int getPaletteColor(Bitmap bitmap) {
        // Returns 0 when Palette throws or finds no vibrant colour.
        int color = 0;
        try{
            color = new Palette.Builder(bitmap).generate().getVibrantColor(0);
        } catch(Exception ex){
            //do nothing
        }
        return color;
    }

    @Override
    protected void setResource(Bitmap resource) {
        // Keeps the colour's RGB and replaces its alpha with the configured value. For example,
        // alpha 0x80 turns 0xff3366cc into 0x803366cc.
        int color = getPaletteColor(resource) & 0xffffff;
        color |= alpha << 24;
        this.view.setColorFilter(color);
        super.setResource(resource);
    }
}
