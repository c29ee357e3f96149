// Stand-in for Wearable of the Wear OS API (play-services-wearable), which is not used here.
package com.google.android.gms.wearable;

/**
 * The Wear OS APIs; no watch is paired here.
 */
public final class Wearable {
    public static final NodeApi NodeApi = new NodeApi();
    public static final CapabilityApi CapabilityApi = new CapabilityApi();
    public static final MessageApi MessageApi = new MessageApi();

    private Wearable() {
    }
}
