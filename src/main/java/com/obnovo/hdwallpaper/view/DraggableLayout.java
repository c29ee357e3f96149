/*
 * A FrameLayout that lets the user drag its first child by setting that child's translation, then
 * eases it back to rest when a finger lifts. A GestureDetector reports scrolls, which accumulate
 * into offset. onTouchEvent cancels any running return animation on each down and starts a new one
 * on each up, pointer up or cancel. Flings faster than 5000 px/s on either axis are passed to the
 * listener, and every event is consumed so the layout keeps receiving the whole gesture.
 */
package com.obnovo.hdwallpaper.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.obnovo.hdwallpaper.spirit.system.GestureDetectorUtils;

public class DraggableLayout extends FrameLayout {
    // Class----------------------------------------------------------------------------------------
    public interface DraggableListener {
        /**
         * Receives the fling velocities in pixels per second; the drag and the return animation go
         * on regardless of what it does.
         */
        public void onFling(float velocityX, float velocityY);
    }

    // Variables------------------------------------------------------------------------------------
    private DraggableListener listener;
    private GestureDetectorCompat gestureDetector;
    /**
     * Current translation of the first child. Scrolls add to it and the return animation scales it
     * toward zero, so a new drag continues from wherever a cancelled animation stopped.
     */
    private PointF offset = new PointF();
    /**
     * Only the latest return animation is kept, so that a new touch or release can cancel it.
     */
    private ValueAnimator backAnimator;
    private static final Interpolator interpolator = new DecelerateInterpolator();
    private final GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2,
                                       float velocityX, float velocityY) {
                    // Either axis alone passing the threshold is enough.
                    boolean isCatchVelocity =
                            Math.abs(velocityX) > 5000 || Math.abs(velocityY) > 5000;

                    if (isCatchVelocity && listener != null) {
                        listener.onFling(velocityX, velocityY);
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                        float distanceX, float distanceY) {
                    // Needs at least one child, since getChildAt(0) returns null when there are
                    // none.
                    offset.offset(-distanceX, -distanceY);
                    getChildAt(0).setTranslationX(offset.x);
                    getChildAt(0).setTranslationY(offset.y);

                    return true;
                }
            };

    // Variables------------------------------------------------------------------------------------
    // Constructor----------------------------------------------------------------------------------
    public DraggableLayout(Context context) {
        super(context);
        initGesture(context);
    }

    public DraggableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGesture(context);
    }

    public DraggableLayout(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGesture(context);
    }

    // Constructor----------------------------------------------------------------------------------
    // Interface------------------------------------------------------------------------------------

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action ignores the pointer index, so secondary fingers going down or up are
        // matched too.
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handleDown(event);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                handleDown(event);
                break;

            // Lifting any one finger already starts the return animation, even while others are
            // still down.
            case MotionEvent.ACTION_POINTER_UP:
                animateBack(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animateBack(event);
                break;
        }

        // The switch runs first, so animation state is updated before the detector sees the event.
        return dispatchGesture(event);
    }

    // Interface------------------------------------------------------------------------------------
    // Method---------------------------------------------------------------------------------------
    private void animateBack(MotionEvent event) {
        // The offset is snapshotted so the animation shrinks it from the release point to zero:
        // value 1 gives the full offset, 0 gives rest. Every release starts a new animator and
        // cancels the previous one, as does a new touch.
        if (backAnimator != null) {
            backAnimator.cancel();
        }
        final PointF start = new PointF(offset.x, offset.y);
        final ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        backAnimator = animator;
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                offset.set(start.x * value, start.y * value);
                getChildAt(0).setTranslationX(offset.x);
                getChildAt(0).setTranslationY(offset.y);
            }
        });
        animator.start();
    }

    private void handleDown(MotionEvent event) {
        if (backAnimator != null) {
            backAnimator.cancel();
        }
    }

    private void initGesture(Context context) {
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        GestureDetectorUtils.setTouchSlop(gestureDetector, 0);
    }

    /**
     * Always true, so the layout keeps getting the move and up events of any gesture it saw begin.
     */
    private boolean dispatchGesture(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Passing null turns off fling callbacks.
     */
    public void setListener(DraggableListener listener) {
        this.listener = listener;
    }

    // Method---------------------------------------------------------------------------------------
}
