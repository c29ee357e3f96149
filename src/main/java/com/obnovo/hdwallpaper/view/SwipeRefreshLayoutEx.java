package com.obnovo.hdwallpaper.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import java.lang.reflect.Method;

import org.apache.commons.lang3.reflect.FieldUtils;

/**
 * Contains some operations on SwipeRefreshLayout that can't be implemented directly
 *
 */
public final class SwipeRefreshLayoutEx extends SwipeRefreshLayout {
    /**
     * Null means no onNestedScroll has arrived yet in the current nested scroll.
     */
    private Boolean lastAtTop;
    private Method scaleDownMethod;

    public SwipeRefreshLayoutEx(Context context) {
        super(context);
    }

    public SwipeRefreshLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the vertical translation of the refresh indicator
     *
     * @param layout SwipeRefreshLayout to operate
     */
    public static void setCircleTranslation(SwipeRefreshLayout layout, int translationY) {
        View mCircleView = getCircleView(layout);
        if (mCircleView != null) mCircleView.setTranslationY(translationY);
    }

    /**
     * Gets the internal view of SwipeRefreshLayout for the refresh indicator
     *
     * @param layout - related SwipeRefreshLayout
     * @return internal view containing the indicator
     */
    private static View getCircleView(SwipeRefreshLayout layout) {
        // The circle view is cached in the layout's tag. That tag must hold nothing else, because
        // a non-View tag throws ClassCastException here.
        View mCircleView = (View) layout.getTag();
        if (mCircleView == null) {
            try {
                // forceAccess reads the private field. On failure null is returned and callers do
                // nothing.
                mCircleView = (View) FieldUtils.readField(layout, "mCircleView", true);
            } catch (Exception ignored) {
                return mCircleView;
            }
            try {
                layout.setTag(mCircleView);
            } catch (Exception ignored) {
            }
        }
        return mCircleView;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        //  Set lastAtTop to null to indicate no scrolling happened yet in this nested scroll
        lastAtTop = null;
        return super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // A scroll step where the child consumed no vertical distance counts as being at the top.
        boolean atTop = dyConsumed == 0;
        // Fires only on the change from at-top to scrolled within one nested scroll. It never
        // fires on the first step.
        if (lastAtTop != null && atTop != lastAtTop && !atTop) invokeStartScaleDown();

        lastAtTop = atTop;
    }

    /**
     * Calls the private startScaleDownAnimation of SwipeRefreshLayout through reflection
     */
    private void invokeStartScaleDown() {
        try {
            if (scaleDownMethod == null) {
                Class<?>[] listenerClass = new Class[]{Animation.AnimationListener.class};
                scaleDownMethod = SwipeRefreshLayout.class.getDeclaredMethod("startScaleDownAnimation", listenerClass);
                scaleDownMethod.setAccessible(true);
            }
            // Wrapping null in an array passes it as the single listener argument rather than as a
            // null varargs array.
            scaleDownMethod.invoke(this, new Object[]{null});
        } catch (Exception ignored) {
        }
    }
}
