package com.obnovo.hdwallpaper.coverslider.tricks;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager that also tells its page change listeners when a swipe goes on past its first page
 * (SCROLL_STATE_PAST_FIRST) or past its last page (SCROLL_STATE_PAST_LAST), where the pager itself
 * cannot move.
 */
public class ViewPagerEx extends ViewPager {

    public static final int SCROLL_STATE_PAST_FIRST = 3;
    public static final int SCROLL_STATE_PAST_LAST = 4;

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private float downX;

    public ViewPagerEx(Context context) {
        super(context);
    }

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        super.addOnPageChangeListener(listener);
        listeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        super.removeOnPageChangeListener(listener);
        listeners.remove(listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        super.clearOnPageChangeListeners();
        listeners.clear();
    }

    /**
     * The pages take the touches of a tap, so the swipe is watched here, before they do. A swipe
     * counts once it covers a quarter of the pager's width.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            PagerAdapter adapter = getAdapter();
            float distance = event.getX() - downX;
            if (adapter != null && Math.abs(distance) > getWidth() / 4) {
                if (distance > 0 && getCurrentItem() == 0) {
                    notifyScrollState(SCROLL_STATE_PAST_FIRST);
                } else if (distance < 0 && getCurrentItem() == adapter.getCount() - 1) {
                    notifyScrollState(SCROLL_STATE_PAST_LAST);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void notifyScrollState(int state) {
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
