package com.obnovo.hdwallpaper.shine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.obnovo.hdwallpaper.R;

/**
 * A like button that shows its checked state through the drawable's state_checked. Checking it
 * with animation pops the button and, once init gave it an activity, spreads a ring around it
 * over the activity's window.
 */
public class ShineButton extends ImageView {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;
    private Activity activity;

    public ShineButton(Context context) {
        this(context, null);
    }

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) {
            setImageResource(R.drawable.shine_button);
        }
    }

    /**
     * The ring is drawn on this activity's window, so it may spread beyond the button's parent.
     */
    public void init(Activity activity) {
        this.activity = activity;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    /**
     * With anim, only a change to checked plays the pop and the ring.
     */
    public void setChecked(boolean checked, boolean anim) {
        boolean changed = this.checked != checked;
        this.checked = checked;
        refreshDrawableState();
        if (anim && checked && changed) {
            shine();
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    private void shine() {
        // An animator of its own, not animate(): a listener that a caller left on the view's
        // animator would hear this pop end too, and check the button again.
        ObjectAnimator pop = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.6f, 1f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.6f, 1f));
        pop.setInterpolator(new OvershootInterpolator());
        pop.setDuration(300);
        pop.start();

        if (activity == null || getWidth() == 0) {
            return;
        }
        final View decor = activity.getWindow().getDecorView();
        int[] location = new int[2];
        getLocationInWindow(location);
        final int centerX = location[0] + getWidth() / 2;
        final int centerY = location[1] + getHeight() / 2;
        final int radius = Math.max(getWidth(), getHeight()) / 2;

        final ShapeDrawable ring = new ShapeDrawable(new OvalShape());
        ring.getPaint().setStyle(Paint.Style.STROKE);
        ring.getPaint().setStrokeWidth(radius / 4f);
        ring.getPaint().setColor(getResources().getColor(R.color.shine_color));
        decor.getOverlay().add(ring);

        ValueAnimator animator = ValueAnimator.ofFloat(1f, 2f);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                int size = (int) (radius * fraction);
                ring.setBounds(centerX - size, centerY - size, centerX + size, centerY + size);
                ring.setAlpha((int) (255 * (2f - fraction)));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                decor.getOverlay().remove(ring);
            }
        });
        animator.start();
    }
}
