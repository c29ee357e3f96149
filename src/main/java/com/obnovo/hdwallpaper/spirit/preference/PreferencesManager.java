/*
 * Keeps the app's settings and small state values in the default SharedPreferences, reached
 * through one eagerly created shared instance. Each accessor is tied to a fixed string key.
 * Getters return a default when the key is absent, and setters write with apply(), so the
 * in-memory value changes at once while the disk write runs in the background. Ad contents are
 * kept as one JSON string under a single key; lookups scan it, and each change rewrites it whole.
 * Grouped watch-face setters put several keys into one editor so they are committed together, and
 * a client id is generated once and then reused.
 */
package com.obnovo.hdwallpaper.spirit.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.obnovo.commons.utils.DeviceUtils;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PreferencesManagerKey to pick up shared key constants such as KEY_SIGN_IN_REQUIRED.
 * Callers reach the single shared object through getInstance.
 */
public final class PreferencesManager implements PreferencesManagerKey {

    /**
     * Created when the class loads, so getInstance never returns null. The object holds no
     * preferences until the first accessor runs.
     */
    private static final PreferencesManager instance = new PreferencesManager();

    /**
     * Filled on first use by getPreferences, which every accessor calls. After that it stays set
     * for the life of the process.
     */
    private SharedPreferences preferences;

    public static PreferencesManager getInstance() {
        return instance;
    }

    /**
     * Lazy lookup: the preferences found with the first call's context are cached. Contexts passed
     * on later calls only satisfy the signature and play no part in which file is read.
     */
    private SharedPreferences getPreferences(final Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return preferences;
    }

