package com.obnovo.hdwallpaper.coverslider.kenburns;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

/**
 * Shows its image as its scale type lays it out and slowly zooms and pans across it, moving from
 * one random framing to the next, until paused.
 */
public class KenBurnsView extends ImageView {

    private static final long TRANSITION_DURATION = 10000;
    private static final float MAX_ZOOM = 1.3f;

    private final Random random = new Random();

    private boolean paused = false;
    private long elapsed = 0;
    private long lastFrameTime = 0;

    /**
     * Zoom, and the point of the view, from 0 to 1 on each axis, that the zoom centres on: at the
     * start and at the end of the current transition.
     */
    private float fromZoom = 1f, fromX = 0.5f, fromY = 0.5f;
    private float toZoom = 1f, toX = 0.5f, toY = 0.5f;

    public KenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nextTransition();
    }

    public void pause() {
        paused = true;
        lastFrameTime = 0;
    }

    public void resume() {
        paused = false;
        lastFrameTime = 0;
        invalidate();
    }

    private void nextTransition() {
        fromZoom = toZoom;
        fromX = toX;
        fromY = toY;
        toZoom = 1f + random.nextFloat() * (MAX_ZOOM - 1f);
        toX = random.nextFloat();
        toY = random.nextFloat();
        elapsed = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            super.onDraw(canvas);
            return;
        }
        if (!paused) {
            long now = SystemClock.uptimeMillis();
            if (lastFrameTime != 0) {
                elapsed += now - lastFrameTime;
            }
            lastFrameTime = now;
            if (elapsed >= TRANSITION_DURATION) {
                nextTransition();
            }
        }
        float progress = (float) elapsed / TRANSITION_DURATION;
        float zoom = fromZoom + (toZoom - fromZoom) * progress;
        float pointX = fromX + (toX - fromX) * progress;
        float pointY = fromY + (toY - fromY) * progress;

        // Zooming in around a point inside the view keeps the image laid out by the scale type
        // covering what it covered.
        canvas.save();
        canvas.scale(zoom, zoom, getWidth() * pointX, getHeight() * pointY);
        super.onDraw(canvas);
        canvas.restore();

        if (!paused) {
            postInvalidateOnAnimation();
        }
    }
}
