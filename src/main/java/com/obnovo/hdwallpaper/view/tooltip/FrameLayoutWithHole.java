/*
 * Fills a screen-sized offscreen bitmap with the overlay colour, cuts a rounded rectangle or
 * circle out of it with a CLEAR paint, and copies the bitmap onto this view. The target's screen
 * position is read once in the constructor and reused by every draw, while touch tests read the
 * hole view's position afresh. Touches inside the hole are kept or let through as the overlay
 * says; elsewhere the frame dispatches as usual.
 */
package com.obnovo.hdwallpaper.view.tooltip;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Full-screen layer filled with the overlay's colour, with one hole cleared over the target view.
 * Touches inside the hole reach the views beneath.
 */
public class FrameLayoutWithHole extends FrameLayout {
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint holePaint;
    private View holeView;
    private Overlay overlay;
    private int[] location;
    private int radius;
    private float density;

    public FrameLayoutWithHole(Activity activity, View targetView, Overlay overlay) {
        super(activity);
        this.holeView = targetView;
        this.overlay = overlay;
        // FrameLayout skips onDraw by default; without this the layer would never paint.
        setWillNotDraw(false);

        density = activity.getResources().getDisplayMetrics().density;
        // Hole coordinates are screen coordinates and the bitmap is drawn at the view's origin, so
        // they line up when this layer starts at the screen's top left.
        bitmap = Bitmap.createBitmap(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        holePaint = new Paint();
        // CLEAR makes every covered pixel transparent, which is what opens the hole in the colour
        // fill.
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        holePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // The target's place and size are taken once, when the guide is shown.
        location = new int[2];
        targetView.getLocationOnScreen(location);
        // A 96×48 px target at density 2 gives 96 / 2 + 30 = 78 px.
        radius = Math.max(targetView.getWidth(), targetView.getHeight()) / 2 + (int) (15 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawColor blends over what is there, so without this erase a translucent colour would
        // darken with each draw.
        bitmap.eraseColor(Color.TRANSPARENT);

        if (overlay != null) {
            this.canvas.drawColor(overlay.backgroundColor);
            int centerX = location[0] + holeView.getWidth() / 2;
            int centerY = location[1] + holeView.getHeight() / 2;
            // NoHole matches neither branch, so the whole screen stays filled.
            if (overlay.style == Overlay.Style.Rectangle) {
                int corner = (int) (10 * density);
                this.canvas.drawRoundRect(location[0], location[1], location[0] + holeView.getWidth(), location[1] + holeView.getHeight(), corner, corner, holePaint);
            } else if (overlay.style == Overlay.Style.Circle) {
                this.canvas.drawCircle(centerX, centerY, overlay.holeRadius != -1 ? overlay.holeRadius : radius, holePaint);
            }
        }

        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    /**
     * Only touch tests and hole size follow the new view; location and radius keep the
     * constructor's values.
     */
    public void setViewHole(View view) {
        holeView = view;
    }

    /**
     * Takes the layer off the screen.
     */
    public void cleanUp() {
        // With no parent nothing happens, so a second call does nothing.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (holeView != null && isTouchInHole(ev)) {
            // In the hole the touch goes through, unless the overlay keeps it.
            return overlay != null && overlay.disableClickThroughHole;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchInHole(MotionEvent event) {
        int[] viewLocation = new int[2];
        holeView.getLocationOnScreen(viewLocation);
        // Edges count as inside, and the test is this rectangle even when a circle is drawn.
        return event.getRawX() >= viewLocation[0] && event.getRawX() <= viewLocation[0] + holeView.getWidth()
                && event.getRawY() >= viewLocation[1] && event.getRawY() <= viewLocation[1] + holeView.getHeight();
    }
}
