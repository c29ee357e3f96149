/*
 * Switches the app between release and staging backends and tears down per-user state so the app
 * restarts with no carried-over session. isStagingServer derives and caches the mode from the
 * package version code. switchServer unregisters push messaging, repoints the URL factory, logs
 * out, clears caches and notifications, and relaunches MainActivity when it is given an activity.
 */
package com.obnovo.hdwallpaper.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.activity.MainActivity;
import com.obnovo.hdwallpaper.gcm.BusGcmUnregister;
import com.obnovo.hdwallpaper.gcm.GcmBindDeleteIntentService;
import com.obnovo.hdwallpaper.gcm.NotificationListenerService;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;
import com.obnovo.hdwallpaper.spirit.manager.LikesManager;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

public class ServerSwitcher {
    /**
     * -1 means not yet computed, 0 means release and 1 means staging; switchServer does not change
     * it.
     */
    private static int serverMode = -1;

    public static void useReleaseServer(Context context) {
        switchServer(context, true);
    }

    public static void useStagingServer(Context context) {
        switchServer(context, false);
    }

    public static boolean isStagingServer(Context context) {
        if (serverMode == 0) {
            return false;
        } else if (serverMode == -1) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // An odd version code means staging: 41 % 2 gives 1, 40 gives 0. If the lookup
                // fails the value stays -1, the call returns false, and the lookup is tried again
                // on the next call.
                serverMode = packageInfo.versionCode % 2;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return serverMode == 1;
    }

    private static boolean isGooglePlayAvailable(Context context) {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return ConnectionResult.SUCCESS == status;
    }

    private static void switchServer(Context context, boolean isUseRelease) {
        // Without Play services, the unregister event goes out over RxBus after one second. new
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one.
        if (isGooglePlayAvailable(context)) {
            Intent intent = new Intent(context, GcmBindDeleteIntentService.class);
            context.startService(intent);

        } else {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RxBus.getInstance().post(new BusGcmUnregister());
                }
            }, 1000);
        }

        if (isUseRelease) {
            UrlFactory.useProductionServers(context);
            ToastUtils.makeText(context, Toast.LENGTH_SHORT, "RELEASE 서버로 변경되었습니다.").show();
        } else {
            UrlFactory.useBetaServers(context);
            ToastUtils.makeText(context, Toast.LENGTH_SHORT, "STAGING 서버로 변경되었습니다.").show();
        }

        // Logging out and resetting the managers after the URL switch keeps data from the old
        // backend from being used against the new one.
        UserManager.getInstance().logout(context);
        LikesManager.getInstance().clearCache();
        BlockManager.getInstance().reset();
        FollowManager.getInstance().resetData();

        NotificationListenerService.cancelAllNotifications(context);

        // With a context that is not an activity, the servers and state still change but no
        // restart happens.
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;

            ActivityCompat.finishAffinity(activity);
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
    }
}
