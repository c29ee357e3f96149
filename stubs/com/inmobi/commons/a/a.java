// Stand-in for InMobi's SDK-internal holder of the application context (minified as
// com.inmobi.commons.a.a in the InMobi SDK), which the own com.inmobi.signals.b.c reads.
package com.inmobi.commons.a;

import android.content.Context;

public final class a {
    private static Context context;

    private a() {
    }

    /**
     * Kept by InMobiSdk.init.
     */
    public static void a(Context applicationContext) {
        context = applicationContext;
    }

    /**
     * The application context, or null before InMobiSdk.init.
     */
    public static Context b() {
        return context;
    }
}
