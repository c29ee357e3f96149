/*
 * Changes the wallpaper through MultiWall on screen-off and on the scheduled time broadcast, but
 * only while rotation is enabled in preferences.
 */
package com.obnovo.hdwallpaper.multiwallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

public class MultiWallEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String eventAction = intent.getAction();
        if (!PreferencesManager.getInstance().isMultiWallpaper(context)) return;

        // Any other action is ignored.
        switch (eventAction) {
            case Intent.ACTION_SCREEN_OFF:
            case "com.obnovo.hdwallpaper.multiwallpaper.TYPE_TIME_EVENT":
                MultiWall.getInstance(context).updateWallpaper();
                break;
        }
    }
}
