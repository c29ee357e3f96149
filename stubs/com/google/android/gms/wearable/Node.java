// Stand-in for Node of the Wear OS API (play-services-wearable), which is not used here.
package com.google.android.gms.wearable;

/**
 * A device of the Wear network.
 */
public interface Node {
    String getId();
}
