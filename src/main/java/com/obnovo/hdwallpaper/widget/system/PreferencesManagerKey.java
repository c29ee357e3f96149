/*
 * Declares an interface with no members, so implementing it requires nothing.
 */
package com.obnovo.hdwallpaper.widget.system;

public interface PreferencesManagerKey {

}
