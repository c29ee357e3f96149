/*
 * Keeps a receiver for screen-off broadcasts registered while the service lives. onStartCommand
 * registers it only the first time and returns START_STICKY. onDestroy unregisters it if it was
 * registered.
 */
package com.obnovo.hdwallpaper.multiwallpaper;

import android.app.IntentService;
import android.content.Intent;
import android.content.IntentFilter;

public class MultiWallService extends IntentService {

    public MultiWallService() {
        super("MultiWallService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        if (eventReceiver != null) {
            unregisterReceiver(eventReceiver);
        }

    }

    public MultiWallEventReceiver eventReceiver = null;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check keeps repeated start commands from registering a second receiver.
        if (eventReceiver == null) {
            eventReceiver = new MultiWallEventReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(eventReceiver, filter);
        }

        return START_STICKY;
    }
}
