/*
 * Maps taps onto rectangles in a fixed logical coordinate space. When the finger lifts, the touch
 * point is scaled from view pixels to the reference size, and the first region containing it
 * supplies a tag. That tag is set on the view before performClick, so a click listener can read it
 * with getTag. setReferenceSize and at least one addRegion must be called before any touch is
 * handled.
 */
package com.obnovo.hdwallpaper.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom view supports configurable touchable logical regions and converting physical coordinates
 *
 */
public final class TouchView extends View {
    private Point referenceSize;
    private Map<Rect, Object> regionTags = new HashMap<>();

    public TouchView(Context context) {
        super(context);
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setReferenceSize(int w, int h) {
        referenceSize = new Point(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until configured, touches are not consumed; once configured, the whole gesture is
        // consumed so that ACTION_UP arrives here.
        if (referenceSize == null || regionTags.isEmpty()) return false;

        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Object tag = findRegionTag(event);
            if (tag != null) {
                setTag(tag);
                performClick();
            }
        }
        return true;
    }

    /**
     * @param region Logical touchable region, leave null to accept by default
     * @param tag    User-specific object tagged to the region
     */
    public void addRegion(Rect region, Object tag) {
        regionTags.put(region, tag);
    }

    private Object findRegionTag(MotionEvent event) {
        // Scales each axis by reference size over view size: a 1000x500 reference on a 500x250
        // view turns a tap at (100, 50) into (200, 100).
        if (regionTags.size() >= 0) {
            //  Convert from physical cords to logical ones
            int x = Math.round(event.getX() * referenceSize.x / getWidth());
            int y = Math.round(event.getY() * referenceSize.y / getHeight());

            // A null region matches any point; when regions overlap, which tag is returned depends
            // on HashMap iteration order.
            for (Map.Entry<Rect, Object> entry : regionTags.entrySet())
                if (entry.getKey() == null || entry.getKey().contains(x, y)) return entry.getValue();
        }
        return null;
    }
}
