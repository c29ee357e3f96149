/*
 * Gives central access to the live wallpaper settings kept in the private "lw" shared preferences
 * file. One shared instance caches the preferences object and offers typed getters and setters for
 * the auto and simulated scrolling flags, the speed, the screen count, and a dirty flag that the
 * preference screens raise on every change. Setters use apply, so the in-memory value changes at
 * once and the disk write happens in the background.
 */
package com.obnovo.hdwallpaper.live.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnovo.hdwallpaper.spirit.system.Compatibility;

/**
 * Helper class used to manage preferences for live wallpapers
 */
public final class PreferencesManager implements PreferencesManagerKey {

    /**
     * Created eagerly when the class loads; every caller shares the same cached preferences.
     */
    private static final PreferencesManager instance = new PreferencesManager();

    public static PreferencesManager getInstance() {
        return instance;
    }

    private SharedPreferences preferences;

    /**
     * Loaded lazily from the first context passed in and reused afterwards, since the file name
     * and mode never change.
     */
    private SharedPreferences getPreferences(final Context context) {
        if (preferences == null) preferences =
                context.getSharedPreferences("lw", Context.MODE_PRIVATE);
        return preferences;
    }

    public void setAutoScrolling(final Context context, final boolean use) {
        getPreferences(context).edit().putBoolean(KEY_USE_AUTO_SCROLLING, use).apply();
    }

    public void initSimulatedScrolling(final Context context) {
        // Seeds a value only when none exists: simulated scrolling starts on exactly when the
        // device reports scrolling as unsupported.
        if (!getPreferences(context).contains(KEY_USE_SIMULATED_SCROLLING)) {
            setSimulatedScrolling(context, !Compatibility.isScrollingSupported(context));
        }
    }

    public boolean isDirty(final Context context) {
        return getPreferences(context).getBoolean(KEY_IS_DIRTY, false);
    }

    public boolean isAutoScrolling(final Context context) {
        return getPreferences(context).getBoolean(KEY_USE_AUTO_SCROLLING, false);
    }

    public boolean isSimulatedScrolling(final Context context) {
        return getPreferences(context).getBoolean(KEY_USE_SIMULATED_SCROLLING, false);
    }

    public int getAutoScrollingSpeed(final Context context) {
        // Falls back to speed 2 when no speed has been stored.
        return getPreferences(context).getInt(KEY_AUTO_SCROLLING_SPEED,
                KEY_AUTO_SCROLLING_SPEED_DEF);
    }

    public int getSimulatedScrollingScreens(final Context context) {
        return getPreferences(context).getInt(KEY_SIMULATED_SCROLLING_SCREENS,
                KEY_SIMULATED_SCROLLING_SCREENS_DEF);
    }

    public void setAutoScrollingSpeed(final Context context, final int speed) {
        getPreferences(context).edit().putInt(KEY_AUTO_SCROLLING_SPEED, speed).apply();
    }

    public void setSimulatedScrollingScreens(final Context context, final int screens) {
        getPreferences(context).edit().putInt(KEY_SIMULATED_SCROLLING_SCREENS, screens).apply();
    }

    public void setSimulatedScrolling(final Context context, final boolean use) {
        getPreferences(context).edit().putBoolean(KEY_USE_SIMULATED_SCROLLING, use).apply();
    }

    public void setDirty(final Context context, final boolean dirty) {
        getPreferences(context).edit().putBoolean(KEY_IS_DIRTY, dirty).apply();
    }
}
