package com.obnovo.hdwallpaper.fragment.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obnovo.commons.OnScrollListenerDistributor;

/**
 * A toolbar screen around a RecyclerView with the id android.R.id.list. Scrolling down slides
 * the toolbar away, scrolling up or reaching the first item brings it back. Other scroll
 * listeners are registered through registerOnScrollListener.
 */
public abstract class BaseRecyclerFragmentEx extends BaseActionBarFragment {

    /**
     * Scroll distance in pixels that a single event must exceed to move the toolbar.
     */
    private static final int SLIDE_THRESHOLD = 8;

    protected RecyclerView m_listView;

    private OnScrollListenerDistributor scrollListeners;

    private final RecyclerView.OnScrollListener actionBarSlider = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!getUserVisibleHint()) {
                return;
            }
            if (getFirstVisiblePosition() == 0 || dy < -SLIDE_THRESHOLD) {
                showActionBarSlide(true, true);
            } else if (dy > SLIDE_THRESHOLD) {
                showActionBarSlide(false, true);
            }
        }
    };

    protected abstract int getFirstVisiblePosition();

    protected void registerOnScrollListener(RecyclerView.OnScrollListener listener) {
        scrollListeners.addRecyclerListener(listener);
    }

    /**
     * The list, not the whole screen, moves below the toolbar, so it still scrolls under it.
     */
    @Override
    protected void applyActionBarPadding(View view) {
        if (m_listView == null) {
            super.applyActionBarPadding(view);
            return;
        }
        m_listView.setClipToPadding(false);
        m_listView.setPadding(m_listView.getPaddingLeft(), m_listView.getPaddingTop() + getActionBarHeight(),
                m_listView.getPaddingRight(), m_listView.getPaddingBottom());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A new view gets new listeners; the list is looked up before the padding is applied.
        m_listView = view.findViewById(android.R.id.list);
        scrollListeners = new OnScrollListenerDistributor();
        scrollListeners.addRecyclerListener(actionBarSlider);
        if (m_listView != null) {
            m_listView.addOnScrollListener(scrollListeners);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (m_listView != null) {
            m_listView.removeOnScrollListener(scrollListeners);
        }
        m_listView = null;
    }
}
