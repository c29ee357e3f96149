// Stand-in for GoogleAnalytics of Google Analytics (play-services-analytics), which is not used
// here: hits are accepted and dropped.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static final GoogleAnalytics instance = new GoogleAnalytics();

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return instance;
    }

    /**
     * A tracker for the configuration in the given XML resource, which is not read.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
