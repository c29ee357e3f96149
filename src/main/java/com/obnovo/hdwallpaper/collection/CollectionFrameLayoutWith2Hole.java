/*
 * Draws a full-screen dimmed overlay with see-through cutouts around two target views for a guide.
 * The constructor records each target's on-screen position once and computes a fallback circle
 * radius for each. init allocates a screen-sized bitmap and a paint that erases pixels. onDraw
 * fills the bitmap with the first overlay's background color, erases one shape per target
 * according to each overlay's style, and draws the bitmap onto the view. Touches inside the first
 * target pass through to the views beneath unless the first overlay disables that, and
 * removeHoleView takes the layout off screen.
 */
package com.obnovo.hdwallpaper.collection;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obnovo.hdwallpaper.view.tooltip.Overlay;

public class CollectionFrameLayoutWith2Hole extends FrameLayout {
    Bitmap bitmap;
    private View holeView;
    private View secondHoleView;
    private Canvas canvas;
    private Paint holePaint;
    private Paint clearPaint;
    @SuppressWarnings("unused")
    private Paint overlayPaint;

    private Activity activity;

    private Overlay firstOverlay;
    private Overlay secondOverlay;
    private int radius1;
    private int radius2;
    /**
     * Screen coordinates captured in the constructor; the bitmap is drawn at 0,0, so holes line up
     * only when this layout's origin sits at the screen's origin.
     */
    private int[] location1;
    private int[] location2;
    private float density;

    private TextPaint textPaint;

    @SuppressWarnings("unused")
    public CollectionFrameLayoutWith2Hole(Activity activity, View targetView, View secondTargetView, Overlay firstOverlay, Overlay secondOverlay) {
        super(activity);
        this.activity = activity;
        this.holeView = targetView;
        this.secondHoleView = secondTargetView;
        // Must run after activity is assigned, since init reads display metrics through it.
        this.init(null, 0);
        this.firstOverlay = firstOverlay;
        this.secondOverlay = secondOverlay;

        int[] firstLoc = new int[2];
        holeView.getLocationOnScreen(firstLoc);
        this.location1 = firstLoc;

        int[] secondLoc = new int[2];
        secondHoleView.getLocationOnScreen(secondLoc);
        this.location2 = secondLoc;

        this.density = activity.getResources().getDisplayMetrics().density;
        // Fallback radius is half the larger side plus 15 dp; for a 48x40 px view at density 2,
        // space is 30 and radius1 is 24 + 30 = 54.
        int space = (int) (15 * density);
        if (holeView.getHeight() > holeView.getWidth()) {
            radius1 = holeView.getHeight() / 2 + space;
        } else {
            radius1 = holeView.getWidth() / 2 + space;
        }

        if (secondHoleView.getHeight() > secondHoleView.getWidth()) {
            radius2 = secondHoleView.getHeight() / 2 + space;
        } else {
            radius2 = secondHoleView.getWidth() / 2 + space;
        }

        // Stops a scrolling parent from taking over gestures that begin on the first target while
        // the guide is up; returning false leaves the target's own touch handling in place.
        try {
            holeView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    holeView.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clears the previous frame, because the holes are cut into this bitmap again on every
        // draw.
        bitmap.eraseColor(Color.TRANSPARENT);

        if (firstOverlay != null) {
            // Only the first overlay's color is used; with no first overlay nothing is painted,
            // and the bitmap stays fully transparent.
            this.canvas.drawColor(firstOverlay.backgroundColor);
            // This 10 dp padding is applied only to the second target's rectangle; the first
            // rectangle hugs its view.
            int padding = (int) (10 * density);
            if (firstOverlay.style == Overlay.Style.Rectangle) {
                int rectCorner = (int) (10 * density);
                // The float round-rect overload exists from Lollipop on; older versions get square
                // corners.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.canvas.drawRoundRect(location1[0], location1[1], location1[0] + holeView.getWidth(), location1[1] + holeView.getHeight(), rectCorner, rectCorner, holePaint);
                } else {
                    this.canvas.drawRect(location1[0], location1[1], location1[0] + holeView.getWidth(), location1[1] + holeView.getHeight(), holePaint);
                }
            } else if (firstOverlay.style == Overlay.Style.NoHole) {
                // A zero-radius circle erases nothing, so a NoHole target stays under the dimming.
                this.canvas.drawCircle(location1[0] + holeView.getWidth() / 2, location1[1] + holeView.getHeight() / 2, 0, holePaint);
            } else {
                // A holeRadius of -1 selects the computed radius1 instead of a fixed radius.
                if (firstOverlay != null && firstOverlay.holeRadius != -1) {
                    this.canvas.drawCircle(location1[0] + holeView.getWidth() / 2, location1[1] + holeView.getHeight() / 2, firstOverlay.holeRadius, holePaint);
                } else {
                    this.canvas.drawCircle(location1[0] + holeView.getWidth() / 2, location1[1] + holeView.getHeight() / 2, radius1, holePaint);
                }
            }
            if (secondOverlay.style == Overlay.Style.Rectangle) {
                int rectCorner = (int) (10 * density);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The second rectangle grows by padding on each side; a 100x50 px view at
                    // density 2 (padding 20) gets a 140x90 px cutout.
                    this.canvas.drawRoundRect(location2[0] - padding, location2[1] - padding, location2[0] + secondHoleView.getWidth() + padding, location2[1] + secondHoleView.getHeight() + padding, rectCorner, rectCorner, holePaint);
                } else {
                    this.canvas.drawRect(location2[0] - padding, location2[1] - padding, location2[0] + secondHoleView.getWidth() + padding, location2[1] + secondHoleView.getHeight() + padding, holePaint);
                }
            } else if (secondOverlay.style == Overlay.Style.NoHole) {
                this.canvas.drawCircle(location2[0] + secondHoleView.getWidth() / 2, location2[1] + secondHoleView.getHeight() / 2, 0, holePaint);
            } else {
                if (secondOverlay != null && secondOverlay.holeRadius != -1) {
                    this.canvas.drawCircle(location2[0] + secondHoleView.getWidth() / 2, location2[1] + secondHoleView.getHeight() / 2, secondOverlay.holeRadius, holePaint);
                } else {
                    this.canvas.drawCircle(location2[0] + secondHoleView.getWidth() / 2, location2[1] + secondHoleView.getHeight() / 2, radius2, holePaint);
                }
            }
        }

