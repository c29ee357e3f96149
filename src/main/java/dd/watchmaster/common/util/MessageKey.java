/*
 * Maps the message paths used between phone and watch to constants, each with an integer channel
 * id. The find overloads turn an incoming path or id back into a constant and return null when
 * nothing matches.
 */
package dd.watchmaster.common.util;

import org.apache.commons.lang3.StringUtils;

public enum MessageKey {
    NULL("/null", -100),
    CONNECT("/connect", 0),
    FILE_TRANSFER("/fileTranser", -1),
    MSG_DATA_PHONE_BATTERY_PATH("/data/phone_battery/", 401),
    MSG_DATA_SEND_WATCHFACE("/data/send_watchface/", 402),
    MSG_DATA_PREVIEW("/data/preview", 403),
    MSG_DATA_WEATHER_CUR("/data/weather/cur", 404),
    MSG_DATA_WEATHER_FORE("/data/weather/fore", 405),

    MSG_DATA_WATCHFACE("/watchface", 406),

    MSG_REQUEST_APPLY_WATCHFACE("/requset/apply_watchface/", 502),
    MSG_REQUEST_SETUP("/request/setup/", 503),
    MSG_REQUEST_PHONE_BATTERY("/request/phone_battery/", 504),
    MSG_REQUEST_WATCHFACE("/request/watchface/", 505),
    MSG_REQUEST_CONFIGURE("/configure/", 506),
    MSG_REQUEST_PREVIEW("/request/preview/", 507),
    MSG_REQUEST_WEATHER_CUR("/request/weather/cur", 508),
    MSG_REQUEST_WEATHER_FORE("/request/weather/fore", 509),
    MSG_REQUEST_SEND_PUSH("/request/notification", 510),

    MSG_RESULT_APPLY_WATCHFACE("/result/apply_watchface/", 601),
    MSG_RESULT_SENDED_WATCHFACE("/result/watchface/", 602),

    MSG_REQUEST_WATCH_INFO("/request/watchinfo", 603),
    MSG_RESULT_WATCH_INFO("/result/watchinfo", 604),

    /**
     * Both of these share 99999. find(99999) scans values() in declaration order, so it always
     * returns MSG_REQUEST_LAUNCH_ACTIVITY.
     */
    MSG_REQUEST_LAUNCH_ACTIVITY("/request/launch_activity", 99999),
    MSG_REQUEST_DISSMISS_NOTIFICATION("/request/dissmiss_notification", 99999);

    String path;
    int channelId;

    MessageKey(String path, int channelId) {
        this.path = path;
        this.channelId = channelId;
    }

    /**
     * A null or empty path returns null without scanning.
     */
    public static MessageKey find(String path) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }

        for (MessageKey t : values()) {
            // The match is exact, including any trailing slash: "/request/setup/" finds
            // MSG_REQUEST_SETUP, while "/request/setup" returns null.
            if (StringUtils.equals(t.getPath(), path)) {
                return t;
            }
        }

        return null;
    }

    /**
     * An overload, not an override of Object.equals; it compares only the channel id.
     */
    public boolean equals(int channelId) {
        return this.channelId == channelId;
    }

    public static MessageKey find(int channelId) {
        for (MessageKey t : values()) {
            if (t.getChannelId() == channelId) {
                return t;
            }
        }

        return null;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getPath() {
        return path;
    }

    /**
     * Also an overload, comparing only the path; two nulls count as equal under
     * StringUtils.equals.
     */
    public boolean equals(String path) {
        return StringUtils.equals(this.path, path);
    }
}
