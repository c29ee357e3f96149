/*
 * Drives page transforms for a paging view and reports page movement to an optional animation
 * object as start, repeat, end and cancel callbacks. Each transformPage call first records the
 * page's position, then lets the subclass move the view, then updates the edge and center state. A
 * per-view position history decides between end and cancel from the first two in-range positions.
 * That history is cleared once an edge and the center have both been reached, so the next swipe is
 * judged afresh. With no animation set, no history is kept and no callbacks fire.
 */
package com.obnovo.hdwallpaper.coverslider.transformers;

import android.view.View;

import com.obnovo.hdwallpaper.coverslider.animations.BaseAnimationInterface;
import com.obnovo.hdwallpaper.coverslider.tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseTransformer implements ViewPagerEx.PageTransformer {

    protected BaseAnimationInterface animation;

    /**
     * Keyed by page view; each list holds at most two positions, all strictly between -1 and 1.
     */
    private HashMap<View, ArrayList<Float>> positionHistory = new HashMap<>();

    /**
     * These flags are shared by all pages, not kept per view, so an edge on one page and the
     * center on another together trigger the reset.
     */
    boolean edgeReached = false;
    boolean centerReached = false;
    float lastPosition = 0.0f;

    public BaseTransformer() {
    }

    @Override
    public void transformPage(View view, float position) {
        recordPosition(view, position);
        transformView(view, position);
        updateAnimationState(view, position);
    }

    protected abstract void transformView(View view, float position);

    protected void updateAnimationState(View view, float position) {

        // history is reset once both an edge and the center have been reached
        if (this.animation != null) {
            // Exact float comparisons, so these callbacks fire only when the pager reports exactly
            // an edge or the center.
            if (position == -1f || position == 1f) {
                this.animation.onAnimationRepeat(view);
                edgeReached = true;
            }
            if (position == 0f) {
                this.animation.onAnimationStart(view);
                centerReached = true;
            }

            if (edgeReached && centerReached) {
                positionHistory.clear();
                edgeReached = false;
                centerReached = false;
            }

        }

        if (position > 0) {
            lastPosition = position;
        }

    }

    protected void recordPosition(View view, float position) {
        // trigger animation end or cancel from the direction of the first two positions
        if (this.animation != null) {
            // A view's list grows only while it has zero or one entries, so after two positions it
            // stays fixed until the reset in updateAnimationState clears it.
            if ((!positionHistory.containsKey(view) || positionHistory.get(view).size() == 1) && (-1f < position) && (position < 1f)) {
                if (positionHistory.get(view) == null)
                    positionHistory.put(view, new ArrayList<Float>());

                positionHistory.get(view).add(position);

                if (positionHistory.get(view).size() == 2) {


                    float prevPostion = positionHistory.get(view).get(0);
                    float delta = positionHistory.get(view).get(1) - positionHistory.get(view).get(0);


                    // Example: 0.5 then 0.3 gives a delta of -0.2 from a positive start, so
                    // onAnimationEnd fires; -0.3 then -0.5 gives the same delta from a negative
                    // start, so onAnimationCancel fires.
                    if (prevPostion > 0) { // was coming from a positive value
                        if (-1f < delta && delta < 0) { // moving back toward the center
                            animation.onAnimationEnd(view);
                        } else {
                            // moving away from the center
                            animation.onAnimationCancel(view);
                        }

                    } else { // was coming from a negative value
                        if (-1f < delta && delta < 0) { // moving further away from the center
                            animation.onAnimationCancel(view);
                        } else {
                            // moving back toward the center
                            animation.onAnimationEnd(view);
                        }
                    }


                }
            }
        }

    }

    public void setAnimation(BaseAnimationInterface animation) {
        this.animation = animation;
    }

}
