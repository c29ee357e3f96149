/*
 * Keeps a long-running service alive while the cover preference is on. On creation it posts a
 * foreground notification on Android O and later, registers a CoverReceiver for screen on/off,
 * connectivity and the new-cover action, and disables the keyguard through a KeyguardLock.
 * onStartCommand returns START_STICKY, so the system may recreate the service after killing it.
 * When the service is destroyed with the preference still on, it re-enables this instance's lock
 * and posts restartTask five seconds later, which starts the service again and reschedules cover
 * updates. With the preference off, it calls scheduleCoverUpdate with false, false and re-enables
 * the keyguard.
 */
package com.obnovo.hdwallpaper.coverslider.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.obnovo.hdwallpaper.coverslider.R;
import com.obnovo.hdwallpaper.coverslider.receiver.CoverReceiver;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

public class CoverService extends Service {

    public static String TAG = CoverService.class.getSimpleName();

    /**
     * The channel id and name are used only by showForegroundNotification when it creates the
     * notification channel.
     */
    private final String channelId = "com.obnovo.hdwallpaper.cover";
    private final String channelName = "Lumen Cover";
    /**
     * Passed to startForeground, which rejects an id of 0.
     */
    private final int notificationId = 512;
    private Context appContext;

    private BroadcastReceiver receiver;

    /**
     * The largest int, set as the receiver's intent filter priority. Priority only affects
     * delivery order for ordered broadcasts.
     */
    private final int maxPriority = Integer.MAX_VALUE;

    /**
     * Both are created in onCreate only when the cover is enabled at that moment. onDestroy reuses
     * them or creates them on demand.
     */
    private KeyguardManager keyguardManager = null;
    private KeyguardManager.KeyguardLock keyguardLock = null;

    public CoverService(){
        ;
    }
    
    /**
     * Restarts the service while the cover is still enabled
     */
    private Runnable restartTask = new Runnable() {
        @Override
        public void run() {
            // The preference is re-read when the task runs, five seconds after destroy, so turning
            // the cover off in that window prevents the restart.
            if (PreferencesManager.getInstance().isUseCover(appContext)) {
                // From O onward a background start needs startForegroundService, which obliges the
                // new instance to call startForeground; its onCreate does so first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CoverService.this.startForegroundService(new Intent(appContext, CoverService.class));
                } else {
                    CoverService.this.startService(new Intent(appContext, CoverService.class));
                }
                CoverReceiver.scheduleCoverUpdate(appContext, true, false);
            }
        }
    };

    
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The incoming intent is ignored, so the null intent that a sticky restart may deliver is
        // harmless.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();

        // This runs before the preference check so that startForeground is always called on O and
        // later, even when the service then stops itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showForegroundNotification();
        }
        if (PreferencesManager.getInstance().isUseCover(appContext)) {
            // Registered only while the cover is on; onDestroy unregisters it.
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction("com.obnovo.hdwallpaper.action.GET_NEW_COVER");
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.setPriority(maxPriority);
            receiver = new CoverReceiver();
            registerReceiver(receiver, intentFilter);
            // A failure to get or disable the keyguard lock is only logged, and the service keeps
            // running with its receiver registered.
            try {
                keyguardManager = (KeyguardManager) appContext.getSystemService(KEYGUARD_SERVICE);
                keyguardLock = keyguardManager.newKeyguardLock("keyguard");
                keyguardLock.disableKeyguard();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Stopping here leads to onDestroy, which then takes its preference-off branch because
            // receiver stays null.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // receiver is null when onCreate took the stopSelf path, so unregistering is skipped.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();

        if(PreferencesManager.getInstance().isUseCover(appContext)) {
            // This instance's lock is released here; the restarted instance disables its own.
            try {
                if (keyguardLock != null) {
                    keyguardLock.reenableKeyguard();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The Handler is bound to the current thread's looper, which is the main thread for
            // onDestroy.
            new Handler().postDelayed(this.restartTask, 5000);
        } else {
            CoverReceiver.scheduleCoverUpdate(appContext, false, false);

            try {
                // Covers the case where onCreate ran with the cover off and never created the
                // manager or lock.
                if (keyguardManager == null) {
                    keyguardManager = (KeyguardManager) appContext.getSystemService(KEYGUARD_SERVICE);
                }
                if (keyguardLock == null) {
                    keyguardLock = keyguardManager.newKeyguardLock("keyguard");
                }
                keyguardLock.reenableKeyguard();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Build the actual foreground notification
     */
    private void showForegroundNotification() {
        // Tapping the notification fires an ACTION_VIEW intent for the URI built in
        // buildCoverIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, buildCoverIntent(this), 0);

        // NotificationChannel exists only from API 26, which is why onCreate calls this method
        // only on O and later.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_noti)
                .setContentTitle("Wallpapers HD")
                .setContentText("Lumen Cover ON")
                .setOngoing(false)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(getResources().getString(R.string.intro_guide_1)))
                .setContentIntent(contentIntent);

        Notification notification = builder.build();

        startForeground(notificationId, notification);
    }

    private Intent buildCoverIntent(Context context) {

        // Produces a URI with scheme bghset and authority cover, with no path or query.
        Uri uri = new Uri.Builder()
                .scheme("bghset")
                .authority("cover")
                .build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
