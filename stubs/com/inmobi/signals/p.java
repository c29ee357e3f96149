// Stand-in for InMobi's SDK-internal signals component (minified as com.inmobi.signals.p in the
// InMobi SDK), whose settings the own com.inmobi.signals.b.c reads.
package com.inmobi.signals;

/**
 * Holds the signals settings. No InMobi server sends settings here, so they keep their defaults.
 */
public final class p {
    private static final p instance = new p();

    /** The signals settings. */
    public final SignalsConfig a_3 = new SignalsConfig();

    private p() {
    }

    public static p a() {
        return instance;
    }

    public static final class SignalsConfig {
        /** The settings of Wi-Fi collection. */
        public final WifiConfig a = new WifiConfig();
    }

    public static final class WifiConfig {
        /**
         * Flag bits of Wi-Fi collection, read with com.inmobi.signals.b.b; none is set by default.
         */
        public int j;
    }
}
