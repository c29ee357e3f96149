/*
 * A coordinator layout that keeps a target toolbar vertically in step with a source toolbar during
 * nested scrolling, and tells a scroll listener after each pre-scroll, scroll and fling tick. When
 * the source toolbar is set for the first time, its screen position is saved as a baseline. Each
 * scroll step then offsets the target by how far the source has moved from that baseline. A fling
 * starts a short repeating timer so the listener keeps hearing about movement while the content
 * coasts. That timer is replaced on each new fling and cancelled on detach.
 */
package com.obnovo.hdwallpaper.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

public final class CoordinatorLayout2 extends CoordinatorLayout {

    public interface OnScrollChangeListener {
        void onScrollChanged ();
    }

    private OnScrollChangeListener scrollListener;
    private Toolbar sourceToolbar;
    private Toolbar targetToolbar;
    /**
     * A reusable buffer allocated in both constructors, so scroll callbacks do not allocate a new
     * array on each step.
     */
    private int[] currentLocation;
    private CountDownTimer flingTimer;

    /**
     * Only the first setToolbarSource call records it.
     */
    int[] sourceLocation;

    public CoordinatorLayout2(Context context) {
        super(context);
        currentLocation = new int[2];
    }

    public CoordinatorLayout2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        currentLocation = new int[2];
    }

    private void updateToolbarPosition () {
        if (sourceToolbar != null && targetToolbar != null && sourceLocation != null) {
            sourceToolbar.getLocationOnScreen(currentLocation);
            // For example, a baseline y of 200 and a current y of 80 give a translation of -120,
            // which lifts the target 120 px along with the source.
            targetToolbar.setTranslationY(currentLocation[1] - sourceLocation[1]);
        }

        if (scrollListener != null) {
            scrollListener.onScrollChanged ();
        }
    }

    @Override
    public boolean onNestedPreFling (View target, float velocityX, float velocityY) {

        // keep notifying the listener while the fling goes on
        if (flingTimer != null) {
            flingTimer.cancel();
        }
        // Cancelling first keeps one timer alive at a time. With a 3000 ms span and a 50 ms
        // interval, the listener gets about 60 ticks.
        flingTimer = new CountDownTimer(3000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (scrollListener != null) {
                    scrollListener.onScrollChanged();
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
        // The timer only observes the fling. Whether it is consumed is still left to the parent.
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public void onDetachedFromWindow () {
        // Stops ticks that would otherwise keep reaching the listener after the view has left the
        // window.
        if (flingTimer != null) {
            flingTimer.cancel();
            flingTimer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onNestedPreScroll (View target, int dx, int dy, int consumed[]) {
        super.onNestedPreScroll(target, dx, dy, consumed);
        updateToolbarPosition();
    }

    @Override
    public void onNestedScroll (final View target, final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed) {
        super.onNestedScroll (target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        updateToolbarPosition();
    }

    public void setOnScrollChangeListener (OnScrollChangeListener listener) {
        scrollListener = listener;
    }

    /**
     * The first call with a null toolbar throws at getLocationOnScreen. Later calls swap the
     * toolbar but keep the first baseline, so a new source is measured against the old toolbar's
     * position.
     */
    public void setToolbarSource (Toolbar toolbar) {
        sourceToolbar = toolbar;
        if (sourceLocation == null) {
            sourceLocation = new int[2];
            sourceToolbar.getLocationOnScreen(sourceLocation);
        }
    }

    public void setToolbarTarget (Toolbar toolbar) {
        targetToolbar = toolbar;
    }

}
