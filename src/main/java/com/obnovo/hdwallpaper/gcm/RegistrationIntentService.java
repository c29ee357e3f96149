/*
 * Fetches this device's InstanceID token and sends it, with the platform name "android", to the
 * notification bind URL through an authenticated request. Both listeners are null, so the server's
 * reply and any request failure are not reported. An IOException from getToken is only printed,
 * and then nothing is sent.
 */
package com.obnovo.hdwallpaper.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import java.io.IOException;

/**
 * <p/>
 * GCM 기기 등록을 위한  InstanceId token 발급 및 서버에 전송
 *
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = RegistrationIntentService.class.getSimpleName();

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        InstanceID instanceID = InstanceID.getInstance(this);
        String token;
        try {
            // Locks on this class's own TAG, which is a different object from the one
            // GcmBindDeleteIntentService locks on.
            synchronized (TAG) {
                token = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);
                Requests.requestByPostAuth(UrlFactory.notificationBindUrl(),
                        ParamFactory.paramsForPushRegistration("android", token),
                        Empty.class,
                        null,
                        null);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static class Empty {
    }

}
