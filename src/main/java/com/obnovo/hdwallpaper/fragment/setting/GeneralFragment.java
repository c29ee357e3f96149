/*
 * Shows the general settings screen. The base fragment takes its title from getTitle, and onCreate
 * adds the general preferences XML once the base onCreate has returned.
 */
package com.obnovo.hdwallpaper.fragment.setting;

import android.os.Bundle;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BasePreferenceFragment;

/**
 * General settings: live wallpaper, hardware acceleration, device storage, favourites and the cache.
 */
public final class GeneralFragment extends BasePreferenceFragment {

    public static GeneralFragment newInstance() {
        return new GeneralFragment();
    }

    @Override
    protected int getTitle() {
        return R.string.p_general;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_general);
    }
}
