/*
 * Shows the Canvas-mode live wallpaper preferences, loaded from an XML resource into the shared
 * preferences file named "lw" that the preferences helper also reads and writes.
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
 * Live wallpaper settings fragment for Canvas mode
 */
public final class LiveWallpaperCanvasSettingsFragment extends PreferenceFragment {

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; code should
     * call newInstance instead.
     */
    @Deprecated
    public LiveWallpaperCanvasSettingsFragment() {}

    public static LiveWallpaperCanvasSettingsFragment newInstance() {
        return new LiveWallpaperCanvasSettingsFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading is posted to the current thread's message queue, so it runs after onCreate
        // returns. The fragment may be gone by then, which is why the validity check comes first.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                if (!FragmentUtils.isInvalid(LiveWallpaperCanvasSettingsFragment.this)) {
                    PreferenceManager preferenceManager = getPreferenceManager();
                    preferenceManager.setSharedPreferencesName("lw");
                    preferenceManager.setSharedPreferencesMode(Context.MODE_PRIVATE);
                    addPreferencesFromResource(R.xml.lw_preferences_canvas);
                }
            }
        });
    }
}
