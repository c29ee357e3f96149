/*
 * Spaces grid cells evenly by giving each item left and right offsets from its column. Top and
 * bottom offsets are added too, and the outer edges are optionally spaced as well.
 */
package com.obnovo.hdwallpaper.system;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSapceItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;

    private int spacing;
    private boolean includeEdge;

    public GridSapceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;

        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        // If includeEdge is TRUE, set the row edge spacing to this layout.
        if (includeEdge) {
            // With spanCount 3 and spacing 30: column 0 gets left 30 and right 10, and column 1
            // gets left 20 and right 20. Each inner gap is 10+20=30, the same as the outer edges.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            // top edge
            if (position < spanCount) {
                outRect.top = spacing;
            }
            // item bottom
            outRect.bottom = spacing;
        } else {
            // With spanCount 3 and spacing 30: column 0 gets left 0 and right 20, and column 1
            // gets left 10 and right 10. Inner gaps are 30 and the outer edges are 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Only rows after the first get a top gap, so the grid starts flush with no bottom
            // padding.
            if (position >= spanCount) {
                // item top
                outRect.top = spacing;
            }
        }
    }
}
