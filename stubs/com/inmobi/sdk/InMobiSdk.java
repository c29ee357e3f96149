// Stand-in for InMobiSdk of the InMobi SDK, which is not used here.
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {
    public enum LogLevel {
        DEBUG
    }

    private InMobiSdk() {
    }

    /**
     * Keeps the application context for the SDK's parts; no account is checked here.
     */
    public static void init(Context context, String accountId) {
        com.inmobi.commons.a.a.a(context.getApplicationContext());
    }

    public static void setLogLevel(LogLevel logLevel) {
    }
}
