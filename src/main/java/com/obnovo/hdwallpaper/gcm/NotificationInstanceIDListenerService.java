/*
 * When the InstanceID token is refreshed, starts RegistrationIntentService, which fetches the new
 * token and sends it to the server again.
 */
package com.obnovo.hdwallpaper.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * <p/>
 * InstanceID Token 갱신을 처리하는 리스너 서비스
 *
 */
public class NotificationInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }

}
