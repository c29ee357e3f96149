package com.inmobi.signals.b;

/* Reads the WiFi flag bits and turns scan results into collected values. */
public class b {
    /* Flag bit that turns the opt-out filter off. Flag bit 1 drops the SSIDs. */
    private static final int FLAG_NO_OPT_OUT_FILTER = 2;
    /* Networks whose SSID ends with this have opted out of location collection. */
    private static final String OPT_OUT_SUFFIX = "_nomap";

    /**
     * @return <code>true</code> when every bit of flag is set in mode
     */
    public static boolean a(int mode, int flag) {
        return (mode & flag) == flag;
    }

    /**
     * @return <code>true</code> unless mode turns the opt-out filter off
     */
    public static boolean a(int mode) {
        return !a(mode, FLAG_NO_OPT_OUT_FILTER);
    }

    /**
     * @return <code>true</code> when the network must be left out of the results
     */
    public static boolean a(boolean isFilterEnabled, String ssid) {
        return isFilterEnabled && ssid != null && ssid.endsWith(OPT_OUT_SUFFIX);
    }

    /**
     * "00:1a:2b:3c:4d:5e" gives 0x001a2b3c4d5e; a missing or malformed BSSID gives 0.
     */
    public static long a(String bssid) {
        if (bssid == null) {
            return 0;
        }
        try {
            return Long.parseLong(bssid.replace(":", ""), 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
