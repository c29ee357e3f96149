package com.obnovo.hdwallpaper.spirit.preference;

/**
 * Has no members, so implementing it adds no methods to a class.
 */
public interface PreferencesManagerKey {
}
