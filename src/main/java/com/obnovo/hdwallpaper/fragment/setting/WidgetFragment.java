/*
 * Shows the widget settings screen. The base fragment gets its title from getTitle, and onCreate
 * loads the widget preferences XML after the base onCreate has run.
 */
package com.obnovo.hdwallpaper.fragment.setting;

import android.os.Bundle;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BasePreferenceFragment;

/**
 * Widget settings: the watch widget.
 */
public final class WidgetFragment extends BasePreferenceFragment {

    public static WidgetFragment newInstance() {
        return new WidgetFragment();
    }

    @Override
    protected int getTitle() {
        return R.string.p_widget;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_widget);
    }
}
