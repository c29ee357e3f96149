package com.obnovo.hdwallpaper.spirit.firebasecrash;

import com.android.volley.VolleyError;
import com.obnovo.commons.Log;

/**
 * Breadcrumbs and caught exceptions for crash reports. No crash service is used here: everything
 * goes to the log.
 */
public final class FirebaseCrashLog {
    private FirebaseCrashLog() {
    }

    public static void logMessage(String message) {
        Log.debug("%s", message);
    }

    public static void logException(Throwable throwable) {
        Log.error(throwable);
    }

    /**
     * Logs the HTTP status of the failed request too, when there was an answer.
     */
    public static void logVolleyError(VolleyError error) {
        if (error.networkResponse != null) {
            logMessage("HTTP status " + error.networkResponse.statusCode);
        }
        logException(error);
    }
}
