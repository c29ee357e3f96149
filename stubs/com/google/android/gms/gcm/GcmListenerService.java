// Stand-in for GcmListenerService of Google Cloud Messaging (play-services-gcm), which is not
// served.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * A plain service: no GCM server delivers here, so a message Bundle is handed to
 * onMessageReceived directly.
 */
public abstract class GcmListenerService extends Service {
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
