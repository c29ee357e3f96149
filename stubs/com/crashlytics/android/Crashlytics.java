// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics), which is not served: values
// are accepted and dropped.
package com.crashlytics.android;

public final class Crashlytics {
    private Crashlytics() {
    }

    public static void setString(String key, String value) {
    }
}
