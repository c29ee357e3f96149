// Stand-in for InstanceIDListenerService of Google Play services Instance ID (play-services-iid),
// which is not served.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A plain service, told when the tokens of this install must be fetched again.
 */
public abstract class InstanceIDListenerService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
