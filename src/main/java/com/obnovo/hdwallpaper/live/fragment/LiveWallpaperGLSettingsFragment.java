/*
 * Shows the OpenGL-mode live wallpaper preferences from their XML resource, stored in the private
 * "lw" shared preferences file.
 */
package com.obnovo.hdwallpaper.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.obnovo.commons.preference.PreferenceFragment;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.live.R;

/**
 * Live wallpaper settings fragment for OpenGL mode
 */
public final class LiveWallpaperGLSettingsFragment extends PreferenceFragment {

    /**
     * Kept public only so the framework can rebuild the fragment after a process or configuration
     * change; create it through newInstance.
     */
    @Deprecated
    public LiveWallpaperGLSettingsFragment() {}

    public static LiveWallpaperGLSettingsFragment newInstance() {
        return new LiveWallpaperGLSettingsFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                if (!FragmentUtils.isInvalid(LiveWallpaperGLSettingsFragment.this)) {
                    PreferenceManager preferenceManager = getPreferenceManager();
                    // Name and mode are set before addPreferencesFromResource so that the loaded
                    // preferences use this storage. "lw" matches the file that PreferencesManager
                    // uses.
                    preferenceManager.setSharedPreferencesName("lw");
                    preferenceManager.setSharedPreferencesMode(Context.MODE_PRIVATE);
                    addPreferencesFromResource(R.xml.lw_preferences_gl);
                }
            }
        });
    }
}
