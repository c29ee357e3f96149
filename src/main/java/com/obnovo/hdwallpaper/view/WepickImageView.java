/*
 * Draws a bitmap wider than the screen at the origin and pans across it by scrolling the view. The
 * scroll offset stays between zero and bitmap width minus screen width. setBitmap centers the
 * view, and scrollByRatio moves it by a fraction of the bitmap width.
 */
package com.obnovo.hdwallpaper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obnovo.commons.DisplayManager;

/**
 * Customized ImageView that shows a horizontally scrollable bitmap
 *
 */
public class WepickImageView extends ImageView {
    /**
     * Static, so each new instance overwrites the size that all instances share.
     */
    private static Point screenSize;
    private Rect clipRect = new Rect();
    private Bitmap bitmap;

    public WepickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        screenSize = DisplayManager.getInstance().getRealSize(context);
    }

    public void scrollByRatio(double ratio) {
        if (bitmap == null) return;

        if (bitmap.getWidth() < screenSize.x) return;

        if (Math.abs(ratio * bitmap.getWidth()) < 1) return;

        // Example: a ratio of 0.1 on a 3000 px bitmap moves 300 px; shifts under one pixel are
        // ignored.
        scrollToClamped((int) (getScrollX() + ratio * bitmap.getWidth()));
    }

    @Override
    public void onDraw(final Canvas canvas) {
        if (this.isInEditMode()) return;

        super.onDraw(canvas);

        if (canvas == null) return;

        if (bitmap != null) {
            //  Skip drawing while the bitmap is narrower than the canvas
            if (bitmap.getWidth() < canvas.getWidth()) return;

            canvas.getClipBounds(clipRect);
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBitmap(Bitmap b) {
        bitmap = b;

        if (bitmap.getWidth() < screenSize.x) return;

        // Centers the bitmap: a 3000 px bitmap on a 1080 px screen gives an offset of 1500 - 540 =
        // 960.
        scrollToClamped((bitmap.getWidth() / 2) - (screenSize.x / 2));
    }

    public void scrollToClamped(int x) {
        // Needs a bitmap to be set; clamps to the range 0 through bitmap width minus screen width,
        // which is 1920 in the example above.
        x = x < 0 ? 0 :
                (screenSize.x + x > bitmap.getWidth() ? bitmap.getWidth() - screenSize.x : x);
        scrollTo(x, getScrollY());
    }
}
