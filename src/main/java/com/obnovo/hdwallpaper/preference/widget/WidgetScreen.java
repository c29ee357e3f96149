/*
 * A screen-styled preference whose click asks the hosting context to show a new WidgetFragment,
 * the widget settings page.
 */
package com.obnovo.hdwallpaper.preference.widget;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.obnovo.hdwallpaper.fragment.base.BasePreferenceFragment;
import com.obnovo.hdwallpaper.fragment.setting.WidgetFragment;

public final class WidgetScreen extends Preference {

    public WidgetScreen(final Context context, final AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);
    }

    @Override
    protected void onClick() {
        final Context context = getContext();
        // Only a context implementing BasePreferenceFragment.Callback can show the fragment; any
        // other context makes the click do nothing.
        if (context instanceof BasePreferenceFragment.Callback) {
            ((BasePreferenceFragment.Callback)context).showFragment(WidgetFragment.newInstance());
        }
    }
}
