/*
 * A NestedScrollView that reports a two-value scroll state to one listener. It reports 1 when a
 * nested scroll starts, whether started by this view or by a nested child, and 0 when this view
 * stops its nested scroll.
 */
package com.obnovo.hdwallpaper.system;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

public class NestedScrollViewEx extends NestedScrollView {

    public interface OnScrollStateListener {
        void onScrollStateChanged(int state);
    }

    // 0: idle, 1: scrolling
    private int scrollState = 0;
    private OnScrollStateListener scrollListener;

    public NestedScrollViewEx(Context context) {
        super(context);
    }

    public NestedScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The state is stored only when a listener is set. Repeated states are dispatched again
     * without any check against the stored value.
     */
    private void dispatchScrollState(int state){
        if(scrollListener != null){
            scrollListener.onScrollStateChanged(state);
            scrollState = state;
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // A scroll started by a nested child counts as scrolling too.
        dispatchScrollState(1);
        return super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    public void setScrollListener(OnScrollStateListener listener){
        scrollListener = listener;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        boolean result = super.startNestedScroll(axes);
        // 1 is reported after the super call, even when super does not start a nested scroll.
        dispatchScrollState(1);
        return result;
    }

    @Override
    public void stopNestedScroll() {
        super.stopNestedScroll();
        dispatchScrollState(0);
    }
}
