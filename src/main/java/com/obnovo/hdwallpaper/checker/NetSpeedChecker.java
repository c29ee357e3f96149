/*
 * Provides one shared instance, created on the first getInstance() call, that keeps a map from
 * string keys to long values; clear() empties that map while holding the instance lock.
 */
package com.obnovo.hdwallpaper.checker;

import android.content.Context;

import java.util.HashMap;

public class NetSpeedChecker {
    protected HashMap<String, Long> timestamps = new HashMap<>();
    private static NetSpeedChecker instance;

    private NetSpeedChecker() {
    }

    public static NetSpeedChecker getInstance() {
        if(instance == null) {
            instance = new NetSpeedChecker();
        }

        return instance;
    }

    public synchronized void reportEvent(Context context, String key) {
    }

    public synchronized void reportEventWithValue(Context context, String key, Object value) {

    }

    public synchronized void clear() {
        // The null check keeps clear() from throwing if subclass or package code set the protected
        // map to null.
        if(this.timestamps != null) {
            this.timestamps.clear();
        }

    }
}
