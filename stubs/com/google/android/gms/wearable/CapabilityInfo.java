// Stand-in for CapabilityInfo of the Wear OS API (play-services-wearable), which is not used here.
package com.google.android.gms.wearable;

import java.util.Set;

/**
 * The nodes that advertise a capability.
 */
public interface CapabilityInfo {
    Set<Node> getNodes();
}
