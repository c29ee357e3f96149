/*
 * Checkbox for simulated scrolling, the counterpart of the auto scrolling checkbox. Checking it
 * switches auto scrolling off in storage and in that sibling checkbox, and any actual change
 * raises the dirty flag.
 */
package com.obnovo.hdwallpaper.live.preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

/**
 * Custom preference for the simulated scrolling
 */
public final class SimulatedScrollingScreen extends CheckBoxPreference {

    public SimulatedScrollingScreen(final Context context, final AttributeSet attrs) {
        super(context, attrs, android.R.attr.checkBoxPreferenceStyle);
    }

    @Override
    public void setChecked(final boolean checked) {
        Context context = getContext();
        // Captured before super.setChecked persists the new state; afterwards the stored value
        // would always equal checked.
        boolean wasSimulatedScrolling =
                PreferencesManager.getInstance().isSimulatedScrolling(context);
        super.setChecked(checked);
        // Skipping unchanged states keeps the initial binding and repeated sets from marking the
        // settings dirty.
        if (wasSimulatedScrolling != checked) {
            if (PreferencesManager.getInstance().isAutoScrolling(context) && checked) {
                PreferencesManager.getInstance().setAutoScrolling(context, false);
                CheckBoxPreference autoScrollingScreen =
                        (CheckBoxPreference) findPreferenceInHierarchy(PreferencesManagerKey.KEY_USE_AUTO_SCROLLING);
                if (autoScrollingScreen != null) {
                    autoScrollingScreen.setChecked(false);
                }
            }
            PreferencesManager.getInstance().setDirty(context, true);
        }
    }
}
