package com.obnovo.hdwallpaper.spirit.preference;

/**
 * Holds only key names, so implementing it adds no methods to a class.
 */
public interface PreferencesManagerKey {

    /**
     * Set once a signed-out user has opened the free number of backgrounds, cleared by sign-in.
     */
    String KEY_SIGN_IN_REQUIRED = "KEY_SIGN_IN_REQUIRED";
}
