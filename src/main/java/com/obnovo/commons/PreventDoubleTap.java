/*
 * Throttles repeated taps per key using one process-wide table of the last accepted time. Times
 * come from SystemClock.elapsedRealtime, which counts from boot, so changes to the wall clock do
 * not affect it. The shared key objects let call sites share one throttle or keep separate ones.
 */
package com.obnovo.commons;

import android.os.SystemClock;
import android.support.v4.util.SparseArrayCompat;

public final class PreventDoubleTap {

    public static final Object TAP_KEY_A = new Object();
    public static final Object TAP_KEY_B = new Object();
    public static final Object TAP_KEY_C = new Object();
    public static final Object DEFAULT_TAP_KEY = new Object();
    public static final Object TAP_COLLECTION = new Object();
    public static final Object TAP_FOLLOW = new Object();
    public static final Object TAP_KEY_DOWNLOAD = new Object();
    public static final Object TAP_KEY_SET_AS_WALLPAPER = new Object();

    // last accepted tap time per key hash code
    private static final SparseArrayCompat<Long> lastTapTimes = new SparseArrayCompat<>();

    public static boolean isTapAllowed(Object key) {
        return isTapAllowed(key, 1000);
    }

    public static boolean isTapAllowed(Object key, long intervalMs) {
        // Entries are stored by hash code, so two keys with equal hash codes share one slot.
        int tapKey = key.hashCode();
        long currentTime = SystemClock.elapsedRealtime();
        Long lastTapTime = lastTapTimes.get(tapKey, 0L);
        // With the default 1000 ms, a tap at 4800 after one accepted at 4500 is refused and does
        // not move the stored time; the next tap is accepted from 5500 on. An unseen key reads as
        // 0.
        if (currentTime - lastTapTime < intervalMs) {
            return false;
        }
        lastTapTimes.put(tapKey, currentTime);
        return true;
    }
}
