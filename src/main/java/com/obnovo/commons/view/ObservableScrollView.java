package com.obnovo.commons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView whose scroll listeners OnScrollListenerDistributor takes in.
 */
public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The kind of listener OnScrollListenerDistributor collects for this view.
     */
    public interface OnScrollListener {
    }
}
