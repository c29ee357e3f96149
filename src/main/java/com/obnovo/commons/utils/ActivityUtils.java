package com.obnovo.commons.utils;

import android.app.Activity;

/**
 * Tells whether an activity can still show anything.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * True for a null activity and for one that is finishing or already destroyed.
     */
    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * True for a null activity and for one already destroyed; a finishing one still counts as
     * alive.
     */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }
}
