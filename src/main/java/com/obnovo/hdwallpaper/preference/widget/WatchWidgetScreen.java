/*
 * A screen-styled preference that opens the SimpleClockPreferences activity when tapped.
 */
package com.obnovo.hdwallpaper.preference.widget;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;

import com.obnovo.hdwallpaper.fragment.base.BasePreferenceFragment;
import com.obnovo.hdwallpaper.widget.sc.SimpleClockPreferences;

public final class WatchWidgetScreen extends Preference {

    public WatchWidgetScreen(final Context context, final AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);
    }

    @Override
    protected void onClick() {
        final Context context = getContext();
        // The Callback check only gates the launch. The activity is started through the plain
        // context, so outside a Callback host the click is ignored.
        if (context instanceof BasePreferenceFragment.Callback) {
            context.startActivity(new Intent(context, SimpleClockPreferences.class));
        }
    }
}
