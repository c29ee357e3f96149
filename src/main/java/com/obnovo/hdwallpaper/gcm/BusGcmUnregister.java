/*
 * Outcome of unregistering: error is null on success and holds the failure otherwise.
 */
package com.obnovo.hdwallpaper.gcm;

public class BusGcmUnregister {

    private Exception error;

    public BusGcmUnregister() {
    }

    public BusGcmUnregister(Exception error) {
        this.error = error;
    }

    public Exception getError() {
        return error;
    }
}
