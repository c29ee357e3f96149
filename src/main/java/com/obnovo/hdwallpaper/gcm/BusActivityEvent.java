package com.obnovo.hdwallpaper.gcm;

import android.app.Activity;
import android.content.Intent;

/**
 * <p/>
 * Intent 객체가 파라미터로 넘어오는 callback 들을 일원화한 Bus event.
 *
 */
public class BusActivityEvent {
    private Intent data = null;
    /**
     * The no-argument constructor leaves a canceled result, no data and request code -1.
     */
    private int resultCode = Activity.RESULT_CANCELED;
    private int requestCode = -1;

    /**
     * Request codes for the pick and crop results, compared against getRequestCode.
     */
    public static  int REQUEST_CODE_PICK = 8001;
    public static  int REQUEST_CODE_CROP = 8002;

    /**
     * Posted in the request code slot when a live screen or live watch unlock fails.
     */
    public static  int TYPE_LIVE_SCREEN = 8003;
    public static  int TYPE_LIVE_WATCH = 8004;

    public BusActivityEvent() {}

    public BusActivityEvent(Intent data, int resultCode, int requestCode) {
        this.data = data;
        this.resultCode = resultCode;
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Intent getData() {
        return data;
    }

    public int getResultCode() {
        return resultCode;
    }
}
