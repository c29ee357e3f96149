/*
 * Sends statistics posts whose replies are never read: each static method gathers values such as
 * the app version name and the installation id, builds the URL and parameter map through
 * UrlFactory and ParamFactory, and hands them to Requests with null success and error listeners.
 * Three methods post to the same launch URL with different parameter sets, and only reportStart
 * can send as a signed-in user. Only reportDevice catches exceptions; the others let a failure
 * from the lookups or the request call reach the caller.
 */
package com.obnovo.hdwallpaper.spirit.system;

import android.content.Context;
import android.text.TextUtils;

import com.obnovo.commons.Installation;
import com.obnovo.commons.utils.PackageUtils;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.data.Link;
import com.obnovo.hdwallpaper.spirit.manager.ContextManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import java.util.HashMap;

public final class AsyncStats {

    /**
     * Any exception from the version lookup, the installation id or the request call is swallowed,
     * so a failure here never reaches the caller and nothing is sent.
     */
    public static void reportDevice(Context context) {
        try {
            String version = PackageUtils.getVersionName(context);
            String uuid = Installation.getInstallationId(context);
            Requests.requestByPostGuest(
                    UrlFactory.statsLaunchUrl(),
                    ParamFactory.paramsForVersionSession(version, uuid, "and_phone"),
                    Empty.class,
                    null,
                    null);
        } catch (Exception ignored) {
        }
    }

    public static void reportRootUrl(Context context, String rootUrl) {
        String uuid = Installation.getInstallationId(context);
        Requests.requestByPostGuest(
                UrlFactory.getRootUrlStatsUrl(),
                ParamFactory.rootUrlStatsParams(uuid, rootUrl),
                Empty.class,
                null,
                null);
    }

    /**
     * The link's type and order are sent with the background's uuid; background and link must be
     * non-null, since their getters are called directly.
     */
    public static void reportBackgroundLink(Background background, Link link) {
        String type = link.getType();
        int order = link.getOrder();
        Requests.requestByPostGuest(
                UrlFactory.statsLinkUrl(),
                ParamFactory.paramsForImageOrder(background.getUuid(), type, order),
                Empty.class,
                null,
                null);
    }

    /**
     * Unlike reportBackgroundLink, no order is sent, and the gallery is identified by getId rather
     * than by a uuid.
     */
    public static void reportGalleryLink(Gallery gallery, Link link) {
        String type = link.getType();
        Requests.requestByPostGuest(
                UrlFactory.statsGalleryLinkUrl(),
                ParamFactory.paramsForGalleryType(gallery.getId(), type),
                Empty.class,
                null,
                null);
    }

    /**
     * Only the background's uuid is sent; no installation id or version goes with it.
     */
    public static void reportBackground(Background background) {
        String id = background.getUuid();
        Requests.requestByPostGuest(
                UrlFactory.statsBackgroundsDetailUrl(),
                ParamFactory.paramsForImageId(id),
                Empty.class,
                null,
                null);
    }

    /**
     * Posts to the same launch URL as reportDevice with the same version, installation id and
     * platform string, plus the int unixtime passed through unconverted.
     */
    public static void reportDeviceTime(Context context, int unixtime) {
        String version = PackageUtils.getVersionName(context);
        String uuid = Installation.getInstallationId(context);
        Requests.requestByPostGuest(
                UrlFactory.statsLaunchUrl(),
                ParamFactory.deviceTimeStatsParams(version, uuid, "and_phone", unixtime),
                Empty.class,
                null,
                null);
    }

    /**
     * countryCode is passed on as given. The region from ContextManager falls back to "UNKNOWN"
     * when empty, so the region parameter is never empty.
     */
    public static void reportStart(Context context, String countryCode) {
        String region = ContextManager.getInstance().getCountryCode();
        if (TextUtils.isEmpty(region)) {
            region = "UNKNOWN";
        }
        String appLanguage = ContextManager.getInstance().getLanguage();

        // The map is built once and used by both branches, so guest and signed-in launches send
        // the same fields; here the reply type is Object rather than Empty.
        HashMap<String, Object> params = ParamFactory.startStatsParams(countryCode, region, appLanguage);
        // signed-in users send the request with their credentials
        if (TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            Requests.requestByPostGuest(
                    UrlFactory.statsLaunchUrl(),
                    params,
                    Object.class,
                    null,
                    null);
        } else {
            Requests.requestByPostAuth(
                    UrlFactory.statsLaunchUrl(),
                    params,
                    Object.class,
                    null,
                    null);
        }
    }

    /**
     * Reports a finished background download, with the installation id as the session.
     */
    public static void reportBackgroundDownload(Context context, String imageId) {
        String uuid = Installation.getInstallationId(context);
        Requests.requestByPostGuest(
                UrlFactory.statsBackgroundsDownloadUrl(),
                ParamFactory.paramsForSessionImage(uuid, imageId),
                Empty.class,
                null,
                null);
    }

    /**
     * Reports how many times the live wallpaper was shown since the last report.
     */
    public static void reportLiveWallpaperShowCount(Context context, int count) {
        String version = PackageUtils.getVersionName(context);
        String uuid = Installation.getInstallationId(context);
        Requests.requestByPostGuest(
                UrlFactory.statsLiveWallpaperUrl(),
                ParamFactory.paramsForVersionCount(version, uuid, "and_phone", count),
                Empty.class,
                null,
                null);
    }

    /**
     * Response class for the posts whose reply is never read, since their listeners are null.
     */
    public static class Empty {
    }

}
