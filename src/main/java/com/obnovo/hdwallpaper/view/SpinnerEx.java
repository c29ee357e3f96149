package com.obnovo.hdwallpaper.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Spinner whose click area is moved to its parent
 *
 */
public class SpinnerEx extends AppCompatSpinner {
    public SpinnerEx(Context context) {
        super(context);
    }

    public SpinnerEx(Context context, int mode) {
        super(context, mode);
    }

    public SpinnerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SpinnerEx(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
    }

    /**
     * Touches go through to the parent. The spinner opens only via the parent's click listener,
     * which calls performClick.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //  We want the parent's onClickListener to detect click instead of the spinner
        //  so we disable it by returning false here
        return false;
    }

    /**
     * Selected enables the spinner and makes the whole parent clickable. Deselected disables it
     * and removes the parent's listener. The parent must be a View.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        //  Disable this view and move the click area to the parent view.
        setEnabled(selected);
        View parent = (View) getParent();
        if (parent != null) parent.setOnClickListener(selected ? clickListener : null);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // performClick on a spinner opens its list of choices.
            performClick();
        }
    };
}
