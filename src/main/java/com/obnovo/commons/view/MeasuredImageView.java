package com.obnovo.commons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width by a ratio of width to height, for example 2 for a
 * view half as high as it is wide. A ratio of 0 or less keeps the normal measuring.
 */
public class MeasuredImageView extends ImageView {
    private double ratio;

    public MeasuredImageView(Context context) {
        super(context);
    }

    public MeasuredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasuredImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasuredFrameLayout.getHeightMeasureSpec(widthMeasureSpec, heightMeasureSpec, ratio));
    }
}
