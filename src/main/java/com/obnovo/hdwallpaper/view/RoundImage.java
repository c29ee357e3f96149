/*
 * Draws a bitmap as an oval through a BitmapShader over a black backdrop, inset 2 px from its
 * bounds on every side. The backdrop is an oval or a full rectangle depending on InstantData's
 * round flag at each draw. The intrinsic size equals the bitmap's, so hosts size it to the image.
 */
package com.obnovo.hdwallpaper.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import dd.watchmaster.common.watchface.watchdata.InstantData;

public class RoundImage extends Drawable {
    // Objects--------------------------------------------------------------------------------------
    private final Bitmap bitmap;
    private final Paint paint;
    private final Paint fillPaint;
    private final RectF bounds;

    // Variables------------------------------------------------------------------------------------
    private final int width;
    private final int height;

    // Constructor----------------------------------------------------------------------------------
    public RoundImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        bounds = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // With no local matrix the shader paints bitmap pixels at their own size from the canvas
        // origin, and CLAMP repeats edge pixels beyond the bitmap.
        paint.setShader(new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        width = this.bitmap.getWidth();
        height = this.bitmap.getHeight();
        fillPaint = new Paint();
        fillPaint.setColor(Color.BLACK);
    }
    // Constructor----------------------------------------------------------------------------------
    // Interface------------------------------------------------------------------------------------
    @Override
    public void draw(Canvas canvas) {
        // Checked on every draw, so a change in the round state shows on the next redraw.
        if (InstantData.getInstance().isCurrentRound()) {
            canvas.drawOval(bounds, fillPaint);
        }
        else {
            canvas.drawRect(bounds, fillPaint);
        }
        canvas.drawOval(bounds, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
        // For example, bounds 0,0,100,100 become 2,2,98,98, giving a 96x96 oval.
        this.bounds.left += 2;
        this.bounds.right -= 2;
        this.bounds.top += 2;
        this.bounds.bottom -= 2;
    }

    @Override
    public int getOpacity() {
        // Translucent because the area outside the oval, and in round mode the corners, stay
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha changes only the bitmap paint, so the black backdrop stays opaque; an unchanged
        // value skips the redraw.
        if (paint.getAlpha() != alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public void setDither(boolean dither) {
        paint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        paint.setFilterBitmap(filter);
        invalidateSelf();
    }
    // Interface------------------------------------------------------------------------------------
}
