/*
 * A grid layout manager that reports a bottom edge 10 pixels below any zero-height child, and the
 * normal decorated bottom otherwise.
 */
package com.obnovo.hdwallpaper.system;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

public final class GridLayoutManagerEx extends GridLayoutManager {

    public GridLayoutManagerEx(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public int getDecoratedBottom(View child) {
        // This is zero only for a child with no height; for example, top=bottom=500 returns 510.
        int height = child.getTop() - child.getBottom();
        if (height == 0) {
            return child.getBottom() + 10;
        }

        return super.getDecoratedBottom(child);
    }
}
