/*
 * Settings row that measures how much disk space cached files take and reports it in a dialog. A
 * tap from an activity host starts a background task that adds the size of the internal cache
 * directory to that of the app's external files directory. Back on the main thread, the task
 * formats the total and shows it, unless the activity has been destroyed meanwhile.
 */
package com.obnovo.hdwallpaper.preference;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnovo.commons.AsyncProcess;
import com.obnovo.commons.utils.ActivityUtils;
import com.obnovo.commons.utils.StringUtils;
import com.obnovo.hdwallpaper.R;

import java.io.File;

import org.apache.commons.io.FileUtils;

public final class CheckCacheScreen extends Preference {

    public CheckCacheScreen(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);

    }

    /**
     * Runs through AsyncProcess, started with the processing message; doInBackground computes the
     * byte total and onPostExecute receives it.
     */
    private void calculateCacheSize(final Activity activity) {
        new AsyncProcess<Void, Void, Long>() {

            @Override
            protected void onPostExecute(Long cacheSize) {
                super.onPostExecute(cacheSize);

                // The task can outlive the screen, so a dialog is only built for an activity that
                // still exists.
                if (ActivityUtils.isDestroyed(activity)) return;
                // Turns the byte count into a readable string; for example, 2,500,000 bytes
                // divided by 1,048,576 rounds down to 2, so it becomes "2 MB".
                String sizeString = FileUtils.byteCountToDisplaySize(cacheSize);
                MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                builder.title(R.string.p_check_cache_dialog_title);
                builder.content(R.string.p_check_cache_dialog_message, sizeString);
                builder.positiveText(R.string.ok);
                builder.show();

            }

            @Override
            protected Long doInBackground(Void... params) {
                File cacheDir = activity.getCacheDir();
                File glideCacheDir = activity.getExternalFilesDir(null);

                long cacheSize = FileUtils.sizeOfDirectory(cacheDir);
                // Only the external directory is guarded: if sizing it throws, for instance when
                // that directory is unavailable, the internal cache size alone is returned.
                try {
                    return cacheSize + FileUtils.sizeOfDirectory(glideCacheDir);
                } catch (Exception e) {
                    return cacheSize;
                }
            }

        }.start(activity, R.string.processing);
    }

    @Override
    protected void onClick() {
        Context context = getContext();
        // Outside an activity the tap does nothing, since both the task and the dialog need one.
        if (context instanceof Activity) {
            calculateCacheSize((Activity) context);
        }
    }

}
