package com.obnovo.hdwallpaper.live.preferences;

/**
 * Keys and values used to managed preferences for live wallpapers
 */
public interface PreferencesManagerKey {

    public static final String KEY_IS_DIRTY = "KEY_IS_DIRTY";

    /**
     * The use-flags are also the keys of the checkbox preferences, which find each other by them;
     * changing a value breaks that lookup.
     */
    public static final String KEY_USE_AUTO_SCROLLING = "KEY_USE_AUTO_SCROLLING";
    public static final String KEY_AUTO_SCROLLING_SPEED = "KEY_AUTO_SCROLLING_SPEED";

    public static final String KEY_USE_SIMULATED_SCROLLING = "KEY_USE_SIMULATED_SCROLLING";
    public static final String KEY_SIMULATED_SCROLLING_SCREENS = "KEY_SIMULATED_SCROLLING_SCREENS";

    /**
     * Defaults lie inside the dialog ranges: speed 1..10, screens 2..10.
     */
    public static final int KEY_AUTO_SCROLLING_SPEED_DEF = 2;
    public static final int KEY_SIMULATED_SCROLLING_SCREENS_DEF = 5;
}
