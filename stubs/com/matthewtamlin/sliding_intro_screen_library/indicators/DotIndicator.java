// Stand-in for DotIndicator of the sliding-intro-screen library (com.matthew-tamlin), which is not
// served.
package com.matthewtamlin.sliding_intro_screen_library.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one for each page, the selected one drawn larger and in another colour. The
 * number of dots comes from the layout attribute app:numberOfDots.
 */
public class DotIndicator extends View {
    private static final int SELECTED_COLOR = 0xFF1E88E5;
    private static final int UNSELECTED_COLOR = 0xFFBDBDBD;

    private final int numberOfDots;
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedItem;

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        numberOfDots = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "numberOfDots", 1);
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    public void setSelectedItem(int index, boolean animate) {
        selectedItem = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.round(radius * 4 * numberOfDots);
        int height = Math.round(radius * 4);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float spacing = radius * 4;
        float x = (getWidth() - spacing * (numberOfDots - 1)) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < numberOfDots; i++) {
            paint.setColor(i == selectedItem ? SELECTED_COLOR : UNSELECTED_COLOR);
            canvas.drawCircle(x + i * spacing, y, i == selectedItem ? radius * 1.5f : radius, paint);
        }
    }
}
