/*
 * Tells a single tap on a wallpaper from a double tap using a 200 ms window. Each click cancels
 * any pending message. A second click on the same background within the window plays the floating
 * like animation and calls onLikeAnimated at once. Otherwise the view, background and index are
 * stored and message 0 is scheduled, which later calls onDelayedLike with them. Subclasses supply
 * those two hooks, and detach must run when the fragment goes away.
 */
package com.obnovo.hdwallpaper.system;

import android.animation.Animator;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.shine.ShineButton;
import com.obnovo.hdwallpaper.spirit.data.Background;

public abstract class FloatingLikeActionHandler extends Handler {

    private Fragment fragment;

    private View view;
    private Background background;
    private int index;

    /**
     * Wall-clock time of the previous click; it starts at 0, so the first click always counts as a
     * single tap.
     */
    private long lastClickTime;

    public FloatingLikeActionHandler(Fragment fragment) {
        this.fragment = fragment;

        this.view = null;
        this.background = null;
        this.index = 0;

        this.lastClickTime = 0;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 0 is the only kind sent, and it arrives only if no second tap cancelled it
        // within 200 ms.
        if (msg.what == 0) {
            onDelayedLike(view, background);
        }
    }

    /**
     * Drops a pending single-tap message and clears the fragment, so a running animation's end
     * callback returns early.
     */
    public void detach() {
        removeMessages(0);
        fragment = null;
    }

    public void handleClick(View tappedView, final View floatingLike, final View button, final TextView text,
                            Background background, final int index) {
        // Cancelling first lets a quick second tap replace the pending single-tap action with the
        // double-tap path.
        removeMessages(0);

        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - lastClickTime;
        lastClickTime = currentTime;

        // Example: taps at t=1000 and t=1150 on the same uuid give a delta of 150, so the else
        // branch plays the like. Taps at t=1000 and t=1300 give 300, and a different background
        // always restarts as a single tap.
        if (deltaTime >= 200L || this.background == null || !this.background.getUuid().equals(background.getUuid())) {
            this.view = tappedView;
            this.background = background;
            this.index = index;

            sendEmptyMessageDelayed(0, 200L);
        } else {
            // The overlay starts at 30% scale and grows to full size with overshoot over 500 ms.
            floatingLike.setVisibility(View.VISIBLE);
            floatingLike.setScaleX(0.3f);
            floatingLike.setScaleY(0.3f);

            floatingLike.animate()
                    .setInterpolator(new OvershootInterpolator())
                    .scaleX(1.0f).scaleY(1.0f).setDuration(500)
                    .setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The animation can outlive the fragment; a detached or invalid
                            // fragment skips the shine follow-up.
                            if (fragment == null || FragmentUtils.isInvalid(fragment)) {
                                return;
                            }

                            if (floatingLike != null) {
                                ((ShineButton) floatingLike).setChecked(true, true);

                                // Hides and unchecks the button 300 ms after it is checked, ready
                                // for the next double tap.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        floatingLike.setVisibility(View.GONE);
                                        ((ShineButton) floatingLike).setChecked(false);
                                    }
                                }, 300L);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();

            // Runs as soon as the animation starts, not when it ends.
            onLikeAnimated(button, text, background, index);
        }
    }

    protected abstract void onLikeAnimated(View button, TextView text, Background background, int index);

    protected abstract void onDelayedLike(View view, Background background);
}