    // Ad contents are stored as a JSON array of {"k": key, "v": value} objects.
    private HashMap<String, String> getAdContentsMap(Context context) {
        // A missing key yields an empty map. If parsing fails partway, entries copied before the
        // failure stay in the map and the rest are left out. A rewrite by removeAdContent or
        // putAdContent then stores only those entries.
        String str = getPreferences(context).getString("KEY_AD_CONTENTS_MAP", null);
        HashMap<String, String> map = new HashMap<>();
        if (str != null) {
            try {
                JSONArray array = new JSONArray(str);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // A later entry with a duplicate key overwrites an earlier one here, while
                    // getAdContent returns the first match. For example,
                    // [{"k":"a","v":"1"},{"k":"a","v":"2"}] maps a to 2 in this method, but
                    // getAdContent returns 1.
                    map.put(obj.getString("k"), obj.getString("v"));
                }
            } catch (JSONException e) {
                // no-op
            }
        }
        return map;
    }

    public long getInterstitialAdTime(Context context) {
        // Returns 0 until setInterstitialAdTime stores a value.
        return getPreferences(context).getLong("KEY_INTERSTITIAL_AD_TIME", 0L);
    }

    public String getLastBackground(Context context) {
        // Defaults to an empty string rather than null, so callers get a non-null value even
        // before setLastBackground runs.
        return getPreferences(context).getString("KEY_LAST_BACKGROUND", "");
    }

    public long getLastBootTime(Context context) {
        return getPreferences(context).getLong("KEY_LAST_BOOT_TIME", 0L);
    }

    /**
     * Each of the three sync timestamps returns 0 until its matching setter stores a value.
     */
    public long getSyncFollowerLastTime(Context context) {
        return getPreferences(context).getLong("KEY_SYNC_FOLLOWER_LAST_TIME", 0L);
    }

    public long getSyncFollowingLastTime(Context context) {
        return getPreferences(context).getLong("KEY_SYNC_FOLLOWING_LAST_TIME", 0L);
    }

    public long getSyncLikesLastTime(Context context) {
        return getPreferences(context).getLong("KEY_SYNC_LIKES_LAST_TIME", 0L);
    }

    /**
     * The four live-watch values are written in this class only through setLiveWatchInfo, which
     * sets them in one editor. These getters read them one at a time. The three strings return
     * null when unset.
     */
    public String getLiveWatchBackgroundUrl(Context context) {
        return getPreferences(context).getString("KEY_WATCHFACE_SET_AS_WALLPAPER_LIVEWATCH_BACKGROUND_URL", null);
    }

    public String getLiveWatchDownloadUuid(Context context) {
        return getPreferences(context).getString("KEY_WATCHFACE_SET_AS_WALLPAPER_LIVEWATCH_DOWNLOAD_UUID", null);
    }

    public String getLiveWatchLdwUrl(Context context) {
        return getPreferences(context).getString("KEY_WATCHFACE_SET_AS_WALLPAPER_LIVEWATCH_LDW_URL", null);
    }

    public boolean isLiveWatchWeather(Context context) {
        // Defaults to false, which matches what setLiveWatchInfo stores when it is given isWeather
        // false.
        return getPreferences(context).getBoolean("KEY_WATCHFACE_SET_AS_WALLPAPER_LIVEWATCH_ISWEATHER", false);
    }

    public String getMultiWallpaperData(Context context) {
        // Returns null when unset. The content of the string is whatever setMultiWallpaperData was
        // given; it is not parsed here.
        return getPreferences(context).getString("KEY_MULTI_WALLPAPER_DATA", null);
    }

    public int getMultiWallpaperIndex(Context context) {
        // The index and limit both default to 0 and are stored as plain ints with no range check,
        // so any bound between them is up to the caller.
        return getPreferences(context).getInt("KEY_MULTI_WALLPAPER_INDEX", 0);
    }

    public int getMultiWallpaperLimit(Context context) {
        return getPreferences(context).getInt("KEY_MULTI_WALLPAPER_LIMIT", 0);
    }

    public int getMultiWallpaperType(Context context) {
        // Despite the IS in its name, this key holds an int, separate from the boolean
        // KEY_IS_MULTI_WALLPAPER. Writing a boolean under this key would make getInt throw
        // ClassCastException.
        return getPreferences(context).getInt("KEY_IS_MULTI_WALLPAPER_TYPE", 0);
    }

    public String getOgqTextBeta(Context context) {
        return getPreferences(context).getString("KEY_OGQ_TEXT_BETA", "");
    }

    public boolean isShowPermissionGuide(Context context) {
        // Defaults to false, unlike the gallery guides further down, which default to true.
        return getPreferences(context).getBoolean("KEY_SHOW_PERMISSION_GUIDE", false);
    }

    public int getPopularMode(Context context) {
        return getPreferences(context).getInt("KEY_POPULAR_MODE", 0);
    }

    public String getPopupCloseInfos(Context context) {
        // The two close-info strings default to empty, and they are stored and returned exactly as
        // the caller's setter passed them.
        return getPreferences(context).getString("KEY_POPUP_CLOSE_INFOS", "");
    }

    public String getWatchfaceBackgroundFilePath(Context context) {
        try {
            // getString throws ClassCastException when the key holds a non-string value. The catch
            // turns that case into null, the same result as an absent key.
            return getPreferences(context).getString("KEY_WATCHFACE_SET_AS_WALLPAPER_BACKGROUND_FILE_PATH", null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns a boxed Boolean, but never null: value starts as false and is replaced only by a
     * successful read. The key is also written by setWatchfacePreviewSetInfo and
     * setWatchfaceSetInfo.
     */
    public Boolean isWatchfaceSetAsWallpaper(Context context) {
        boolean value = false;
        try {
            value = getPreferences(context).getBoolean("KEY_WATCHFACE_SET_AS_WALLPAPER", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public String getWatchfaceLdwFilePath(Context context) {
        try {
            // Like the background path getter, this maps any read failure to null.
            return getPreferences(context).getString("KEY_WATCHFACE_SET_AS_WALLPAPER_LDW_FILE_PATH", null);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isShowGalleryPremiumInfo(Context context) {
        // Defaults to true, so the info counts as due until setShowGalleryPremiumInfo(false) is
        // stored.
        return getPreferences(context).getBoolean("KEY_SHOW_GALLERY_PREMIUM_INFO", true);
    }

    public long getSplashUpdateTime(Context context) {
        // Returns 0 until setSplashUpdateTime stores a value.
        return getPreferences(context).getLong("KEY_SPLASH_UPDATE_TIME", 0L);
    }

    public String getTopBannerCloseInfos(Context context) {
        return getPreferences(context).getString("KEY_TOP_BANNER_CLOSE_INFOS", "");
    }

    public boolean isShowUploadLicenseGuide(Context context) {
        return getPreferences(context).getBoolean("KEY_SHOW_UPLOAD_LICENSE_GUIDE", false);
    }

    public String getVideoDownloadUuid(Context context) {
        // The download and preview UUID strings return null until their setters store them.
        return getPreferences(context).getString("KEY_VIDEO_DOWNLOAD_UUID", null);
    }

    public String getVideoPreviewUuid(Context context) {
        return getPreferences(context).getString("KEY_VIDEO_PREVIEW_UUID", null);
    }

    public void setAppInfoReportTime(Context context, long value) {
        // Stores the time raw; getAppInfoReportTime reads it back and returns 0 when unset.
        getPreferences(context).edit().putLong("KEY_APP_INFO_REPORT_TIME", value).apply();
    }

    public String getVideoWallpaperPrevUrl(Context context) {
        return getPreferences(context).getString("KEY_VIDEO_WALLPAPER_PREV_URL", null);
    }

    public void setCoverUsedDate(Context context, String value) {
        // Read back by getCoverUsedDate, which returns an empty string when unset.
        getPreferences(context).edit().putString("KEY_COVER_USED_DATE", value).apply();
    }

    public String getVideoWallpaperUrl(Context context) {
        return getPreferences(context).getString("KEY_VIDEO_WALLPAPER_URL", null);
    }

    public int getAttachTabIndex(Context context) {
        return getPreferences(context).getInt("KEY_ATTACH_TAB_INDEX", 0);
    }

    public String getWatchfacePreviewLdwFileName(Context context) {
        try {
            // This key has three writers: setWatchfacePreviewLdwFileName,
            // setWatchfacePreviewSetInfo and setWatchfaceSetInfo. The last write wins.
            return getPreferences(context).getString("KEY_WATCHFACE_PREVIEW_SET_INFO_LDWFILENAME", null);
        } catch (Exception e) {
            return null;
        }
    }

    public void setCoverIntroShown(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_COVER_INTRO_SHOWN", value).apply();
    }

    public String getWatchfaceLdwFileName(Context context) {
        try {
            // Written in this class only by setWatchfaceSetInfo. A read failure is reported as
            // null.
            return getPreferences(context).getString("KEY_WATCHFACE_SET_INFO_LDWFILENAME", null);
        } catch (Exception e) {
            return null;
        }
    }

    public void setCoverDownIdx(Context context, int value) {
        getPreferences(context).edit().putInt("KEY_COVER_DOWN_IDX", value).apply();
    }

    public String getWatchfaceWeatherApiKey(Context context) {
        // Returns null until setWatchfaceWeatherApiKey stores a value.
        return getPreferences(context).getString("KEY_WATCHFACE_WEATHER_APIKEY", null);
    }

    public void setCoverDownloadState(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_COVER_DOWNLOAD_STATE", value).apply();
    }

    public boolean isWepickIntroShown(Context context) {
        return getPreferences(context).getBoolean("KEY_WEPICK_INTRO_SHOWN", false);
    }

    public void setCoverUsingDays(Context context, int value) {
        getPreferences(context).edit().putInt("KEY_COVER_USING_DAYS", value).apply();
    }

    public boolean isActivityNotificationMerge(Context context) {
        // Defaults to true, so merging counts as on until false is stored.
        return getPreferences(context).getBoolean("KEY_ACTIVITY_NOTIFICATION_MERGE", true);
    }

    public void setLastBackground(Context context, String value) {
        getPreferences(context).edit().putString("KEY_LAST_BACKGROUND", value).apply();
    }

    public boolean isActivityNotificationOff(Context context) {
        // Defaults to false, so notifications count as on until this flag is set.
        return getPreferences(context).getBoolean("KEY_ACTIVITY_NOTIFICATION_OFF", false);
    }

    public void setNotificationTime(Context context, long value) {
        getPreferences(context).edit().putLong("KEY_NOTIFICATION_TIME", value).apply();
    }

    public boolean isCoverIntroShown(Context context) {
        // Shares its key with setCoverIntroShown. Both must keep the same string for the flag to
        // round-trip.
        return getPreferences(context).getBoolean("KEY_COVER_INTRO_SHOWN", false);
    }

    public void setOgqTextBeta(Context context, String value) {
        getPreferences(context).edit().putString("KEY_OGQ_TEXT_BETA", value).apply();
    }

    public boolean isCoverRunSetting(Context context) {
        return getPreferences(context).getBoolean("KEY_COVER_RUN_SETTING", false);
    }

    public void setInterstitialAdFreeDialogShown(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_INTERSTITIAL_ADFREE_DIALOG_SHOWN", value).apply();
    }

    public boolean isCoverDownloadState(Context context) {
        // Shares its key with setCoverDownloadState and defaults to false.
        return getPreferences(context).getBoolean("KEY_COVER_DOWNLOAD_STATE", false);
    }

    public String getCoverUsedDate(Context context) {
        return getPreferences(context).getString("KEY_COVER_USED_DATE", "");
    }

    public boolean isGifTossWallpaper(Context context) {
        return getPreferences(context).getBoolean("KEY_IS_GIF_TOSS_WALLPAPER", false);
    }

    public int getCoverDownIdx(Context context) {
        return getPreferences(context).getInt("KEY_COVER_DOWN_IDX", 0);
    }

    public boolean isGifWallpaperSet(Context context) {
        return getPreferences(context).getBoolean("KEY_IS_GIF_WALLPAPER_SET", false);
    }

    public int getCoverImageType(Context context) {
        // The cover image type and down index are ints that default to 0 and are stored without
        // validation.
        return getPreferences(context).getInt("KEY_COVER_IMAGE_TYPE", 0);
    }

    public boolean isImageBoxFirstContact(Context context) {
        // Defaults to true, so the first-contact state holds until setImageBoxFirstContact(false)
        // is written.
        return getPreferences(context).getBoolean("KEY_IMAGE_BOX_FIRST_CONTACT", true);
    }

    public long getCoverUpdateTime(Context context) {
        return getPreferences(context).getLong("KEY_COVER_UPDATE_TIME", 0L);
    }

    public boolean isImageRedirection(Context context) {
        return getPreferences(context).getBoolean("KEY_IS_IMAGE_REDIRECTION", false);
    }

    public int getCoverUsingDays(Context context) {
        // Returns 0 until setCoverUsingDays stores a count.
        return getPreferences(context).getInt("KEY_COVER_USING_DAYS", 0);
    }

    public boolean isMultiWallpaper(Context context) {
        return getPreferences(context).getBoolean("KEY_IS_MULTI_WALLPAPER", false);
    }

    public void setVideoPreviewUuid(Context context, String value) {
        getPreferences(context).edit().putString("KEY_VIDEO_PREVIEW_UUID", value).apply();
    }

    public boolean isPreviewWeatherSystem(Context context) {
        // Uses a lowercase key without the KEY_ prefix and defaults to true. The same key is
        // written by setPreviewWeatherSystem and setWatchfacePreviewSetInfo.
        return getPreferences(context).getBoolean("preview_weather_system", true);
    }

    public void setVideoWallpaperPrevUrl(Context context, String value) {
        getPreferences(context).edit().putString("KEY_VIDEO_WALLPAPER_PREV_URL", value).apply();
    }

    public boolean isShowGallerySwipeGuide(Context context) {
        // Defaults to true, like the premium info flag.
        return getPreferences(context).getBoolean("KEY_SHOW_GALLERY_SWIPE_GUIDE", true);
    }

    public boolean isGifSetAsWallpaperChange(Context context) {
        return getPreferences(context).getBoolean("KEY_GIF_SET_AS_WALLPAPER_CHANGE", false);
    }

    public boolean isShowVideoUploadGuide(Context context) {
        return getPreferences(context).getBoolean("KEY_SHOW_VIDEO_UPLOAD_GUIDE", false);
    }

    public void setSignInRequired(Context context, boolean value) {
        // The only sign-in key taken from the PreferencesManagerKey constants rather than a
        // literal string. The setter and getter both go through it, so they stay in step.
        getPreferences(context).edit().putBoolean(KEY_SIGN_IN_REQUIRED, value).apply();
    }

    public boolean isSignInRequired(Context context) {
        return getPreferences(context).getBoolean(KEY_SIGN_IN_REQUIRED, false);
    }

    public void setSignInGuide(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_IS_SIGN_IN_GUIDE", value).apply();
    }

    public boolean isSignInGuide(Context context) {
        // Defaults to true, so the guide counts as pending until false is stored.
        return getPreferences(context).getBoolean("KEY_IS_SIGN_IN_GUIDE", true);
    }

    public String getImageDefaultUrl(Context context) {
        // The key is spelled with DAFAULT. setImageDefaultUrl uses the identical string, and the
        // two must match for the value to be found.
        return getPreferences(context).getString("KEY_IMAGE_DAFAULT_URL", "");
    }

    public boolean isUploading(Context context) {
        return getPreferences(context).getBoolean("KEY_IS_UPLOADING", false);
    }

    public void setUseCover(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_USE_COVER", value).apply();
    }

    public boolean isUseCover(Context context) {
        return getPreferences(context).getBoolean("KEY_USE_COVER", false);
    }

    public String getImageRedirectionUrl(Context context) {
        return getPreferences(context).getString("KEY_IMAGE_REDIRECTION_URL", "");
    }

    public boolean isUseNotification(Context context) {
        // Defaults to true, so notifications count as enabled before the user changes anything.
        return getPreferences(context).getBoolean("KEY_USE_NOTIFICATION", true);
    }

    public int getInterstitialAdChance(Context context) {
        return getPreferences(context).getInt("KEY_INTERSTITIAL_AD_CHANCE", 0);
    }

    public boolean isVideoWallpaperSet(Context context) {
        return getPreferences(context).getBoolean("KEY_IS_VIDEO_WALLPAPER_SET", false);
    }

    public boolean isInterstitialAdFreeDialogShown(Context context) {
        return getPreferences(context).getBoolean("KEY_INTERSTITIAL_ADFREE_DIALOG_SHOWN", false);
    }

    public boolean isWeatherSystem(Context context) {
        // Reads weather_system, which this class writes only inside setWatchfaceSetInfo. The
        // default is true.
        return getPreferences(context).getBoolean("weather_system", true);
    }

    public boolean isCoverPermitDataDownload(Context context) {
        return getPreferences(context).getBoolean("KEY_COVER_PERMIT_DATA_DOWNLOAD", false);
    }

    public void setAttachTabSubIndex(Context context, int value) {
        getPreferences(context).edit().putInt("KEY_ATTACH_TAB_SUB_INDEX", value).apply();
    }

    public void setCoverUpdateTime(Context context, long value) {
        getPreferences(context).edit().putLong("KEY_COVER_UPDATE_TIME", value).apply();
    }

    public void setImageRedirectionLastAt(Context context, long value) {
        // Read back by getImageRedirectionLastAt, which returns 0 when unset.
        getPreferences(context).edit().putLong("KEY_IMAGE_REDIRECTION_LAST_AT", value).apply();
    }

    public void setInterstitialAdTime(Context context, long value) {
        getPreferences(context).edit().putLong("KEY_INTERSTITIAL_AD_TIME", value).apply();
    }

    public void setCoverRunSetting(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_COVER_RUN_SETTING", value).apply();
    }

    public void setCoverImageType(Context context, int value) {
        getPreferences(context).edit().putInt("KEY_COVER_IMAGE_TYPE", value).apply();
    }

    public void setImageRedirectionUrl(Context context, String value) {
        getPreferences(context).edit().putString("KEY_IMAGE_REDIRECTION_URL", value).apply();
    }

    public void setInterstitialAdChance(Context context, int value) {
        getPreferences(context).edit().putInt("KEY_INTERSTITIAL_AD_CHANCE", value).apply();
    }

    public void setMultiWallpaperIndex(Context context, int value) {
        getPreferences(context).edit().putInt("KEY_MULTI_WALLPAPER_INDEX", value).apply();
    }

    public void setMultiWallpaperLimit(Context context, int value) {
        getPreferences(context).edit().putInt("KEY_MULTI_WALLPAPER_LIMIT", value).apply();
    }

    public void setMultiWallpaperType(Context context, int value) {
        getPreferences(context).edit().putInt("KEY_IS_MULTI_WALLPAPER_TYPE", value).apply();
    }

    public void setPopularMode(Context context, int value) {
        getPreferences(context).edit().putInt("KEY_POPULAR_MODE", value).apply();
    }

    public void setUploading(Context context, boolean value) {
        // Stores the uploading flag as given. Nothing here clears it automatically, so it stays
        // true until a caller writes false.
        getPreferences(context).edit().putBoolean("KEY_IS_UPLOADING", value).apply();
    }

    public void setMultiWallpaper(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_IS_MULTI_WALLPAPER", value).apply();
    }

    public void setTopBannerCloseInfos(Context context, String value) {
        getPreferences(context).edit().putString("KEY_TOP_BANNER_CLOSE_INFOS", value).apply();
    }

    public void setVideoDownloadUuid(Context context, String value) {
        getPreferences(context).edit().putString("KEY_VIDEO_DOWNLOAD_UUID", value).apply();
    }

    public String getCurrentMsgServerUrl(Context context) {
        // Returns a built-in default address until setCurrentMsgServerUrl stores one. Passing null
        // to putString removes the key in SharedPreferences, so storing null brings the default
        // back.
        return getPreferences(context).getString("KEY_CURRENT_MSG_SERVER_URL", "https://api.server.example/msg/");
    }

    public String getCurrentServerUrl(Context context) {
        // Follows the same fallback rule as the message server address, with setCurrentServerUrl
        // as the writer.
        return getPreferences(context).getString("KEY_CURRENT_SERVER_URL", "https://server.example/api");
    }

    public void setVideoWallpaperUrl(Context context, String value) {
        getPreferences(context).edit().putString("KEY_VIDEO_WALLPAPER_URL", value).apply();
    }

    public String getGifSetAsWallpaperUrl(Context context) {
        // Returns null until setGifSetAsWallpaperUrl stores a value.
        return getPreferences(context).getString("KEY_GIF_SET_AS_WALLPAPER_URL", null);
    }

    public void setWatchfaceWeatherApiKey(Context context, String value) {
        getPreferences(context).edit().putString("KEY_WATCHFACE_WEATHER_APIKEY", value).apply();
    }

    public long getImageRedirectionLastAt(Context context) {
        // Returns 0 until setImageRedirectionLastAt has run.
        return getPreferences(context).getLong("KEY_IMAGE_REDIRECTION_LAST_AT", 0L);
    }

    public void setVideoWallpaperSet(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_IS_VIDEO_WALLPAPER_SET", value).apply();
    }

    public void setWepickIntroShown(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_WEPICK_INTRO_SHOWN", value).apply();
    }

    public boolean isTagFollowGuideShown(Context context) {
        return getPreferences(context).getBoolean("KEY_TAG_FOLLOW_GUIDE_SHOWN", false);
    }

    public void setTagFollowGuideShown(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_TAG_FOLLOW_GUIDE_SHOWN", value).apply();
    }

    public void setCoverPermitDataDownload(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_COVER_PERMIT_DATA_DOWNLOAD", value).apply();
    }

    public long getAdRequestAfterOneDayTime(Context context) {
        // Returns 0 until setAdRequestAfterOneDayTime stores a time.
        return getPreferences(context).getLong("KEY_AD_REQUEST_AFTER_ONE_DAY_TIME", 0L);
    }

    public long getAppInfoReportTime(Context context) {
        return getPreferences(context).getLong("KEY_APP_INFO_REPORT_TIME", 0L);
    }

    public void setCurrentMsgServerUrl(Context context, String value) {
        getPreferences(context).edit().putString("KEY_CURRENT_MSG_SERVER_URL", value).apply();
    }

    public int getAttachTabSubIndex(Context context) {
        return getPreferences(context).getInt("KEY_ATTACH_TAB_SUB_INDEX", 0);
    }

    public void setGifSetAsWallpaperUrl(Context context, String value) {
        getPreferences(context).edit().putString("KEY_GIF_SET_AS_WALLPAPER_URL", value).apply();
    }

    public String getClientId(Context context) {
        // The id is created lazily on the first call, and every later call returns the stored
        // value.
        String clientId = getPreferences(context).getString("KEY_CLIENT_ID", null);

        // isEmpty covers both an absent key (null) and a stored empty string, so either one
        // triggers a new id.
        if (TextUtils.isEmpty(clientId)) {
            // Joins the current time in milliseconds, an underscore and a random UUID. For
            // example, a time of 12345 gives "12345_" followed by the 36-character UUID text.
            clientId = String.valueOf(System.currentTimeMillis()) + "_" + UUID.randomUUID().toString();

            // Stored right away so later calls return the same id. Because apply() writes in the
            // background, the in-memory copy already holds it when this method returns.
            getPreferences(context).edit().putString("KEY_CLIENT_ID", clientId).apply();
        }
        return clientId;
    }

    public void setGifSetAsWallpaperChange(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_GIF_SET_AS_WALLPAPER_CHANGE", value).apply();
    }

    public void setGifTossWallpaper(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_IS_GIF_TOSS_WALLPAPER", value).apply();
    }

    public void setMultiWallpaperData(Context context, String value) {
        getPreferences(context).edit().putString("KEY_MULTI_WALLPAPER_DATA", value).apply();
    }

    public void setImageBoxFirstContact(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_IMAGE_BOX_FIRST_CONTACT", value).apply();
    }

    public void setPopupCloseInfos(Context context, String value) {
        getPreferences(context).edit().putString("KEY_POPUP_CLOSE_INFOS", value).apply();
    }

    public void setImageRedirection(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_IS_IMAGE_REDIRECTION", value).apply();
    }

    /**
     * Wraps the write in a try block and ignores any failure, so a failed write leaves the
     * previous value in place with no signal to the caller.
     */
    public void setWatchfaceBackgroundFilePath(Context context, String value) {
        try {
            getPreferences(context).edit().putString("KEY_WATCHFACE_SET_AS_WALLPAPER_BACKGROUND_FILE_PATH", value).apply();
        } catch (Exception e) {
            // no-op
        }
    }

    public void setWatchfaceLdwFilePath(Context context, String value) {
        try {
            getPreferences(context).edit().putString("KEY_WATCHFACE_SET_AS_WALLPAPER_LDW_FILE_PATH", value).apply();
        } catch (Exception e) {
            // no-op
        }
    }

    public void setShowPermissionGuide(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_SHOW_PERMISSION_GUIDE", value).apply();
    }

    /**
     * Writes the same key that setWatchfacePreviewSetInfo also sets.
     */
    public void setPreviewWeatherSystem(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("preview_weather_system", value).apply();
    }

    public void setShowGalleryPremiumInfo(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_SHOW_GALLERY_PREMIUM_INFO", value).apply();
    }

    public void setShowGallerySwipeGuide(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_SHOW_GALLERY_SWIPE_GUIDE", value).apply();
    }

    public void setShowVideoUploadGuide(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_SHOW_VIDEO_UPLOAD_GUIDE", value).apply();
    }

    public void setWatchfacePreviewLdwFileName(Context context, String value) {
        try {
            getPreferences(context).edit().putString("KEY_WATCHFACE_PREVIEW_SET_INFO_LDWFILENAME", value).apply();
        } catch (Exception e) {
            // no-op
        }
    }

    public void setShowUploadLicenseGuide(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_SHOW_UPLOAD_LICENSE_GUIDE", value).apply();
    }

    public void setAttachTabIndex(Context context, int value) {
        getPreferences(context).edit().putInt("KEY_ATTACH_TAB_INDEX", value).apply();
    }

    public boolean hasAdContent(Context context, String key) {
        String str = getPreferences(context).getString("KEY_AD_CONTENTS_MAP", null);
        // TextUtils.isEmpty treats null and an empty string alike, so an absent or empty store
        // returns false without parsing.
        if (TextUtils.isEmpty(str)) return false;

        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                // The key must be non-null, or equals throws NullPointerException, which is not
                // caught here. A malformed array or an entry without "k" raises JSONException,
                // which ends the scan with false.
                if (key.equals(array.getJSONObject(i).getString("k"))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            // no-op
        }
        return false;
    }

    public void setBackgroundPageViewCount(Context context, int value) {
        // Stores the count exactly as given. getBackgroundPageViewCount returns 0 until the first
        // write.
        getPreferences(context).edit().putInt("KEY_BACKGROUND_PAGE_VIEW_COUNT", value).apply();
    }

    public void setAdCountryCountDownload(Context context, int value) {
        getPreferences(context).edit().putInt("KEY_AD_COUNTRY_COUNT_DOWNLOAD", value).apply();
    }

    public void setCurrentServerUrl(Context context, String value) {
        getPreferences(context).edit().putString("KEY_CURRENT_SERVER_URL", value).apply();
    }

    public void setLastBootTime(Context context, long value) {
        getPreferences(context).edit().putLong("KEY_LAST_BOOT_TIME", value).apply();
    }

    public void setSyncFollowingLastTime(Context context, long value) {
        getPreferences(context).edit().putLong("KEY_SYNC_FOLLOWING_LAST_TIME", value).apply();
    }

    public boolean isCollectionGuideDetailShown(Context context) {
        return getPreferences(context).getBoolean("KEY_COLLECTION_GUIDE_DETAIL_SHOWN", false);
    }

    public void setGifWallpaperSet(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_IS_GIF_WALLPAPER_SET", value).apply();
    }

    public int getAdCountryCountDownload(Context context) {
        try {
            // Defaults to 5 when the key is absent. It also returns 5 if the read throws, for
            // example when a non-int value sits under the key.
            return getPreferences(context).getInt("KEY_AD_COUNTRY_COUNT_DOWNLOAD", 5);
        } catch (Exception e) {
            return 5;
        }
    }

    public int getCountryCountAdList(Context context) {
        try {
            // The stored count, or 20 by default, is doubled when DeviceUtils.isTablet reports
            // true. For example, a stored 20 becomes 40 on a tablet. The catch returns 20 without
            // doubling, even on a tablet.
            int count = getPreferences(context).getInt("KEY_COUNTRY_COUNT_AD_LIST", 20);
            if (DeviceUtils.isTablet(context)) {
                return count * 2;
            }
            return count;
        } catch (Exception e) {
            return 20;
        }
    }

    public void removeAdContent(Context context, String key) {
        try {
            // Loads the whole store as a map, drops the key (a missing key is simply ignored), and
            // then rewrites the stored string from what remains.
            HashMap<String, String> map = getAdContentsMap(context);
            map.remove(key);

            // Clears the old string before writing the new one. The remove and the later write are
            // separate apply() calls.
            getPreferences(context).edit().remove("KEY_AD_CONTENTS_MAP").apply();

            if (map.isEmpty()) {
                // A null value removes the key in SharedPreferences, so an emptied store reads as
                // absent, and hasAdContent and getAdContent return at their empty check.
                getPreferences(context).edit().putString("KEY_AD_CONTENTS_MAP", null).apply();
            } else {
                JSONArray array = new JSONArray();
                // HashMap order is not insertion order, so the rewritten array can list entries in
                // a different order than before. Duplicate keys from the old array come out as one
                // entry. For example, removing "a" from [{"k":"a","v":"1"},{"k":"b","v":"2"}]
                // writes [{"k":"b","v":"2"}].
                for (String entryKey : map.keySet()) {
                    JSONObject obj = new JSONObject();
                    obj.put("k", entryKey);
                    obj.put("v", map.get(entryKey));
                    array.put(obj);
                }

                getPreferences(context).edit().putString("KEY_AD_CONTENTS_MAP", array.toString()).apply();
                map.clear();
            }
        } catch (Exception e) {
            // no-op
        }
    }

    public void setAdRequestAfterOneDayTime(Context context, long value) {
        getPreferences(context).edit().putLong("KEY_AD_REQUEST_AFTER_ONE_DAY_TIME", value).apply();
    }

    public void setCollectionGuideDetailShown(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_COLLECTION_GUIDE_DETAIL_SHOWN", value).apply();
    }

    public void setCollectionModified(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_COLLECTION_MODIFIED", value).apply();
    }

    public void setCountryCountAdList(Context context, int value) {
        // Stores the base count. getCountryCountAdList applies the tablet doubling on read, so the
        // doubled value is never written back.
        getPreferences(context).edit().putInt("KEY_COUNTRY_COUNT_AD_LIST", value).apply();
    }

    public int getBackgroundPageViewCount(Context context) {
        return getPreferences(context).getInt("KEY_BACKGROUND_PAGE_VIEW_COUNT", 0);
    }

    public boolean isCollectionCreated(Context context) {
        return getPreferences(context).getBoolean("KEY_COLLECTION_CREATED", false);
    }

    public void setSyncLikesLastTime(Context context, long value) {
        getPreferences(context).edit().putLong("KEY_SYNC_LIKES_LAST_TIME", value).apply();
    }

    public boolean isCollectionModified(Context context) {
        return getPreferences(context).getBoolean("KEY_COLLECTION_MODIFIED", false);
    }

    public void setSplashUpdateTime(Context context, long value) {
        getPreferences(context).edit().putLong("KEY_SPLASH_UPDATE_TIME", value).apply();
    }

    public String getAdContent(Context context, String key) {
        String str = getPreferences(context).getString("KEY_AD_CONTENTS_MAP", null);
        // Returns null both when the store is absent or empty and when no entry matches, so
        // callers cannot tell the two cases apart.
        if (TextUtils.isEmpty(str)) return null;

        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // Returns the first matching entry in array order. A null key throws
                // NullPointerException, which is not caught. A parse error returns null.
                if (key.equals(obj.getString("k"))) {
                    return obj.getString("v");
                }
            }
        } catch (JSONException e) {
            // no-op
        }
        return null;
    }

    public void setImageDefaultUrl(Context context, String value) {
        getPreferences(context).edit().putString("KEY_IMAGE_DAFAULT_URL", value).apply();
    }

    public void setSyncFollowerLastTime(Context context, long value) {
        getPreferences(context).edit().putLong("KEY_SYNC_FOLLOWER_LAST_TIME", value).apply();
    }

    public void setCollectionCreated(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("KEY_COLLECTION_CREATED", value).apply();
    }

    public void putAdContent(Context context, String key, String value) {
        try {
            // Overwrites any existing value for the key, because the map holds one value per key.
            HashMap<String, String> map = getAdContentsMap(context);
            map.put(key, value);

            // Removes the old string before the rebuilt one is written, in a separate apply()
            // call.
            getPreferences(context).edit().remove("KEY_AD_CONTENTS_MAP").apply();

            JSONArray array = new JSONArray();
            // Rebuilds the whole array from the map on every put, so the cost grows with the
            // number of stored entries, and entry order follows HashMap iteration.
            for (String entryKey : map.keySet()) {
                JSONObject obj = new JSONObject();
                obj.put("k", entryKey);
                obj.put("v", map.get(entryKey));
                array.put(obj);
            }

            getPreferences(context).edit().putString("KEY_AD_CONTENTS_MAP", array.toString()).apply();
            // Clearing only empties the local map; the string written just before is not affected.
            map.clear();
        } catch (Exception e) {
            // no-op
        }
    }

    public void setWatchfaceSetAsWallpaper(Context context, Boolean value) {
        try {
            // value is a boxed Boolean. Passing null fails when it is unboxed for putBoolean, and
            // the catch prints the stack trace, leaving the stored flag unchanged.
            getPreferences(context).edit().putBoolean("KEY_WATCHFACE_SET_AS_WALLPAPER", value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLiveWatchInfo(Context context, String downloadUuid, String ldwUrl, String backgroundUrl, boolean isWeather) {
        // Puts all four live-watch values into one editor, so a single apply() commits them
        // together and readers never see a mix of old and new values.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (editor != null) {
            editor.putString("KEY_WATCHFACE_SET_AS_WALLPAPER_LIVEWATCH_DOWNLOAD_UUID", downloadUuid);
            editor.putString("KEY_WATCHFACE_SET_AS_WALLPAPER_LIVEWATCH_LDW_URL", ldwUrl);
            editor.putString("KEY_WATCHFACE_SET_AS_WALLPAPER_LIVEWATCH_BACKGROUND_URL", backgroundUrl);
            editor.putBoolean("KEY_WATCHFACE_SET_AS_WALLPAPER_LIVEWATCH_ISWEATHER", isWeather);
        }
        // A null string argument removes its key instead of storing it, and the matching getter
        // then returns null.
        editor.apply();
    }

    public void setWatchfacePreviewSetInfo(Context context, String previewLdwFileName, boolean setAsWallpaper, boolean previewWeatherSystem) {
        // Writes the preview file name, the set-as-wallpaper flag and preview_weather_system in
        // one commit. Those keys are shared with their single-value setters, so this call
        // overrides whatever they stored.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (editor != null) {
            editor.putString("KEY_WATCHFACE_PREVIEW_SET_INFO_LDWFILENAME", previewLdwFileName);
            editor.putBoolean("KEY_WATCHFACE_SET_AS_WALLPAPER", setAsWallpaper);
            editor.putBoolean("preview_weather_system", previewWeatherSystem);
        }
        editor.apply();
    }

    public void setWatchfaceSetInfo(Context context, String ldwFileName, String previewLdwFileName, boolean setAsWallpaper, boolean weatherSystem) {
        // Writes both file names, the set-as-wallpaper flag and weather_system in one commit. It
        // sets the preview file name as well, so it replaces any value stored earlier by
        // setWatchfacePreviewSetInfo.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (editor != null) {
            editor.putString("KEY_WATCHFACE_SET_INFO_LDWFILENAME", ldwFileName);
            editor.putString("KEY_WATCHFACE_PREVIEW_SET_INFO_LDWFILENAME", previewLdwFileName);
            editor.putBoolean("KEY_WATCHFACE_SET_AS_WALLPAPER", setAsWallpaper);
            editor.putBoolean("weather_system", weatherSystem);
        }
        // Commits all four values in a single apply(). Until the background write finishes, the
        // new values exist only in memory.
        editor.apply();
    }

}
