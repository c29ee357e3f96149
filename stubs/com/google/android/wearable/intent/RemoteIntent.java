// Stand-in for RemoteIntent of the Wear OS support library (com.google.android.support:wearable),
// which is not served.
package com.google.android.wearable.intent;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

/**
 * Starts activities on other devices of the Wear network. No watch is paired here, so every start
 * fails.
 */
public final class RemoteIntent {
    public static final int RESULT_FAILED = 1;

    private RemoteIntent() {
    }

    public static void startRemoteActivity(Context context, Intent intent, ResultReceiver resultReceiver, String nodeId) {
        if (resultReceiver != null) {
            resultReceiver.send(RESULT_FAILED, null);
        }
    }
}
