/*
 * Builds the settings screen from the preferences_settings XML, with p_settings as its title.
 */
package com.obnovo.hdwallpaper.fragment;

import android.os.Bundle;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BasePreferenceFragment;

/**
 * The settings list: one row for each settings screen.
 */
public final class SettingsFragment extends BasePreferenceFragment {

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    protected int getTitle() {
        return R.string.p_settings;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate, which the preference framework needs to run first.
        addPreferencesFromResource(R.xml.preferences_settings);
    }
}
