package com.obnovo.hdwallpaper.coverslider.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obnovo.hdwallpaper.coverslider.R;
import com.obnovo.hdwallpaper.coverslider.db.CoverDBUtil;
import com.obnovo.hdwallpaper.coverslider.receiver.CoverReceiver;
import com.obnovo.hdwallpaper.coverslider.service.CoverService;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

import java.io.File;
import java.util.Random;

/**
 * Helpers of the cover: the network it may download over, its stored files, its window and the
 * look of a few of its views.
 */
public final class CoverUtils {

    private static final Random random = new Random();

    private CoverUtils() {
    }

    /**
     * CoverConst.NETWORK_ERROR (0) without a connection, NETWORK_WIFI (1) on Wi-Fi or any other
     * network that is not mobile data, NETWORK_MOBILE (2) on mobile data.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return CoverConst.NETWORK_ERROR;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? CoverConst.NETWORK_MOBILE : CoverConst.NETWORK_WIFI;
    }

    /**
     * A stored file is usable when it exists and is not empty.
     */
    public static boolean isFileValid(String path) {
        return !TextUtils.isEmpty(path) && new File(path).length() > 0;
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The image a cover shows when none of the stored covers is usable: a copy of a cover image
     * that clearing the covers leaves in place.
     */
    public static String getFallbackPath(Context context) {
        return new File(context.getFilesDir(), "cover_fallback").getPath();
    }

    /**
     * From min up to but not including max.
     */
    public static int randomIndex(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static void setWindowFlag(Activity activity, int bits, boolean on) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (on) {
            params.flags |= bits;
        } else {
            params.flags &= ~bits;
        }
        activity.getWindow().setAttributes(params);
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A touch shows the theme's borderless ripple behind the view.
     */
    public static void applyRippleEffect(View view) {
        TypedValue value = new TypedValue();
        view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true);
        view.setBackgroundResource(value.resourceId);
    }

    /**
     * The avatar shows a plain circle until its image loads.
     */
    public static void setupAvatarView(ImageView imageView) {
        imageView.setImageResource(R.drawable.circle_bg_normal);
    }

    /**
     * Turns the cover off as its switch in the settings does, without the switch's messages.
     */
    public static void disableCover(Context context) {
        PreferencesManager.getInstance().setUseCover(context, false);
        PreferencesManager.getInstance().setCoverDownloadState(context, false);
        PreferencesManager.getInstance().setCoverDownIdx(context, 0);

        CoverDBUtil.clearCovers();
        CoverReceiver.notifyCoversCleared(context);

        context.stopService(new Intent(context, CoverService.class));
        CoverReceiver.scheduleCoverUpdate(context, false, false);
    }
}
