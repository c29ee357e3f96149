/*
 * Asks the web server to delete this device's push token binding and reports the outcome as a
 * BusGcmUnregister posted on RxBus. onHandleIntent fetches the InstanceID token, keeps at most its
 * first 50 characters for the delete URL, and sends the request through
 * Requests.requestByDeleteAuth. On success it posts an event with no error. On a Volley error it
 * posts an event carrying that error. Both posts happen 1000 ms after the callback runs.
 */
package com.obnovo.hdwallpaper.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.iid.InstanceID;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.RxBus;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * GCM 기기 등록 해제를 위해 웹서버에 등록된 회원 token 삭제를 요청한다.
 *
 */
public class GcmBindDeleteIntentService extends IntentService {
    private static final String TAG = GcmBindDeleteIntentService.class.getSimpleName();

    public GcmBindDeleteIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        InstanceID instanceID = InstanceID.getInstance(this);
        try {
            // Locks on this class's static TAG object. RegistrationIntentService locks on its own,
            // different TAG string, so the two services are not serialized against each other.
            synchronized (TAG) {
                // getToken blocks and may throw IOException. In that case no delete request is
                // sent and a BusGcmUnregister carrying the error is posted.
                String gcmToken = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);
                // StringUtils.mid(token, 0, 50) keeps at most the first 50 characters and returns
                // null for a null token. For example, a 152-character token puts only characters 0
                // to 49 into the URL.
                Requests.requestByDeleteAuth(
                        UrlFactory.notificationBindDeleteUrl(StringUtils.mid(gcmToken, 0, 50)),
                        null,
                        Empty.class,
                        new Response.Listener<Empty>() {
                            @Override
                            public void onResponse(Empty response) {
                                // The event is posted through a Handler created inside this
                                // callback, 1000 ms after the response arrives.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        RxBus.getInstance().post(new BusGcmUnregister());
                                    }
                                }, 1000);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(final VolleyError error) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        RxBus.getInstance().post(new BusGcmUnregister(error));
                                    }
                                }, 1000);
                            }
                        }
                );
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The IOException is wrapped in VolleyError so that subscribers get the same error
            // type as on the network-failure path.
            RxBus.getInstance().post(new BusGcmUnregister(new VolleyError(e)));
        }
    }

    /**
     * Response type with no fields, passed where the request API takes a result class. Nothing
     * from the reply is read.
     */
    public static class Empty {
    }

}
