/*
 * A singleton that registers three notification channels on Android 8.0 and later: activity,
 * message and default. Each has default importance, lights, vibration and private lock-screen
 * visibility. On older versions it does nothing and leaves the channel fields null. The channel id
 * strings here are the ones notifications must use to land in these channels.
 */
package com.obnovo.hdwallpaper.system;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.obnovo.hdwallpaper.R;

public class NotiChannelManager {
    private static final NotiChannelManager instance = new NotiChannelManager();

    private NotiChannelManager() {
    }

    public static NotiChannelManager getInstance() {
        return instance;
    }

    //---------------------------------------------------------------------------
    private NotificationChannel activityChannel;
    private NotificationChannel defaultChannel;
    private NotificationChannel messageChannel;

    public void createChannels(Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            //Setup notification channel for global activities
            activityChannel = new NotificationChannel("CHANNEL_ID_ACTIVITY", context.getString(R.string.noti_channel_title_activity), NotificationManager.IMPORTANCE_DEFAULT);
            activityChannel.enableLights(true);
            activityChannel.enableVibration(true);
            // VISIBILITY_PRIVATE shows a notification on a secure lock screen without revealing
            // its content.
            activityChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // Creating a channel that already exists with the same id does not create a duplicate,
            // so calling this on every start is harmless.
            notificationManager.createNotificationChannel(activityChannel);

            //Setup notification channel for messages
            messageChannel = new NotificationChannel("CHANNEL_ID_MESSAGE", context.getString(R.string.noti_channel_title_message), NotificationManager.IMPORTANCE_DEFAULT);
            messageChannel.enableLights(true);
            messageChannel.enableVibration(true);
            messageChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(messageChannel);

            //Setup notification channel for everything else
            defaultChannel = new NotificationChannel("CHANNEL_ID_DEFAULT", context.getString(R.string.noti_channel_title_default), NotificationManager.IMPORTANCE_DEFAULT);
            defaultChannel.enableLights(true);
            defaultChannel.enableVibration(true);
            defaultChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(defaultChannel);
        }
    }
}
