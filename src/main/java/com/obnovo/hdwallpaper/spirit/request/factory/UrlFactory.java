/*
 * Builds the request URLs for a wallpaper service's REST API and for its separate chat server,
 * plus two custom-scheme deep-link Uris. A private enum names each endpoint, and a static map ties
 * each name to a format template whose first %s is a server root. Each String accessor looks up
 * one template and fills it with String.format under Locale.US, passing baseUrl or msgUrl first
 * and any path or query values after. The two roots are mutable static state: the server-switch
 * methods overwrite them and save them through PreferencesManager, and restoreSavedServers chooses
 * them at startup from the app's version code. Every String accessor reads the root field at call
 * time, so a URL built before a switch keeps the old root while later calls get the new one.
 */
package com.obnovo.hdwallpaper.spirit.request.factory;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * All members are static; the class keeps no per-instance state, and every URL comes from the
 * shared template map and the two root fields.
 */
public final class UrlFactory
{
    /**
     * Keys for urlTemplates. The enum is private, so code outside this class cannot pick a
     * template by key and reaches an endpoint only through one of the named public methods.
     */
    private enum API
    {
        MIGRATE,

        CATEGORIES,

        FEATURED,
        FEATURED_USERS,

        RECENT,

        WEPICK,
        WEPICK_WITH_ID,
        WEPICK_CURRENT,
        WEPICK_VOTE,

        POPULAR_DAILY,
        POPULAR_WEEKLY,
        POPULAR_MONTHLY,
        POPULAR_ALL,

        SEARCH_TAGS,
        SEARCH_USERS,

        NOTIFICATION,
        SHUFFLE,

        STATS_LAUNCH,
        STATS_BACKGROUNDS_DOWNLOAD,
        STATS_BACKGROUNDS_DETAIL,
        STATS_LINK,
        STATS_GALLERY_LINK,
        STATS_ACQUISITION,
        STATS_AUTHOR_HOMEPAGE,
        STATS_LIVE_WALLPAPER,

        LOGIN_SIGN_UP,
        LOGIN_SOCIAL_AUTH,
        LOGIN_ACCESS_TOKEN,
        LOGIN_FORGOT_PASSWORD,
        LOGIN_FORGOT_PASSWORD_TOKEN,

        LIKED,
        LIKED_IDS,
        USER_LIKED,

        CHANGE_USERNAME,
        CHANGE_PROFILE,
        CHANGE_PROFILE_PHOTO,
        CHANGE_COVER_PHOTO,
        USERS_INFO,
        USERS_BACKGROUNDS,

        SELECT,
        UPLOAD,
        UPDATE,
        DELETE,

        ACTIVITY,
        AGREE_WITH_TERMS,

        UPLOAD_ANNOTATION_VTT,
        UPLOAD_ANNOTATION_LABEL,

        NOTIFICATION_BIND,
        NOTIFICATION_BIND_DELETE,

        COMMENT_POST,
        COMMENT_DELETE,
        COMMENT_PUT,
        COMMENT_TRANSLATE,

        FOLLOWER_IDS,
        FOLLOWING_IDS,
        FOLLOWER_ME,
        FOLLOWING_ME,
        FOLLOWER_USER,
        FOLLOWING_USER,
        FOLLOWER_SEARCH_USER,
        FOLLOWING_SEARCH_USER,
        FOLLOW,
        UNFOLLOW,

        FEED,
        LIKER_BACKGROUND,
        SIMILAR_BACKGROUNDS,
        REPORT_IMAGE,
        REPORT_COMMENT,
        REPORT_GALLERY,
        REPORT_GALLERY_COMMENT,

        SPEED_CHECK,
        SET_AS_WALLPAPER,

        TOSS,
        TOSS_REPLY,
        TOSS_TO_FRIENDS,

        CHAT_ROOM,
        CHAT_ROOM_LIST,
        CHAT_ROOM_LIST_PREV,
        CHAT_ROOM_CREATE,
        CHAT_ROOM_DELETE,
        CHAT_LIST,
        CHAT_LIST_PREV,
        CHAT_LIST_NEXT,
        CHAT_SEND,
        CHAT_DELETE,

        POPULAR_USER_UPLOADED,

        IMAGE_REDIRECTION_URL,
        TOP_BANNER,

        STATS_TOP_BANNER,
        COUNTRY_AD_COUNT,
        APP_INFO,
        WEATHER_APIKEY,

        GALLERY_PAGE,
        GALLERY_EDIT,
        GALLERY_STATUS,
        GALLERY_UPLOAD,
        GALLERY_RELATED_LIST,
        GALLERY_LIKERS,
        GALLERY_COMMENTS,
        GALLERY_POST_COMMENT,
        GALLERY_DELETE_COMMENT,
        GALLERY_LIKED,
        GALLERY_LIKED_IDS,
        GALLERY_SELF_LIST,
        GALLERY_USER_LIST,
        GALLERY_RECENT_LIST,
        GALLERY_PURCHASE_GALLERY,
        GALLERY_PURCHASE_ARTWORK,
        
        PIE_ITEMS,
        PIE_ITEMS_PURCHASE,
        PIE_CHARGE_HISTORY,
        PIE_PURCHASE_HISTORY,
        PIE_INFO,
        PIE_ITEM_ADFREE,
        
        TAG_FOLLOW,
        TAG_UNFOLLOW,
        
        UPLOAD_VIDEO,
        HOME,
        SHARE_URL,
        POPUP,
        STATS_POPUP,
        
        FACEBOOK_FRIENDS,
        PURCHASE_IMAGE,
        PURCHASE_IMAGE_INFO,
        SUGGGEST_CONTENTS,
        BLOCK,
        UNBLOCK,
        BLOCKLIST,

        SPLASH_IMAGE,
        COLLECTION,
        COLLECTION_ITEMS,
        COLLECTION_ITEMS_EXCLUDE,
        COLLECTION_ITEMS_IDS,
        USER_COLLECTIONS,
        USER_COLLECTION_ITEMS,

