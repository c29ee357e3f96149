/*
 * Permission and storage checks that TextActivity runs before it reads the shared picture.
 */
package com.obnovo.hdwallpaper.Text;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnovo.hdwallpaper.R;

final class TextStaticUtils {
    /**
     * Returns true if the permission is already available; otherwise requests it and returns false.
     */
    static boolean requestPermission(Activity activity, String permission, int requestCode) {
        // Below Android M, permissions are granted at install time, so there is nothing to ask
        // for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The answer arrives in the activity's onRequestPermissionsResult with this request code.
        activity.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }

    static boolean checkExternalStorage(Context context) {
        // Any state other than MEDIA_MOUNTED counts as unavailable, including a card mounted
        // read-only; an alert is shown and false is returned.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title(android.R.string.dialog_alert_title);
            builder.content(R.string.sdcard_error);
            builder.positiveText(R.string.ok);
            builder.show();
            return false;
        }
        return true;
    }

}
