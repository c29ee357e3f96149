/*
 * Runs a shared-element style move. captureHero snapshots a view's visible bounds and bitmap, and
 * runHeroTransition later shows that bitmap in an ImageView placed at those bounds. It then
 * animates the ImageView's margins and size to a target view's bounds and fades a third view in. A
 * captured hero is consumed by one transition, so each run needs a new capture. The bitmap is
 * recycled when the fade ends or when the parent check fails.
 */
package com.obnovo.hdwallpaper.system;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.obnovo.commons.utils.ViewUtils;

public final class ViewTransitionHelper
{
    private static final ViewTransitionHelper instance = new ViewTransitionHelper();
    
    public static ViewTransitionHelper getInstance() {
        return instance;
    }
    
    private static final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Set by captureHero and taken, then cleared, by runHeroTransition.
     */
    private Hero hero;

    private static class Hero
    {
        private Rect bounds;
        private Bitmap bitmap;
        
        private Hero(View view) {
            bounds = new Rect();
            // Bounds are global visible coordinates; runHeroTransition shifts them into the
            // parent's coordinates.
            view.getGlobalVisibleRect(bounds);
            bitmap = ViewUtils.toBitmap(view, Color.TRANSPARENT);
        }
        
        private void recycle() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    private static ValueAnimator createBoundsAnimator(final View v
        , View target, Animator.AnimatorListener listener, int[] xy)
    {
        // The cast requires the view's layout params to be MarginLayoutParams; the animator drives
        // leftMargin, topMargin, width and height, not the view's translation.
        final ViewGroup.MarginLayoutParams layoutParams =
            (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        final Rect startRect = new Rect(); v.getGlobalVisibleRect(startRect);
        final Rect endRect = new Rect(); target.getGlobalVisibleRect(endRect);

        // Both rectangles are shifted by the same parent origin so the margins come out relative
        // to the parent.
        startRect.offset(-xy[0], -xy[1]);
        endRect.offset(-xy[0], -xy[1]);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(interpolator);
        animator.addListener(listener);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float progress = (float) animation.getAnimatedValue();

                // Each value runs linearly from start to end by progress: start left 0, end left
                // 200 and progress 0.25 give leftMargin 50.
                layoutParams.leftMargin = Math.round(startRect.left
                    + (endRect.left - startRect.left) * progress);
                layoutParams.topMargin = Math.round(startRect.top
                    + (endRect.top - startRect.top) * progress);
                layoutParams.width = Math.round(startRect.width()
                    + (endRect.width() - startRect.width()) * progress);
                layoutParams.height = Math.round(startRect.height()
                    + (endRect.height() - startRect.height()) * progress);
                v.requestLayout();
            }
        });

        return animator;
    }

    private static void startAnimation(View source, View target
        , Animator.AnimatorListener listener, int[] xy)
    {
        createBoundsAnimator(source, target, listener, xy).start();
    }
    
    public void captureHero(View sourceView) {
        hero = new Hero(sourceView);
    }
    
    public void runHeroTransition(final ImageView sourceView, final View targetView
        , final View fadeView, final Animator.AnimatorListener listener)
    {
        final Hero currentHero = hero;

        if (currentHero == null) {
            return;
        }

        // Clearing first means a hero is used once, even if the parent check below throws.
        hero = null;
        
        ViewGroup parent = (ViewGroup) sourceView.getParent();

        if (!(parent instanceof ConstraintLayout)) {
            currentHero.recycle();
            throw new IllegalArgumentException("sourceView's parent must be ConstraintLayout");
        }

        int[] xy = new int[2];
        parent.getLocationOnScreen(xy);
        currentHero.bounds.offset(-xy[0], -xy[1]);
        // layout puts the ImageView at the snapshot position at once, before the first margin
        // update.
        sourceView.layout(currentHero.bounds.left, currentHero.bounds.top,
            currentHero.bounds.right, currentHero.bounds.bottom);
        sourceView.setImageBitmap(currentHero.bitmap);

        Animator.AnimatorListener filtered = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // fadeView stays invisible during the move.
                fadeView.setAlpha(0f);

                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Animator.AnimatorListener resetListener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        sourceView.setImageBitmap(null);
                        sourceView.setVisibility(View.GONE);
                        currentHero.recycle();
                    }
                };

                // The caller's end callback fires right away, while this 300 ms fade is still
                // running; the ImageView is hidden and the bitmap recycled only when the fade
                // ends.
                fadeView.animate()
                    .setDuration(300L).alpha(1f)
                    .setListener(resetListener).start();

                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        };

        startAnimation(sourceView, targetView, filtered, xy);
    }
    
}
