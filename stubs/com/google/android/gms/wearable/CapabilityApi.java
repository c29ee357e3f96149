// Stand-in for CapabilityApi of the Wear OS API (play-services-wearable), which is not used here.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashSet;
import java.util.Set;

/**
 * No watch is paired here, so no node advertises any capability.
 */
public final class CapabilityApi {
    /** Asks for every node with the capability, reachable or not. */
    public static final int FILTER_ALL = 0;
    public static final int FILTER_REACHABLE = 1;

    public interface GetCapabilityResult extends Result {
        CapabilityInfo getCapability();
    }

    CapabilityApi() {
    }

    public PendingResult<GetCapabilityResult> getCapability(GoogleApiClient client, String capability, int nodeFilter) {
        GetCapabilityResult result = new GetCapabilityResult() {
            @Override
            public CapabilityInfo getCapability() {
                return new CapabilityInfo() {
                    @Override
                    public Set<Node> getNodes() {
                        return new HashSet<>();
                    }
                };
            }

            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        };
        return PendingResults.immediatePendingResult(result);
    }
}
