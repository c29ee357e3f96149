/*
 * Gathers per-device context once at startup (country code, language, screen resolution, client id
 * and app version) and serves it through getters that return null until init has run. The country
 * is taken from the SIM, then from the network, then from an asynchronous IP lookup. The ad-count
 * fetch runs only once a country code is known, so on the IP path it waits for that lookup's
 * response. The weather key is requested only when preferences hold none. Failures are caught and
 * either logged or ignored, leaving empty or null values instead of exceptions.
 */
package com.obnovo.hdwallpaper.spirit.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.request.volley.RequestManager;
import com.obnovo.commons.utils.JsonUtils;
import com.obnovo.hdwallpaper.spirit.data.CountryAdCount;
import com.obnovo.hdwallpaper.spirit.data.WeatherApiKey;
import com.obnovo.hdwallpaper.spirit.firebasecrash.FirebaseCrashLog;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class ContextManager {

    /**
     * Created eagerly with the class. Its fields stay null until init fills them.
     */
    private static final ContextManager INSTANCE = new ContextManager();

    private ContextManager() { }

    public static ContextManager getInstance() {
        return INSTANCE;
    }

    /**
     * Holds the package versionCode as text, for example 123 becomes "123". It stays null if the
     * package lookup throws.
     */
    private String appVersion;
    /**
     * A two-letter uppercase code such as "US", or empty. On the IP fallback path it is
     * overwritten later from the response callback.
     */
    private String countryCode;
    private String language;
    private String screenResolution;
    private String clientId;

    public void init(Context context) {
        countryCode = detectCountryCode(context);

        // No country from SIM or network: fall back to an IP-based lookup
        if(TextUtils.isEmpty(countryCode)) {

            @SuppressWarnings("Anonymous2MethodRef")
            Response.Listener<String> successListener = new Response.Listener<String>() {

                public void onResponse(String response) {
                    try {
                        // The lookup's "countryCode" field is uppercased and stored. fetchAdCounts
                        // is called only here on this path, so the ad request carries the
                        // looked-up code. A parse failure leaves countryCode empty and skips the
                        // ad fetch.
                        countryCode = JsonUtils.INSTANCE.readTree(response).get("countryCode").asText().toUpperCase();
                        fetchAdCounts(context);

                    } catch (Exception ignored) { }
                }
            };

            // No error listener is passed, so a failed lookup leaves countryCode empty and fetches
            // no ad counts. Caching is turned off so every init sends a fresh request.
            Request<String> request = new StringRequest("http://ip-api.com/json", successListener, null);
            request.setShouldCache(false);
            RequestManager.getInstance().add(request);

        } else {
            fetchAdCounts(context);
        }

        language = detectLanguage(context);
        if(language == null) {
            language = "";
        }

        screenResolution = detectScreenResolution(context);
        if(screenResolution == null) {
            screenResolution = "";
        }

        // Read from PreferencesManager each time init runs.
        clientId = PreferencesManager.getInstance().getClientId(context);


        fetchWeatherKey(context);

        try {
            appVersion = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionCode);
        } catch (Exception ignored) {

        }
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLanguage() {
        return language;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    /**
     * getRawOffset leaves out daylight saving, and the conversion truncates toward zero. For
     * example, +5:30 (19,800,000 ms) gives 5, and -3:30 gives -3.
     */
    public long getTimeZoneOffsetHours() {
        GregorianCalendar calendar = new GregorianCalendar();
        TimeZone timeZone = calendar.getTimeZone();
        int milliSecondOffset = timeZone.getRawOffset();
        return TimeUnit.HOURS.convert(milliSecondOffset, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns false before init or when the country is unknown.
     */
    public boolean isChinaCountry() {
        if(countryCode != null) {
            return countryCode.equalsIgnoreCase("CN");
        }

        return false;
    }

    /**
     * && binds tighter than ||, so this is true for a CN country code, or for a default locale
     * whose language is zh and whose country is CN. A zh_TW locale with a US SIM gives false.
     */
    public boolean isChinese() {
        return isChinaCountry()
            || Locale.getDefault().getLanguage().equalsIgnoreCase("zh")
            && Locale.getDefault().getCountry().equalsIgnoreCase("CN");
    }

    /**
     * Prefers the SIM country over the network country, and accepts only values of exactly two
     * characters. Returns "" when neither qualifies or when any call throws, for example when no
     * telephony service is returned.
     */
    private String detectCountryCode(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountryCode = telephonyManager.getSimCountryIso();
            if(simCountryCode != null && simCountryCode.length() == 2) {
                return simCountryCode.toUpperCase(Locale.US);
            }

            String networkCountryCode = telephonyManager.getNetworkCountryIso();
            if(networkCountryCode != null && networkCountryCode.length() == 2) {
                return networkCountryCode.toUpperCase(Locale.US);
            }

        } catch (Exception ignored) { }

        return "";
    }

    /**
     * Ignores context. Returns the default locale's language in lowercase, for example "en".
     */
    private String detectLanguage(@SuppressWarnings("UnusedParameters") Context context) {
        try {
            return Locale.getDefault().getLanguage().toLowerCase();

        } catch (Exception e) {
            return "";
        }
    }

    private String detectScreenResolution(Context context) {
        try {
            Point displaySize = DisplayManager.getInstance().getRealSize(context);
            // Locale.US keeps the digits ASCII whatever the device locale is, for example
            // "1080x2340".
            return String.format(Locale.US, "%dx%d", displaySize.x, displaySize.y);

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fetches ad counts for the current countryCode at most once a day, with the limit held in a
     * preference timestamp. On success it stores the download and image counts and moves the next
     * allowed time one day ahead. A bad response body or a network error stores defaults of 5 and
     * 20 and resets the time to 0, so the next init requests again. Example: a success at 10:00
     * blocks further requests until 10:00 the next day.
     */
    private void fetchAdCounts(final Context context) {
        try {
            final long currentTime = System.currentTimeMillis();
            final long afterTime = PreferencesManager.getInstance().getAdRequestAfterOneDayTime(context);

            // 0 means the counts were never fetched or the last attempt failed. Otherwise a
            // request is allowed only once the stored time has passed.
            final boolean canRequest = afterTime == 0L || afterTime <= currentTime;
            if(!canRequest) {
                return;
            }

            Response.Listener<CountryAdCount> successListener = new Response.Listener<CountryAdCount>() {

                public void onResponse(CountryAdCount response) {
                    try {
                        long requestedAdAfterOneDay = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1);

                        PreferencesManager.getInstance().setAdCountryCountDownload(context, response.getNumbersOfDownloads());
                        PreferencesManager.getInstance().setCountryCountAdList(context, response.getNumbersOfImages());
                        PreferencesManager.getInstance().setAdRequestAfterOneDayTime(context, requestedAdAfterOneDay);

                    } catch (Exception e) {
                        PreferencesManager.getInstance().setAdCountryCountDownload(context, 5);
                        PreferencesManager.getInstance().setCountryCountAdList(context, 20);
                        PreferencesManager.getInstance().setAdRequestAfterOneDayTime(context, 0);
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    try {
                        PreferencesManager.getInstance().setAdCountryCountDownload(context, 5);
                        PreferencesManager.getInstance().setCountryCountAdList(context, 20);
                        PreferencesManager.getInstance().setAdRequestAfterOneDayTime(context, 0);
                        FirebaseCrashLog.logVolleyError(error);

                    } catch (Exception ignored) { }
                }
            };

            // Reads countryCode when the call is made, which is why init calls this only after a
            // code has been set.
            String countryUrl = UrlFactory.countryAdCountUrl(countryCode);
            Requests.requestByGet(countryUrl, CountryAdCount.class, successListener, errorListener);

        } catch (Exception e) {
            FirebaseCrashLog.logException(e);
        }
    }

    public String getAppVersion() {
        return appVersion;
    }


    /**
     * Requests a weather API key through a guest PUT with no body, but only when the stored key is
     * null or empty. Once a key has been saved, later calls do nothing. Success stores the key in
     * preferences, and any failure is logged to crash reporting.
     */
    public void fetchWeatherKey(final Context context) {
        try {
            String apiKey = PreferencesManager.getInstance().getWatchfaceWeatherApiKey(context);

            if(apiKey == null || (apiKey != null && apiKey.length() <= 0)) {

                Response.Listener<WeatherApiKey> successListener = new Response.Listener<WeatherApiKey>() {
                    public void onResponse(WeatherApiKey response) {

                        try {
                            PreferencesManager.getInstance().setWatchfaceWeatherApiKey(context, response.getWeatherKey());

                        } catch (Exception e) {
                            FirebaseCrashLog.logMessage("ContextManager findWeatherKey onResponse Exception");
                            FirebaseCrashLog.logException(e);
                        }
                    }
                };

                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        try {
                            FirebaseCrashLog.logMessage("ContextManager findWeatherKey onErrorResponse Exception");
                            FirebaseCrashLog.logVolleyError(error);
                            FirebaseCrashLog.logException(error);
                        } catch (Exception ignored) { }
                    }
                };

                String weatherKeyUrl = UrlFactory.weatherApiKeyUrl();
                Requests.requestByPutGuest(weatherKeyUrl, null, WeatherApiKey.class, successListener, errorListener);
            }
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("ContextManager findWeatherKey Exception");
            FirebaseCrashLog.logException(e);
        }
    }

    public String getClientId() {
        return clientId;
    }
}
