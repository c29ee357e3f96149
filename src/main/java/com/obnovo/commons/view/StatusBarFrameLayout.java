/*
 * On Lollipop and later, keeps the top system-window inset from each insets dispatch and paints a
 * drawable strip of that height across the top of the view after normal drawing. The drawable
 * comes from a styled attribute or falls back to a fixed color, and its callback is set only while
 * the view is attached to a window. Below Lollipop every branch is skipped and insets take the
 * default FrameLayout path.
 */
package com.obnovo.commons.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.obnovo.commons.R;

/**
 * FrameLayout that draws a background behind the status bar inset.
 */
public final class StatusBarFrameLayout extends FrameLayout {

    public StatusBarFrameLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public StatusBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public StatusBarFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    //-------------------- Private Static Method --------------------//

    private static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    //-------------------- Override Method --------------------//

    /**
     * Overridden for get proper insets.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        // Returning the insets without calling super means children are not offered them through
        // this override.
        if (isLollipopOrLater()) {
            statusBarHeight = insets.getSystemWindowInsetTop();

            // Drawing is switched on only when there is a strip to paint; an inset of 0 leaves
            // draw skipped entirely.
            setWillNotDraw(statusBarHeight == 0);

            // Schedules a redraw on the next animation frame so a changed inset height is painted.
            ViewCompat.postInvalidateOnAnimation(this);
            return insets;
        }
        return super.dispatchApplyWindowInsets(insets);
    }

    /**
     * Overridden for draw status bar background.
     */
    @Override
    @SuppressWarnings("NullableProblems")
    public void draw(Canvas canvas) {
        // The strip is drawn after super so it lies on top of the children.
        super.draw(canvas);
        if (isLollipopOrLater() && statusBarHeight != 0 && background != null) {
            int state = canvas.save();
            // Undoes the scroll offset already applied to the canvas, so the strip stays at the
            // visible top when the content is scrolled.
            canvas.translate(getScrollX(), getScrollY());
            // With a width of 1080 px and an inset of 63 px, the strip covers the rect 0,0 to
            // 1080,63.
            bounds.set(0, 0, getWidth(), statusBarHeight);
            background.setBounds(bounds);
            background.draw(canvas);
            canvas.restoreToCount(state);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isLollipopOrLater() && background != null) {
            // The callback lets an animated or changing drawable invalidate this view; it is
            // cleared again on detach.
            background.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isLollipopOrLater() && background != null) {
            // Removing the callback keeps the drawable from holding a reference to a detached
            // view.
            background.setCallback(null);
        }
    }

    //-------------------- Private Method --------------------//

    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (isLollipopOrLater()) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StatusBarFrameLayout, defStyle, 0);

            background = a.getDrawable(R.styleable.StatusBarFrameLayout_sbStatusBarBackground);
            if (background == null) {
                background = new ColorDrawable(0x44000000);
            }

            a.recycle();

            // Drawing starts off and is switched on by dispatchApplyWindowInsets once a non-zero
            // inset arrives.
            setWillNotDraw(true);
        }
    }

    //-------------------- Private Field --------------------//

    private Rect bounds = new Rect();
    private Drawable background;
    /**
     * Top inset in pixels; it stays 0 until the first insets dispatch on Lollipop and later.
     */
    private int statusBarHeight;
}