        // The erase mode acted only on the offscreen bitmap, so here the holes let the content
        // beneath this view show through instead of turning black.
        canvas.drawBitmap(this.bitmap, 0, 0, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaches the bitmap from its drawing canvas and drops the reference so its memory can be
        // reclaimed once the overlay leaves the window.
        canvas.setBitmap(null);
        bitmap = null;
    }

    /**
     * Changes only the view used for touch checks; location1, radius1 and the touch listener set
     * in the constructor still refer to the original target.
     */
    public void setViewHole(View view) {
        holeView = view;
    }

    private void init(AttributeSet attrs, int defStyle) {
        setWillNotDraw(false);
        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);

        Point size = new Point();
        size.x = activity.getResources().getDisplayMetrics().widthPixels;
        size.y = activity.getResources().getDisplayMetrics().heightPixels;

        bitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        overlayPaint = new Paint();
        overlayPaint.setColor(0xCC000000);

        clearPaint = new Paint();
        clearPaint.setColor(getResources().getColor(android.R.color.transparent));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // CLEAR mode sets covered pixels to transparent whatever the paint color, and
        // anti-aliasing softens the hole's edge.
        holePaint = new Paint();
        holePaint.setColor(0xffffffff);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        holePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Does nothing when not attached; before removal the target gets a listener that allows parent
     * interception again, undoing the constructor's listener. Failures are swallowed.
     */
    public void removeHoleView() {
        if (this.getParent() != null)
            try {
                holeView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        holeView.getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                });
                ((ViewGroup) this.getParent()).removeView(this);
            } catch (Exception ignored) {

            }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.holeView != null) {
            if (isTouchInHole(ev) && firstOverlay != null && firstOverlay.disableClickThroughHole) {
                return true;
            }
            if (isTouchInHole(ev)) {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reads the target's current screen position on every call, unlike drawing, and compares raw
     * screen coordinates with inclusive edges: a 50x50 view at (100,200) contains (150,250) but
     * not (151,250).
     */
    private boolean isTouchInHole(MotionEvent event) {
        int[] viewLocs = new int[2];
        holeView.getLocationOnScreen(viewLocs);
        int xPos = viewLocs[0];
        int yPos = viewLocs[1];
        return (event.getRawY() >= yPos) && (event.getRawY() <= yPos + holeView.getHeight())
                && (event.getRawX() >= xPos)
                && (event.getRawX() <= xPos + holeView.getWidth());
    }
}
