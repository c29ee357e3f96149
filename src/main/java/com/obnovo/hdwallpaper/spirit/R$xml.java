/*
 * Gives each XML resource an int ID that Resources.getXml and similar lookups accept; the eight
 * values run consecutively from 2132017152 to 2132017159.
 */
package com.obnovo.hdwallpaper.spirit;

public final class R$xml {
    public static final int app_tracker = 2132017152;
    public static final int app_tracker_for_debug = 2132017153;
    public static final int app_tracker_for_pageplus = 2132017154;
    public static final int app_tracker_for_real = 2132017155;
    public static final int app_tracker_for_search = 2132017156;
    public static final int app_tracker_for_stats = 2132017157;
    public static final int app_tracker_for_useraction = 2132017158;
    public static final int app_tracker_ogq_backgrounds = 2132017159;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private R$xml() {
    }
}
