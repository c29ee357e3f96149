package com.inmobi.signals.b;

/* A WiFi network seen in a scan. */
public class a {
    /* BSSID (MAC address of the access point) as a number */
    public long a;
    /* SSID, or null when SSIDs are not collected */
    public String b;
    /* signal level in dBm */
    public int c;
}
