/*
 * Re-establishes app state when this receiver fires. It reschedules or cancels the daily
 * notification alarm, records the current time as the boot time and starts MultiWall. When the
 * cover setting is on and CoverService is not already running, it also starts that service and
 * schedules a cover update.
 */
package com.obnovo.hdwallpaper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obnovo.hdwallpaper.coverslider.receiver.CoverReceiver;
import com.obnovo.hdwallpaper.coverslider.service.CoverService;
import com.obnovo.hdwallpaper.coverslider.system.CoverUtils;
import com.obnovo.hdwallpaper.multiwallpaper.MultiWall;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

public final class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        NotificationReceiver.refreshNotificationAlarm(context);

        PreferencesManager.getInstance().setLastBootTime(context, System.currentTimeMillis());


        MultiWall.getInstance(context).start();

        // Skipped when the cover setting is off or CoverService already runs, so the service is
        // not started twice.
        if (PreferencesManager.getInstance().isUseCover(context) && !CoverUtils.isServiceRunning(context, CoverService.class.getName())) {
            // From Android O the service must be started with startForegroundService, which
            // obliges it to call startForeground shortly afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, CoverService.class));
            } else {
                context.startService(new Intent(context, CoverService.class));
            }

            CoverReceiver.scheduleCoverUpdate(context, true, true);
        }
    }
}
