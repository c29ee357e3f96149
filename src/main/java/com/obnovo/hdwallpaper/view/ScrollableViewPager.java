/*
 * A ViewPager whose touch paging can be turned off with setCanScroll, and which starts enabled.
 * When disabled, both touch methods return false without reaching ViewPager, so the pager never
 * starts a drag. Page changes made from code are unaffected.
 */
package com.obnovo.hdwallpaper.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollableViewPager extends ViewPager {
    // Variables------------------------------------------------------------------------------------
    private boolean scrollable = true;

    // Variables------------------------------------------------------------------------------------
    // Constructor----------------------------------------------------------------------------------
    public ScrollableViewPager(Context context) {
        super(context);
    }

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    // Constructor----------------------------------------------------------------------------------
    // Interface------------------------------------------------------------------------------------
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The short-circuit keeps ViewPager from even seeing the event while disabled, so it
        // cannot steal a swipe from a child.
        return scrollable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollable && super.onTouchEvent(event);
    }
    // Interface------------------------------------------------------------------------------------
    // Method---------------------------------------------------------------------------------------
    public void setCanScroll(boolean scrollable) {
        this.scrollable = scrollable;
    }
    // Method---------------------------------------------------------------------------------------
}
