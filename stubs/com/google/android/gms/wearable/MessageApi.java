// Stand-in for MessageApi of the Wear OS API (play-services-wearable), which is not used here.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * No watch is paired here, so every message fails as sent to a node that is not connected.
 */
public final class MessageApi {
    /** Status code of a message to a node that is not connected. */
    private static final int TARGET_NODE_NOT_CONNECTED = 4000;

    public interface SendMessageResult extends Result {
    }

    MessageApi() {
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        SendMessageResult result = new SendMessageResult() {
            @Override
            public Status getStatus() {
                return new Status(TARGET_NODE_NOT_CONNECTED, "Target node not connected");
            }
        };
        return PendingResults.immediatePendingResult(result);
    }
}
