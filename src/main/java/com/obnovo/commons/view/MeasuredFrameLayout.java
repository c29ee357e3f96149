package com.obnovo.commons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose height follows its width by a ratio of width to height, for example 1 for a
 * square. A ratio of 0 or less keeps the normal measuring.
 */
public class MeasuredFrameLayout extends FrameLayout {
    private double ratio;

    public MeasuredFrameLayout(Context context) {
        super(context);
    }

    public MeasuredFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, getHeightMeasureSpec(widthMeasureSpec, heightMeasureSpec, ratio));
    }

    /**
     * The exact height the ratio gives the measured width, or heightMeasureSpec for no ratio.
     */
    static int getHeightMeasureSpec(int widthMeasureSpec, int heightMeasureSpec, double ratio) {
        if (ratio <= 0) {
            return heightMeasureSpec;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        return MeasureSpec.makeMeasureSpec((int) Math.round(width / ratio), MeasureSpec.EXACTLY);
    }
}