        PREMIUM,
        TAG_INFO,
        TAG_CONTENTS,
        TAG_FEATURED,
        CREATOR_FEATURED,
        SEARCH_RECOMMENDED
    };

    private static String baseUrl = "https://wallpaper.example/api";
    /**
     * Root for the CHAT_* templates, which all begin "%s/chatrooms"; the server-switch methods
     * replace it together with baseUrl.
     */
    private static String msgUrl = "https://api.wallpaper.example/msg/";

    /**
     * Endpoint to format template. Templates use %s for string values and %d for int values, and
     * the count and order of placeholders must match the arguments each accessor passes: a missing
     * argument makes String.format throw MissingFormatArgumentException, while extra arguments are
     * ignored. A key with no entry yields null, and String.format then throws
     * NullPointerException.
     */
    private static final Map<API, String> urlTemplates = new HashMap<API, String>();

    /**
     * Flipped by toggleTemplateSet; it starts false, the state in which initUrlTemplates has
     * filled the map.
     */
    private static boolean templateToggle = false;

    /**
     * Runs once when the class is initialized, so the map is filled before any accessor can read
     * it; without this step every lookup would return null and every accessor would throw.
     */
    static
    {
        initUrlTemplates();
    }

    /**
     * Like the other no-argument accessors, formats the template with baseUrl as its only
     * argument, so "%s/v4/comments" gives baseUrl + "/v4/comments".
     */
    public static String commentPostUrl()
    {
        // Locale.US pins the formatting rules, so %d values print as ASCII digits whatever the
        // device locale; every accessor here formats under the same locale.
        return String.format(Locale.US, urlTemplates.get(API.COMMENT_POST), baseUrl);
    }

    /**
     * The comment id fills the second %s as a raw path segment with no URL encoding; a null id is
     * printed as the text "null", giving baseUrl + "/v4/comments/null".
     */
    public static String commentDeleteUrl(String commentId)
    {
        return String.format(Locale.US, urlTemplates.get(API.COMMENT_DELETE), baseUrl, commentId);
    }

