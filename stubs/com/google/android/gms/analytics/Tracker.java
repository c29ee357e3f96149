// Stand-in for Tracker of Google Analytics (play-services-analytics), which is not used here:
// hits are accepted and dropped.
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {
    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }

    /**
     * Null: no parameter is set.
     */
    public String get(String key) {
        return null;
    }
}
