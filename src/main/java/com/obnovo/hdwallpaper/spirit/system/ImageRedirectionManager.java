/*
 * Keeps one process-wide choice of image host: loadRedirection fills the fields from preferences
 * and, when the cached values are a day old or missing, fetches new ones from the server and saves
 * them back, while redirectUrl rewrites image URLs with whatever values are current. The fields
 * are shared between the synchronized loadRedirection, the network callbacks and the
 * unsynchronized redirectUrl. While the fetching flag is set, loadRedirection returns at once.
 */
package com.obnovo.hdwallpaper.spirit.system;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.utils.ActivityUtils;
import com.obnovo.hdwallpaper.spirit.data.ImageRedirectionData;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import java.util.concurrent.TimeUnit;

public class ImageRedirectionManager {

    private static final ImageRedirectionManager instance = new ImageRedirectionManager();

    /**
     * Set by every call that passes the guard, whether or not a fetch starts; only a null response
     * or a request error clears it, and neither does so when the activity is finishing.
     */
    boolean fetching = false;
    boolean routingEnabled = false;
    String defaultHost = null;
    String preferenceHost = null;

    /**
     * Epoch milliseconds of the last fetch start, read back from preferences on each
     * loadRedirection.
     */
    private long lastCheckTime = 0;

    public static ImageRedirectionManager getInstance() {
        return instance;
    }

    private ImageRedirectionManager() {
    }

    public synchronized void loadRedirection(final Activity activity) {
        if (fetching)
            return;

        routingEnabled = PreferencesManager.getInstance().isImageRedirection(activity);

        defaultHost = PreferencesManager.getInstance().getImageDefaultUrl(activity);
        preferenceHost = PreferencesManager.getInstance().getImageRedirectionUrl(activity);
        lastCheckTime = PreferencesManager.getInstance().getImageRedirectionLastAt(activity);

        long interval = System.currentTimeMillis() - lastCheckTime;

        fetching = true;

        //if have no cached data or 1 day passed
        if (interval >= TimeUnit.DAYS.toMillis(1) ||
                TextUtils.isEmpty(defaultHost) ||
                TextUtils.isEmpty(preferenceHost)) {
            // The check time is stored before the request is sent, so the one-day check counts
            // from the last fetch whatever its outcome. A check 25 hours ago gives 90,000,000 ms,
            // which is at least 86,400,000, so a fetch starts.
            PreferencesManager.getInstance().setImageRedirectionLastAt(activity, System.currentTimeMillis());

            // The background step only queues the Volley GET; results arrive through the
            // listeners, not through the task's return value.
            new AsyncTask<Void, Void, Object>() {
                @Override
                protected Object doInBackground(Void... params) {
                    Requests.requestByGet(
                            UrlFactory.imageRedirectionUrl(),
                            ImageRedirectionData.class,
                            new Response.Listener<ImageRedirectionData>() {
                                @Override
                                public void onResponse(ImageRedirectionData response) {
                                    // For a finishing activity the response is dropped without
                                    // touching the fields, the preferences or the fetching flag.
                                    if (ActivityUtils.isFinishing(activity))
                                        return;

                                    if (response == null) {
                                        fetching = false;
                                        return;
                                    }

                                    // The three values are applied in memory first and then
                                    // written to preferences, so a later loadRedirection reads
                                    // them back, even after a restart.
                                    routingEnabled = response.getNeedRouting();
                                    defaultHost = response.getDefaultHost();
                                    preferenceHost = response.getPreferenceHost();
                                    PreferencesManager.getInstance().setImageRedirection(activity, routingEnabled);
                                    PreferencesManager.getInstance().setImageDefaultUrl(activity, defaultHost);
                                    PreferencesManager.getInstance().setImageRedirectionUrl(activity, preferenceHost);
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (ActivityUtils.isFinishing(activity))
                                        return;

                                    fetching = false;
                                }
                            });

                    return null;
                }
            }
                    .execute();
        }
    }

    /**
     * Replaces every occurrence of defaultHost in url with preferenceHost, only when routing is on
     * and both hosts are non-empty; otherwise url is returned unchanged.
     */
    public String redirectUrl(String url) {
        if (routingEnabled &&
                !TextUtils.isEmpty(defaultHost) &&
                !TextUtils.isEmpty(preferenceHost)) {
            url = url.replace(defaultHost, preferenceHost);
        }
        return url;
    }
}