    public static String commentTranslateUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.COMMENT_TRANSLATE), baseUrl);
    }

    public static String shuffleUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.SHUFFLE), baseUrl);
    }

    public static String notificationUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.NOTIFICATION), baseUrl);
    }

    public static String migrateUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.MIGRATE), baseUrl);
    }

    public static String categoriesUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.CATEGORIES), baseUrl);
    }

    public static String recentUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.RECENT), baseUrl);
    }

    public static String wepickUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.WEPICK), baseUrl);
    }

    /**
     * The series id lands between "wepicks" and "items": "abc" gives baseUrl +
     * "/v4/wepicks/abc/items".
     */
    public static String wepickItemsUrl(String seriesId)
    {
        return String.format(Locale.US, urlTemplates.get(API.WEPICK_WITH_ID), baseUrl, seriesId);
    }

    /**
     * WEPICK_CURRENT and WEPICK_VOTE hold identical templates, so this method and wepickVoteUrl
     * return the same string.
     */
    public static String wepickCurrentUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.WEPICK_CURRENT), baseUrl);
    }

    public static String wepickVoteUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.WEPICK_VOTE), baseUrl);
    }

    public static String popularDailyUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.POPULAR_DAILY), baseUrl);
    }

    public static String popularWeeklyUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.POPULAR_WEEKLY), baseUrl);
    }

    public static String popularMonthlyUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.POPULAR_MONTHLY), baseUrl);
    }

    /**
     * Unlike the daily, weekly and monthly variants, this template ends at "/popular" with no
     * period segment.
     */
    public static String popularAllUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.POPULAR_ALL), baseUrl);
    }

    public static String statsLaunchUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.STATS_LAUNCH), baseUrl);
    }

    /**
     * This template sits under "/v5/stats", while the plain link statistics in statsLinkUrl use
     * "/v4/stats".
     */
    public static String statsGalleryLinkUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.STATS_GALLERY_LINK), baseUrl);
    }

    public static String statsLinkUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.STATS_LINK), baseUrl);
    }

    /**
     * Looks up STATS_ACQUISITION, so the result is baseUrl + "/v4/stats/acquisition".
     */
    public static String getRootUrlStatsUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.STATS_ACQUISITION), baseUrl);
    }

    public static String followUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.FOLLOW), baseUrl);
    }

    public static String statsLiveWallpaperUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.STATS_LIVE_WALLPAPER), baseUrl);
    }

    public static String loginSocialAuthUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.LOGIN_SOCIAL_AUTH), baseUrl);
    }

    /**
     * Flips templateToggle and returns its new value. Both ifs test the already-updated flag, so
     * exactly one of them runs per call: becoming true calls resetTemplates, becoming false reruns
     * initUrlTemplates. Two successive calls therefore return true and then false.
     */
    public static boolean toggleTemplateSet()
    {
        templateToggle = !templateToggle;

        if(templateToggle)
            resetTemplates();

        if(!templateToggle)
            initUrlTemplates();

        return templateToggle;
    }

    public static void resetTemplates()
    {
    }

    /**
     * Public and safe to rerun in the sense that HashMap.put replaces the value for an existing
     * key, so a second call rewrites the same strings and leaves the map size unchanged. Some
     * templates already hold a query part (for example FOLLOWER_ME), so any further parameter
     * added to their result has to be joined with '&' rather than a second '?'.
     */
    public static void initUrlTemplates()
    {
        urlTemplates.put(API.MIGRATE, "%s/v4/migrate/v3");
        urlTemplates.put(API.RECENT, "%s/v4/backgrounds/recent");
        urlTemplates.put(API.WEPICK, "%s/v4/wepicks");
        urlTemplates.put(API.WEPICK_WITH_ID, "%s/v4/wepicks/%s/items");
        urlTemplates.put(API.WEPICK_CURRENT, "%s/v4/wepicks/current");
        // Same path as WEPICK_CURRENT; the URL alone does not tell the two apart.
        urlTemplates.put(API.WEPICK_VOTE, "%s/v4/wepicks/current");

        urlTemplates.put(API.FEATURED, "%s/v4/featuredsets");
        urlTemplates.put(API.FEATURED_USERS, "%s/v4/featuredusers");

        urlTemplates.put(API.POPULAR_DAILY, "%s/v4/backgrounds/popular/daily");
        urlTemplates.put(API.POPULAR_WEEKLY, "%s/v4/backgrounds/popular/weekly");
        urlTemplates.put(API.POPULAR_MONTHLY, "%s/v4/backgrounds/popular/monthly");
        urlTemplates.put(API.POPULAR_ALL, "%s/v4/backgrounds/popular");

        urlTemplates.put(API.CATEGORIES, "%s/v4/categories");

        urlTemplates.put(API.SEARCH_TAGS, "%s/v4/tags/search");
        urlTemplates.put(API.SEARCH_USERS, "%s/v4/users/search");

        urlTemplates.put(API.NOTIFICATION, "%s/v4/notification");
        urlTemplates.put(API.SHUFFLE, "%s/v4/backgrounds/shuffle");

        urlTemplates.put(API.STATS_LAUNCH, "%s/v4/stats/launch");
        urlTemplates.put(API.STATS_BACKGROUNDS_DOWNLOAD, "%s/v4/stats/backgrounds/download");
        urlTemplates.put(API.STATS_BACKGROUNDS_DETAIL, "%s/v4/stats/backgrounds/detail");
        urlTemplates.put(API.STATS_LINK, "%s/v4/stats/link");
        // Unlike the other statistics templates this one is under v5.
        urlTemplates.put(API.STATS_GALLERY_LINK, "%s/v5/stats/link/galleries");
        urlTemplates.put(API.STATS_ACQUISITION, "%s/v4/stats/acquisition");
        urlTemplates.put(API.STATS_AUTHOR_HOMEPAGE, "%s/v4/stats/author/homepage");
        urlTemplates.put(API.STATS_LIVE_WALLPAPER, "%s/v4/stats/livewallpaper");

        urlTemplates.put(API.LOGIN_SIGN_UP, "%s/v4/signup");
        urlTemplates.put(API.LOGIN_SOCIAL_AUTH, "%s/v4/signup/socialauth");
        urlTemplates.put(API.LOGIN_ACCESS_TOKEN, "%s/v4/access_token");
        urlTemplates.put(API.LOGIN_FORGOT_PASSWORD, "%s/v4/password/reset/email/request");
        urlTemplates.put(API.LOGIN_FORGOT_PASSWORD_TOKEN, "%s/v4/password/reset/email");

        urlTemplates.put(API.LIKED, "%s/v4/users/self/backgrounds/liked");
        urlTemplates.put(API.LIKED_IDS, "%s/v4/users/self/backgrounds/liked/ids");
        // Second %s is the user name, placed as a path segment between "users" and "backgrounds".
        urlTemplates.put(API.USER_LIKED, "%s/v4/users/%s/backgrounds/liked");

        // The four CHANGE_* keys share "/v4/users/self", so their accessors return one and the
        // same string.
        urlTemplates.put(API.CHANGE_USERNAME, "%s/v4/users/self");
        urlTemplates.put(API.CHANGE_PROFILE, "%s/v4/users/self");
        urlTemplates.put(API.CHANGE_PROFILE_PHOTO, "%s/v4/users/self");
        urlTemplates.put(API.CHANGE_COVER_PHOTO, "%s/v4/users/self");

        urlTemplates.put(API.USERS_INFO, "%s/v4/users/%s");
        urlTemplates.put(API.USERS_BACKGROUNDS, "%s/v4/users/%s/backgrounds");

        // UPLOAD has no id slot, while SELECT, UPDATE and DELETE below share
        // "%s/v4/backgrounds/%s" and differ only by key.
        urlTemplates.put(API.UPLOAD, "%s/v4/backgrounds");
        urlTemplates.put(API.SELECT, "%s/v4/backgrounds/%s");
        urlTemplates.put(API.UPDATE, "%s/v4/backgrounds/%s");
        urlTemplates.put(API.DELETE, "%s/v4/backgrounds/%s");

        urlTemplates.put(API.ACTIVITY, "%s/v4/push");
        urlTemplates.put(API.AGREE_WITH_TERMS, "%s/v4/users/self/agreement");

        urlTemplates.put(API.UPLOAD_ANNOTATION_VTT, "%s/v4/backgrounds/annotation/vtt");
        urlTemplates.put(API.UPLOAD_ANNOTATION_LABEL, "%s/v4/backgrounds/annotation/label");

        urlTemplates.put(API.NOTIFICATION_BIND, "%s/v4/push/bind");
        // The second %s is the device id, appended after the fixed "/android/" segment.
        urlTemplates.put(API.NOTIFICATION_BIND_DELETE, "%s/v4/push/bind/android/%s");

        urlTemplates.put(API.COMMENT_POST, "%s/v4/comments");
        urlTemplates.put(API.COMMENT_DELETE, "%s/v4/comments/%s");
        urlTemplates.put(API.COMMENT_PUT, "%s/v4/comments/%s");
        urlTemplates.put(API.COMMENT_TRANSLATE, "%s/v4/comments/ext");

        // The follower and following lists differ only in the direction parameter; the USER
        // variants swap "self" for a user-name slot.
        urlTemplates.put(API.FOLLOWER_ME, "%s/v4/users/self/follows?direction=follower&paging=true");
        urlTemplates.put(API.FOLLOWING_ME, "%s/v4/users/self/follows?direction=following&paging=true");
        urlTemplates.put(API.FOLLOWER_USER, "%s/v4/users/%s/follows?direction=follower&paging=true");
        urlTemplates.put(API.FOLLOWING_USER, "%s/v4/users/%s/follows?direction=following&paging=true");

        // The name is inserted into the query exactly as given, so any URL escaping of it has to
        // happen before the accessor is called.
        urlTemplates.put(API.FOLLOWER_SEARCH_USER, "%s/v4/users/self/follows?direction=follower&name=%s");
        urlTemplates.put(API.FOLLOWING_SEARCH_USER, "%s/v4/users/self/follows?direction=following&name=%s");
        urlTemplates.put(API.FOLLOWER_IDS, "%s/v4/users/self/follows?direction=follower&type=simple&paging=true");
        urlTemplates.put(API.FOLLOWING_IDS, "%s/v4/users/self/follows?direction=following&type=simple&paging=true");

        // FOLLOW and UNFOLLOW share this path.
        urlTemplates.put(API.FOLLOW, "%s/v4/users/self/follows");
        urlTemplates.put(API.UNFOLLOW, "%s/v4/users/self/follows");

        urlTemplates.put(API.FEED, "%s/v4/users/self/backgrounds/feeds");

        urlTemplates.put(API.LIKER_BACKGROUND, "%s/v4/backgrounds/%s/likeres");
        urlTemplates.put(API.SIMILAR_BACKGROUNDS, "%s/v4/backgrounds/%s/similar");

        urlTemplates.put(API.REPORT_IMAGE, "%s/v4/reports/images");
        urlTemplates.put(API.REPORT_COMMENT, "%s/v4/reports/comments");
        urlTemplates.put(API.REPORT_GALLERY, "%s/v5/reports/galleries");
        urlTemplates.put(API.REPORT_GALLERY_COMMENT, "%s/v5/reports/gallery_comments");

        urlTemplates.put(API.SPEED_CHECK, "%s/v4/stats/network");
        urlTemplates.put(API.SET_AS_WALLPAPER, "%s/v4/stats/backgrounds/wallpaper");

        urlTemplates.put(API.TOSS, "%s/v4/toss/backgrounds");
        urlTemplates.put(API.TOSS_REPLY, "%s/v4/toss/replies");
        urlTemplates.put(API.TOSS_TO_FRIENDS, "%s/v4/messages/toss");

        // The chat templates carry no version segment and are filled with msgUrl rather than
        // baseUrl by the chat accessors below.
        urlTemplates.put(API.CHAT_ROOM, "%s/chatrooms/%s");
        urlTemplates.put(API.CHAT_ROOM_LIST, "%s/chatrooms");
        // %d requires an int or other integral argument; passing a String here would throw
        // IllegalFormatConversionException.
        urlTemplates.put(API.CHAT_ROOM_LIST_PREV, "%s/chatrooms?prev=%d");
        urlTemplates.put(API.CHAT_ROOM_CREATE, "%s/chatrooms");
        urlTemplates.put(API.CHAT_ROOM_DELETE, "%s/chatrooms/%s");
        urlTemplates.put(API.CHAT_LIST, "%s/chatrooms/%s/messages");
        urlTemplates.put(API.CHAT_LIST_PREV, "%s/chatrooms/%s/messages?prev=%d");
        urlTemplates.put(API.CHAT_LIST_NEXT, "%s/chatrooms/%s/messages?next=%d");
        urlTemplates.put(API.CHAT_SEND, "%s/chatrooms/%s/messages");
        urlTemplates.put(API.CHAT_DELETE, "%s/chatrooms/%s/messages/%s");

        urlTemplates.put(API.POPULAR_USER_UPLOADED, "%s/v4/backgrounds/popular/user_uploaded");

        urlTemplates.put(API.IMAGE_REDIRECTION_URL, "%s/v4/routing/servers/file");
        // The dev_type value is fixed in the template, so topBannerUrl takes no argument.
        urlTemplates.put(API.TOP_BANNER, "%s/v4/banners?dev_type=A");

        urlTemplates.put(API.STATS_TOP_BANNER, "%s/v5/stats/banners");
        // The country code fills the query value: "KR" gives baseUrl +
        // "/v4/provisions/ads/showing?country_code=KR".
        urlTemplates.put(API.COUNTRY_AD_COUNT, "%s/v4/provisions/ads/showing?country_code=%s");
        urlTemplates.put(API.APP_INFO, "%s/v4/app_info");
        urlTemplates.put(API.WEATHER_APIKEY, "%s/v4/provisions/weather");

        urlTemplates.put(API.GALLERY_PAGE, "%s/v5/galleries/%s");
        urlTemplates.put(API.GALLERY_EDIT, "%s/v5/galleries/%s");
        urlTemplates.put(API.GALLERY_STATUS, "%s/v5/galleries/%s/status");
        urlTemplates.put(API.GALLERY_UPLOAD, "%s/v5/galleries");
        urlTemplates.put(API.GALLERY_RELATED_LIST, "%s/v5/galleries/%s/related_galleries");
        urlTemplates.put(API.GALLERY_LIKERS, "%s/v5/galleries/%s/likers");
        // The gallery id goes into the object_id query parameter rather than into the path.
        urlTemplates.put(API.GALLERY_COMMENTS, "%s/v5/galleries/comments?object_id=%s");
        urlTemplates.put(API.GALLERY_POST_COMMENT, "%s/v5/galleries/comments");
        urlTemplates.put(API.GALLERY_DELETE_COMMENT, "%s/v5/galleries/comments/%s");
        urlTemplates.put(API.GALLERY_LIKED, "%s/v5/users/self/galleries/liked");
        urlTemplates.put(API.GALLERY_LIKED_IDS, "%s/v5/users/self/galleries/liked/ids");
        urlTemplates.put(API.GALLERY_SELF_LIST, "%s/v5/users/self/galleries");
        urlTemplates.put(API.GALLERY_USER_LIST, "%s/v5/galleries?username=%s");
        urlTemplates.put(API.GALLERY_RECENT_LIST, "%s/v5/galleries");
        urlTemplates.put(API.GALLERY_PURCHASE_GALLERY, "%s/v5/purchases/galleries");
        urlTemplates.put(API.GALLERY_PURCHASE_ARTWORK, "%s/v5/purchases/artworks");

        // Each PIE_* template that carries a market parameter fixes it to "google" inside the
        // string.
        urlTemplates.put(API.PIE_ITEMS, "%s/v5/market/pie_items/?market=google");
        urlTemplates.put(API.PIE_ITEMS_PURCHASE, "%s/v5/market/self/pies");
        urlTemplates.put(API.PIE_CHARGE_HISTORY, "%s/v5/market/self/pies?market=google");
        urlTemplates.put(API.PIE_PURCHASE_HISTORY, "%s/v5/market/self/purchase_history");
        urlTemplates.put(API.PIE_INFO, "%s/v5/market/self/eliminate_ads/?market=google");
        urlTemplates.put(API.PIE_ITEM_ADFREE, "%s/v5/market/pie_items/events/ad_free?market=google");

        urlTemplates.put(API.TAG_FOLLOW, "%s/v4/users/self/followed_tags");
        urlTemplates.put(API.TAG_UNFOLLOW, "%s/v4/users/self/followed_tags/%s");

        urlTemplates.put(API.UPLOAD_VIDEO, "%s/v4/live_screens");
        // HOME uses the v5 feeds path, while FEED above uses the v4 one.
        urlTemplates.put(API.HOME, "%s/v5/users/self/backgrounds/feeds");
        urlTemplates.put(API.SHARE_URL, "%s/v5/share_url");
        urlTemplates.put(API.POPUP, "%s/v5/popups");
        urlTemplates.put(API.STATS_POPUP, "%s/v5/stats/popups");

        urlTemplates.put(API.FACEBOOK_FRIENDS, "%s/v4/users/search/facebook");
        urlTemplates.put(API.PURCHASE_IMAGE, "%s/v5/purchases/images");
        urlTemplates.put(API.PURCHASE_IMAGE_INFO, "%s/v4/backgrounds/%s/purchase_info");
        urlTemplates.put(API.SUGGGEST_CONTENTS, "%s/v4/backgrounds/%s/premium_similar");
        urlTemplates.put(API.BLOCK, "%s/v5/block");
        urlTemplates.put(API.UNBLOCK, "%s/v5/block");
        urlTemplates.put(API.BLOCKLIST, "%s/v5/users/self/block_list");
        urlTemplates.put(API.SPLASH_IMAGE, "%s/v5/splash_images");

        urlTemplates.put(API.COLLECTION, "%s/v5/users/self/collections");
        urlTemplates.put(API.COLLECTION_ITEMS, "%s/v5/users/self/collections/%s");
        urlTemplates.put(API.COLLECTION_ITEMS_EXCLUDE, "%s/v5/users/self/collections/%s/exclude");
        urlTemplates.put(API.COLLECTION_ITEMS_IDS, "%s/v5/users/self/collections/%s/ids");
        urlTemplates.put(API.USER_COLLECTIONS, "%s/v5/users/%s/collections");
        // No user segment here: the value passed in is the only identifier in the path.
        urlTemplates.put(API.USER_COLLECTION_ITEMS, "%s/v5/collections/%s");

        urlTemplates.put(API.PREMIUM, "%s/v5/premiums");
        urlTemplates.put(API.TAG_INFO, "%s/v5/tags/%s");
        // Takes two values in order, the tag name and then the sort key.
        urlTemplates.put(API.TAG_CONTENTS, "%s/v5/tags/%s/more?order_by=%s");
        urlTemplates.put(API.TAG_FEATURED, "%s/v5/featured_tags");
        urlTemplates.put(API.CREATOR_FEATURED, "%s/v5/featured_creators");
        urlTemplates.put(API.SEARCH_RECOMMENDED, "%s/v5/recommended_search");
    }

    /**
     * Chat accessors pass msgUrl as the root: room "r1" gives msgUrl + "/chatrooms/r1/messages".
     */
    public static String chatListUrl(String roomId)
    {
        return String.format(Locale.US, urlTemplates.get(API.CHAT_LIST), msgUrl, roomId);
    }

    /**
     * msgId is an int filling the %d: room "r1" and msgId 42 give msgUrl +
     * "/chatrooms/r1/messages?prev=42".
     */
    public static String chatListPrevUrl(String roomId, int msgId)
    {
        return String.format(Locale.US, urlTemplates.get(API.CHAT_LIST_PREV), msgUrl, roomId, msgId);
    }

    /**
     * Same shape as chatListPrevUrl with next in place of prev: room "r1" and msgId 42 give msgUrl
     * + "/chatrooms/r1/messages?next=42".
     */
    public static String chatListNextUrl(String roomId, int msgId)
    {
        return String.format(Locale.US, urlTemplates.get(API.CHAT_LIST_NEXT), msgUrl, roomId, msgId);
    }

    /**
     * CHAT_SEND and CHAT_LIST hold the same template, so for one room this returns the same string
     * as chatListUrl.
     */
    public static String chatSendUrl(String roomId)
    {
        return String.format(Locale.US, urlTemplates.get(API.CHAT_SEND), msgUrl, roomId);
    }

    /**
     * Here the message id is a String, matching the %s in CHAT_DELETE, unlike the int ids used by
     * the prev and next lookups.
     */
    public static String chatDeleteUrl(String roomId, String msgId)
    {
        return String.format(Locale.US, urlTemplates.get(API.CHAT_DELETE), msgUrl, roomId, msgId);
    }

    public static String chatRoomListUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.CHAT_ROOM_LIST), msgUrl);
    }

    /**
     * The int fills the prev query value: 7 gives msgUrl + "/chatrooms?prev=7".
     */
    public static String chatRoomListPrevUrl(int roomId)
    {
        return String.format(Locale.US, urlTemplates.get(API.CHAT_ROOM_LIST_PREV), msgUrl, roomId);
    }

    public static String chatRoomUrl(String roomId)
    {
        return String.format(Locale.US, urlTemplates.get(API.CHAT_ROOM), msgUrl, roomId);
    }

    /**
     * CHAT_ROOM_CREATE equals the CHAT_ROOM_LIST template, so this returns the same string as
     * chatRoomListUrl.
     */
    public static String chatRoomCreateUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.CHAT_ROOM_CREATE), msgUrl);
    }

    /**
     * CHAT_ROOM_DELETE equals the CHAT_ROOM template, so for one id this matches chatRoomUrl.
     */
    public static String chatRoomDeleteUrl(String roomId)
    {
        return String.format(Locale.US, urlTemplates.get(API.CHAT_ROOM_DELETE), msgUrl, roomId);
    }

    public static String statsBackgroundsDownloadUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.STATS_BACKGROUNDS_DOWNLOAD), baseUrl);
    }

    public static String statsBackgroundsDetailUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.STATS_BACKGROUNDS_DETAIL), baseUrl);
    }

    /**
     * Fixed to the "self" path; userLikedUrl below builds the same list for a named user.
     */
    public static String likedUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.LIKED), baseUrl);
    }

    public static String likedIdsUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.LIKED_IDS), baseUrl);
    }

    public static String userLikedUrl(String username)
    {
        return String.format(Locale.US, urlTemplates.get(API.USER_LIKED), baseUrl, username);
    }

    public static String usersInfoUrl(String username)
    {
        return String.format(Locale.US, urlTemplates.get(API.USERS_INFO), baseUrl, username);
    }

    /**
     * SELECT, UPDATE and DELETE share one template, so selectUrl, updateUrl and deleteUrl return
     * the same string for the same background id.
     */
    public static String selectUrl(String backgroundId)
    {
        return String.format(Locale.US, urlTemplates.get(API.SELECT), baseUrl, backgroundId);
    }

    public static String updateUrl(String backgroundId)
    {
        return String.format(Locale.US, urlTemplates.get(API.UPDATE), baseUrl, backgroundId);
    }

    public static String likerBackgroundUrl(String backgroundId)
    {
        return String.format(Locale.US, urlTemplates.get(API.LIKER_BACKGROUND), baseUrl, backgroundId);
    }

    public static String deleteUrl(String backgroundId)
    {
        return String.format(Locale.US, urlTemplates.get(API.DELETE), baseUrl, backgroundId);
    }

    public static String similarBackgroundsUrl(String backgroundId)
    {
        return String.format(Locale.US, urlTemplates.get(API.SIMILAR_BACKGROUNDS), baseUrl, backgroundId);
    }

    public static String activityUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.ACTIVITY), baseUrl);
    }

    public static String notificationBindUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.NOTIFICATION_BIND), baseUrl);
    }

    /**
     * The device id fills the last path segment: "d1" gives baseUrl + "/v4/push/bind/android/d1".
     */
    public static String notificationBindDeleteUrl(String deviceId)
    {
        return String.format(Locale.US, urlTemplates.get(API.NOTIFICATION_BIND_DELETE), baseUrl, deviceId);
    }

    public static String followerMeUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.FOLLOWER_ME), baseUrl);
    }

    public static String followingMeUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.FOLLOWING_ME), baseUrl);
    }

    /**
     * The user name replaces "self" in the path; the direction and paging parameters come fixed
     * from the template.
     */
    public static String followerUserUrl(String username)
    {
        return String.format(Locale.US, urlTemplates.get(API.FOLLOWER_USER), baseUrl, username);
    }

    public static String followingUserUrl(String username)
    {
        return String.format(Locale.US, urlTemplates.get(API.FOLLOWING_USER), baseUrl, username);
    }

    /**
     * The name goes into the name query parameter of the follower search, unescaped.
     */
    public static String followerSearchUserUrl(String username)
    {
        return String.format(Locale.US, urlTemplates.get(API.FOLLOWER_SEARCH_USER), baseUrl, username);
    }

    public static String shareUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.SHARE_URL), baseUrl);
    }

    public static String uploadUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.UPLOAD), baseUrl);
    }

    /**
     * The id is appended by concatenation after formatting rather than through a placeholder: "t9"
     * gives baseUrl + "/v4/toss/backgrounds/t9", and a null id ends the URL with "/null".
     */
    public static String tossUrl(String id)
    {
        return String.format(Locale.US, urlTemplates.get(API.TOSS), baseUrl) + "/" + id;
    }

    /**
     * Same concatenation as tossUrl on the replies path: "t9" gives baseUrl +
     * "/v4/toss/replies/t9".
     */
    public static String tossReplyUrl(String id)
    {
        return String.format(Locale.US, urlTemplates.get(API.TOSS_REPLY), baseUrl) + "/" + id;
    }

    public static String tossToFriendsUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.TOSS_TO_FRIENDS), baseUrl);
    }

    public static String popupUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.POPUP), baseUrl);
    }

    public static String statsPopupUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.STATS_POPUP), baseUrl);
    }

    public static String statsTopBannerUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.STATS_TOP_BANNER), baseUrl);
    }

    public static String homeUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.HOME), baseUrl);
    }

    public static String imageRedirectionUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.IMAGE_REDIRECTION_URL), baseUrl);
    }

    public static String topBannerUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.TOP_BANNER), baseUrl);
    }

    /**
     * The country code is the only caller-supplied value and fills the query string.
     */
    public static String countryAdCountUrl(String countryCode)
    {
        return String.format(Locale.US, urlTemplates.get(API.COUNTRY_AD_COUNT), baseUrl, countryCode);
    }

    public static String appInfoUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.APP_INFO), baseUrl);
    }

    public static String weatherApiKeyUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.WEATHER_APIKEY), baseUrl);
    }

    public static String reportImageUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.REPORT_IMAGE), baseUrl);
    }

    public static String reportCommentUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.REPORT_COMMENT), baseUrl);
    }

    public static String reportGalleryUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.REPORT_GALLERY), baseUrl);
    }

    public static String reportGalleryCommentUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.REPORT_GALLERY_COMMENT), baseUrl);
    }

    public static String setAsWallpaperUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.SET_AS_WALLPAPER), baseUrl);
    }

    public static String agreeWithTermsUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.AGREE_WITH_TERMS), baseUrl);
    }

    public static String uploadAnnotationVttUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.UPLOAD_ANNOTATION_VTT), baseUrl);
    }

    public static String searchTagsUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.SEARCH_TAGS), baseUrl);
    }

    public static String searchUsersUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.SEARCH_USERS), baseUrl);
    }

    public static String changeUsernameUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.CHANGE_USERNAME), baseUrl);
    }

    public static String changeProfileUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.CHANGE_PROFILE), baseUrl);
    }

    /**
     * Like the other CHANGE_* accessors, this yields baseUrl + "/v4/users/self".
     */
    public static String changeProfilePhotoUrl()
    {
        return String.format(Locale.US,urlTemplates.get(API.CHANGE_PROFILE_PHOTO), baseUrl);
    }

    public static String changeCoverPhotoUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.CHANGE_COVER_PHOTO), baseUrl);
    }

    /**
     * The id fills the background segment before "premium_similar".
     */
    public static String suggestContentsUrl(String id)
    {
        return String.format(Locale.US, urlTemplates.get(API.SUGGGEST_CONTENTS), baseUrl, id);
    }

    /**
     * BLOCK and UNBLOCK share "/v5/block", so this and unblockUrl return the same string.
     */
    public static String blockUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.BLOCK), baseUrl);
    }

    public static String unblockUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.UNBLOCK), baseUrl);
    }

    public static String blockListUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.BLOCKLIST), baseUrl);
    }

    public static String splashImageUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.SPLASH_IMAGE), baseUrl);
    }

    public static String galleryLikedUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.GALLERY_LIKED), baseUrl);
    }

    public static String tagFollowUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.TAG_FOLLOW), baseUrl);
    }

    public static String purchaseImageUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.PURCHASE_IMAGE), baseUrl);
    }

    public static String uploadVideoUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.UPLOAD_VIDEO), baseUrl);
    }

    public static String piePurchaseHistoryUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.PIE_PURCHASE_HISTORY), baseUrl);
    }

    public static String pieItemsUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.PIE_ITEMS), baseUrl);
    }

    /**
     * The id fills a v4 background path, while purchaseImageUrl posts to a v5 purchases path.
     */
    public static String purchaseImageInfoUrl(String id)
    {
        return String.format(Locale.US, urlTemplates.get(API.PURCHASE_IMAGE_INFO), baseUrl, id);
    }

    public static String pieItemsPurchaseUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.PIE_ITEMS_PURCHASE), baseUrl);
    }

    public static String pieChargeHistoryUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.PIE_CHARGE_HISTORY), baseUrl);
    }

    public static String pieInfoUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.PIE_INFO), baseUrl);
    }

    public static String pieItemAdFreeUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.PIE_ITEM_ADFREE), baseUrl);
    }

    public static Uri tossUri(String id,String messageId)
    {
        Uri.Builder builder=new Uri.Builder();
        builder.scheme("bghd");
        builder.authority("wallpaper.example");
        builder.appendPath("toss");
        builder.appendPath(id);
        builder.appendQueryParameter("from", messageId);
        return builder.build();
    }

    public static Uri tossReplyUri(String id,String messageId)
    {
        Uri.Builder builder=new Uri.Builder();
        builder.scheme("bghd");
        builder.authority("wallpaper.example");
        builder.appendPath("toss_reply");
        builder.appendPath(id);
        builder.appendQueryParameter("from", messageId);

        return builder.build();
    }

    public static String premiumUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.PREMIUM), baseUrl);
    }

    /**
     * collectionUrl, collectionBaseUrl and collectionListUrl all format the COLLECTION template,
     * so all three return the same string.
     */
    public static String collectionUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.COLLECTION), baseUrl);
    }

    /**
     * The collection id becomes the last segment: "c1" gives baseUrl +
     * "/v5/users/self/collections/c1".
     */
    public static String collectionItemsUrl(String collectionId)
    {
        return String.format(Locale.US, urlTemplates.get(API.COLLECTION_ITEMS), baseUrl, collectionId);
    }

    /**
     * Adds "/exclude" after the collection id: "c1" gives baseUrl +
     * "/v5/users/self/collections/c1/exclude".
     */
    public static String collectionItemsExcludeUrl(String collectionId)
    {
        return String.format(Locale.US, urlTemplates.get(API.COLLECTION_ITEMS_EXCLUDE), baseUrl, collectionId);
    }

    public static String collectionItemsIdUrl(String collectionId)
    {
        return String.format(Locale.US, urlTemplates.get(API.COLLECTION_ITEMS), baseUrl, collectionId);
    }

    public static String collectionBaseUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.COLLECTION), baseUrl);
    }

    /**
     * The user name replaces "self" of the collection list: "ann" gives baseUrl +
     * "/v5/users/ann/collections".
     */
    public static String userCollectionsUrl(String username)
    {
        return String.format(Locale.US, urlTemplates.get(API.USER_COLLECTIONS), baseUrl, username);
    }

    public static String collectionListUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.COLLECTION), baseUrl);
    }

    /**
     * The edit code is the whole key of the path: "x1" gives baseUrl + "/v5/collections/x1".
     */
    public static String userCollectionItemsUrl(String editCode)
    {
        return String.format(Locale.US, urlTemplates.get(API.USER_COLLECTION_ITEMS), baseUrl, editCode);
    }

    public static String tagInfoUrl(String tagName)
    {
        return String.format(Locale.US, urlTemplates.get(API.TAG_INFO), baseUrl, tagName);
    }

    /**
     * Placeholders are positional, so argument order matters: tag "sky" and sort "recent" give
     * baseUrl + "/v5/tags/sky/more?order_by=recent".
     */
    public static String tagContentsUrl(String tagName, String sort)
    {
        return String.format(Locale.US, urlTemplates.get(API.TAG_CONTENTS), baseUrl, tagName, sort);
    }

    public static String tagFeaturedUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.TAG_FEATURED), baseUrl);
    }

    /**
     * The tag name fills the last path segment of the followed-tags list, unescaped.
     */
    public static String tagUnfollowUrl(String tagName)
    {
        return String.format(Locale.US, urlTemplates.get(API.TAG_UNFOLLOW), baseUrl, tagName);
    }

    /**
     * Formats the COLLECTION_ITEMS template, the same one collectionItemsUrl uses, so both return
     * the same string for one id.
     */
    public static String collectionItemsEntryUrl(String id)
    {
        return String.format(Locale.US, urlTemplates.get(API.COLLECTION_ITEMS), baseUrl, id);
    }

    public static String searchRecommendedUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.SEARCH_RECOMMENDED), baseUrl);
    }

    public static String facebookFriendsUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.FACEBOOK_FRIENDS), baseUrl);
    }

    public static String creatorFeaturedUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.CREATOR_FEATURED), baseUrl);
    }

    public static String galleryLikedIdsUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.GALLERY_LIKED_IDS), baseUrl);
    }

    public static String galleryPageUrl(String galleryId)
    {
        return String.format(Locale.US, urlTemplates.get(API.GALLERY_PAGE), baseUrl, galleryId);
    }

    public static String galleryRelatedListUrl(String galleryId)
    {
        return String.format(Locale.US, urlTemplates.get(API.GALLERY_RELATED_LIST), baseUrl, galleryId);
    }

    public static String galleryUploadUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.GALLERY_UPLOAD), baseUrl);
    }

    public static String gallerySelfListUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.GALLERY_SELF_LIST), baseUrl);
    }

    /**
     * The name fills the username query value of the gallery list: "ann" gives baseUrl +
     * "/v5/galleries?username=ann".
     */
    public static String galleryUserListUrl(String name)
    {
        return String.format(Locale.US, urlTemplates.get(API.GALLERY_USER_LIST), baseUrl, name);
    }

    /**
     * The gallery id goes into the object_id query value, not the path.
     */
    public static String galleryCommentsUrl(String galleryId)
    {
        return String.format(Locale.US, urlTemplates.get(API.GALLERY_COMMENTS), baseUrl, galleryId);
    }

    public static String galleryPostCommentUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.GALLERY_POST_COMMENT), baseUrl);
    }

    public static String galleryStatusUrl(String galleryId)
    {
        return String.format(Locale.US, urlTemplates.get(API.GALLERY_STATUS), baseUrl, galleryId);
    }

    /**
     * GALLERY_EDIT and GALLERY_PAGE hold the same template, so this matches galleryPageUrl for one
     * id.
     */
    public static String galleryEditUrl(String galleryId)
    {
        return String.format(Locale.US, urlTemplates.get(API.GALLERY_EDIT), baseUrl, galleryId);
    }

    public static String galleryRecentListUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.GALLERY_RECENT_LIST), baseUrl);
    }

    public static String galleryLikersUrl(String galleryId)
    {
        return String.format(Locale.US, urlTemplates.get(API.GALLERY_LIKERS), baseUrl, galleryId);
    }

    /**
     * The comment id fills the last segment of the gallery comments path.
     */
    public static String galleryDeleteCommentUrl(String commentId)
    {
        return String.format(Locale.US, urlTemplates.get(API.GALLERY_DELETE_COMMENT), baseUrl, commentId);
    }

    public static String galleryPurchaseGalleryUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.GALLERY_PURCHASE_GALLERY), baseUrl);
    }

    public static String galleryPurchaseArtworkUrl()
    {
        return String.format(Locale.US, urlTemplates.get(API.GALLERY_PURCHASE_ARTWORK), baseUrl);
    }

    /**
     * Points both roots at the beta hosts and saves them, so isBetaServer and, on a beta build,
     * restoreSavedServers in a later launch see the switch. The fields are assigned before saving
     * so the stored values equal the live ones; only URLs built after this call use the new roots.
     */
    public static void useBetaServers(Context context)
    {
        baseUrl = "https://beta.wallpaper.example/api";
        msgUrl = "https://api.beta.wallpaper.example";

        PreferencesManager.getInstance().setCurrentServerUrl(context, baseUrl);
        PreferencesManager.getInstance().setCurrentMsgServerUrl(context, msgUrl);
    }

    /**
     * Restores the same root strings the fields start with and saves them; restoreSavedServers
     * also calls this for non-beta builds.
     */
    public static void useProductionServers(Context context)
    {
        baseUrl = "https://wallpaper.example/api";
        msgUrl = "https://api.wallpaper.example/msg/";

        PreferencesManager.getInstance().setCurrentServerUrl(context, baseUrl);
        PreferencesManager.getInstance().setCurrentMsgServerUrl(context, msgUrl);
    }

    /**
     * Chooses the roots at startup from the app's own version code. If the package lookup throws
     * NameNotFoundException, isBetaBuild stays false and the production roots are used; for
     * example versionCode 305 gives 305 % 2 = 1 and takes the saved roots, while 306 gives 0 and
     * takes production.
     */
    public static void restoreSavedServers(Context context)
    {
        boolean isBetaBuild = false;

        try
        {
            // Looks up this app's own package; flags 0 asks for no extra package data, since only
            // versionCode is read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            if(info.versionCode % 2 != 0) // 홀수버전이면 beta, 짝수버전이면 실서버
                isBetaBuild = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        if(isBetaBuild)
        {
            // On beta builds the roots come from whatever was last saved, so a server choice made
            // through useBetaServers or useProductionServers survives a restart.
            baseUrl = PreferencesManager.getInstance().getCurrentServerUrl(context);
            msgUrl = PreferencesManager.getInstance().getCurrentMsgServerUrl(context);

            // Reset preference
            PreferencesManager.getInstance().setCurrentServerUrl(context, baseUrl);
            PreferencesManager.getInstance().setCurrentMsgServerUrl(context, msgUrl);
        }
        else
        {
            // Non-beta builds always end on the production roots, which also overwrites any saved
            // beta roots.
            useProductionServers(context);
        }
    }

    /**
     * Reads the saved server URL rather than the baseUrl field, so it reflects what was last
     * persisted; a null value or any URL not containing the beta root returns false.
     */
    public static boolean isBetaServer(Context context)
    {
        String url = PreferencesManager.getInstance().getCurrentServerUrl(context);

        if(url != null && url.contains("https://beta.wallpaper.example/api"))
            return true;

        return false;
    }
}
