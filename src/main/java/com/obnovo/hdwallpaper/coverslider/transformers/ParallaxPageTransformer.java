/*
 * Slides one chosen child of each page sideways at half the page's speed to give a parallax
 * effect. It overrides transformPage, so the base class position history and edge and center flags
 * are not used. The child is found by id once and then cached in the page's tag.
 */
package com.obnovo.hdwallpaper.coverslider.transformers;

import android.view.View;

import com.obnovo.hdwallpaper.coverslider.animations.BaseAnimationInterface;

public class ParallaxPageTransformer extends BaseTransformer {

    private int offset = 0;
    private float parallaxFactor = 0.5f;
    private int childViewId;

    public ParallaxPageTransformer(int childViewId) {
        this.childViewId = childViewId;
    }

    @Override
    public void transformPage(View view, float position) {

        View parallaxChild = (View) view.getTag();
        if (parallaxChild == null) {
            parallaxChild = view.findViewById(childViewId);
            view.setTag(parallaxChild);
        }
        if (parallaxChild != null) {

            // Only partly visible pages move; for example, a child width of 400 at position 0.5
            // gives x = -0.5 × 400 × 0.5 = -100.
            if (position > -1f && position < 1f) {

                // Each in-range frame fires cancel and then end, one after the other.
                if (this.animation != null)
                    this.animation.onAnimationCancel(view);

                if (this.animation != null)
                    this.animation.onAnimationEnd(view);

                float x = -position * ((float) parallaxChild.getWidth()) * parallaxFactor;

                parallaxChild.setTranslationX(x);

            }
        }

        if (this.animation != null) {
            if (position == -1f || position == 1f)
                this.animation.onAnimationRepeat(view);
            if (position == 0f)
                this.animation.onAnimationStart(view);
        }
    }

    @Override
    protected void transformView(View view, float position) {

    }

}
