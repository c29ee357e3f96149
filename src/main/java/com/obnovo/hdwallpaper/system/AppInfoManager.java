/*
 * Sends device information (a platform string, the app version and the time-zone offset) to the
 * server about once a day: reportPeriodically compares now with the stored time of the last
 * successful report, and sendAppInfo posts the data and stores a new time only when a response
 * arrives.
 */
package com.obnovo.hdwallpaper.system;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.hdwallpaper.Application;
import com.obnovo.hdwallpaper.spirit.manager.ContextManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

public final class AppInfoManager {
    private static final AppInfoManager instance = new AppInfoManager();

    private AppInfoManager() {

    }

    public static AppInfoManager getInstance() {
        return instance;
    }

    public void reportPeriodically() {
        Context context = Application.getAppContext();

        long lastTime = PreferencesManager.getInstance().getAppInfoReportTime(context);
        long diff = System.currentTimeMillis() - lastTime;
        // The threshold is 86,400,000 ms and the test is strict, so a report exactly one day old
        // waits for the next call.
        if (diff > 1000 * 60 * 60 * 24) {
            sendAppInfo();
        }
    }

    public void sendAppInfo() {
        try {
            final Context context = Application.getAppContext();

            String appVersion = ContextManager.getInstance().getAppVersion();
            long timezone = ContextManager.getInstance().getTimeZoneOffsetHours();

            String timezoneGMT;
            // A positive offset gets a plus sign: 9 becomes +9, while -5 stays -5 and 0 stays 0.
            if (timezone > 0) {
                timezoneGMT = "+" + timezone;
            } else {
                timezoneGMT = String.valueOf(timezone);
            }

            Requests.requestByPostGuest(
                    UrlFactory.appInfoUrl(),
                    ParamFactory.paramsForDeviceInfo("AOS", appVersion, timezoneGMT),
                    Object.class,
                    new Response.Listener<Object>() {
                        @Override
                        public void onResponse(Object response) {
                            // The time is stored only on success, so after an error the next
                            // reportPeriodically call tries again.
                            PreferencesManager.getInstance().setAppInfoReportTime(context, System.currentTimeMillis());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
