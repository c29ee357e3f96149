package com.obnovo.hdwallpaper.view.tooltip;

import android.view.View;
import android.view.animation.Animation;

/**
 * The view a guide shows beside its target, with the animation it comes in with.
 */
public class ToolTip {
    public Animation enterAnimation;
    public View.OnClickListener onClickListener;
    private View customView;

    public ToolTip setView(View view) {
        customView = view;
        return this;
    }

    public View getCustomView() {
        return customView;
    }
}
