/*
 * Checkbox for automatic scrolling that keeps it mutually exclusive with simulated scrolling.
 * Turning it on clears the simulated flag both in storage and in the sibling checkbox, and any
 * real change marks the settings dirty.
 */
package com.obnovo.hdwallpaper.live.preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

/**
 * Custom preference for the "use auto scrolling"
 */
public final class AutoScrollingScreen extends CheckBoxPreference {

    public AutoScrollingScreen(final Context context, final AttributeSet attrs) {
        super(context, attrs, android.R.attr.checkBoxPreferenceStyle);
    }

    @Override
    public void setChecked(final boolean checked) {
        Context context = getContext();
        // Read before super.setChecked, which persists the new value, so the comparison sees the
        // old state.
        boolean isAutoScrolling = PreferencesManager.getInstance().isAutoScrolling(context);
        super.setChecked(checked);
        if (isAutoScrolling != checked) {
            if (PreferencesManager.getInstance()
                    .isSimulatedScrolling(context) && checked) {
                PreferencesManager.getInstance().setSimulatedScrolling(context, false);
                CheckBoxPreference simulatedScrollingScreen =
                        (CheckBoxPreference) findPreferenceInHierarchy(PreferencesManagerKey.KEY_USE_SIMULATED_SCROLLING);
                if (simulatedScrollingScreen != null) {
                    // The sibling's own setChecked finds its stored flag already false and equal
                    // to the new state, so it does nothing further and the two checkboxes never
                    // call each other in a loop.
                    simulatedScrollingScreen.setChecked(false);
                }
            }
            PreferencesManager.getInstance().setDirty(context, true);
        }
    }
}
