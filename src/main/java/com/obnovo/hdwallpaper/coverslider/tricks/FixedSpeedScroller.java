/*
 * A Scroller whose scrolls all run for one fixed duration, 1000 ms unless the constructor is given
 * another, so page changes move at a set pace whatever duration the caller asks for.
 */
package com.obnovo.hdwallpaper.coverslider.tricks;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {

    private int duration = 1000;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator, int duration) {
        this(context, interpolator);
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
        // ignoring the original set duration
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * The four-argument form is routed to the same fixed duration instead of Scroller's default.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
