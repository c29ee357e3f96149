/*
 * Settings row that deletes cached files in the background when tapped and confirms with a short
 * toast. The task removes both the internal cache directory and the app's external files
 * directory. The toast appears afterwards only while the hosting activity is neither destroyed nor
 * finishing.
 */
package com.obnovo.hdwallpaper.preference;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.widget.Toast;

import com.obnovo.commons.AsyncProcess;
import com.obnovo.commons.utils.ActivityUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;

import java.io.File;

import org.apache.commons.io.FileUtils;

public final class ClearCacheScreen extends Preference {

    public ClearCacheScreen(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);

    }

    /**
     * onPostExecute does not look at the boolean that doInBackground returns, so the same toast
     * appears whatever the deletion outcome.
     */
    private void clearCache(final Activity activity) {
        new AsyncProcess<Void, Void, Object>() {

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                // Together with the next check, this prevents a toast for an activity that was
                // destroyed or began closing while the task ran.
                if (ActivityUtils.isDestroyed(activity)) return;
                if (activity.isFinishing()) return;
                ToastUtils.makeText(activity, Toast.LENGTH_SHORT, R.string.p_clear_cache_toast).show();
            }

            @Override
            protected Object doInBackground(Void... params) {
                File cacheDir = activity.getCacheDir();
                File glideCacheDir = activity.getExternalFilesDir(null);

                // both directories are cleared, whether or not the first one was
                return FileUtils.deleteQuietly(cacheDir) & FileUtils.deleteQuietly(glideCacheDir);
            }

        }.start(activity, R.string.processing);
    }

    @Override
    protected void onClick() {
        Context context = getContext();
        // Only an activity host can run the task; any other context ignores the tap.
        if (context instanceof Activity) {
            clearCache((Activity) context);
        }
    }

}
