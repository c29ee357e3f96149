/*
 * Posts a text message to a Slack incoming webhook: the channel, bot name, icon and text are
 * serialized to JSON and sent as the form field named payload.
 */
package com.obnovo.hdwallpaper.system;

import android.content.Context;

import com.obnovo.commons.utils.JsonUtils;
import com.obnovo.hdwallpaper.spirit.request.Requests;

import java.util.HashMap;

/**
 * Report log to Slack channel.
 */
public final class SlackMessage {

    public static class Empty {
    }

    public static void handleError(Context context, Exception exception) {
    }

    public static void showError(Context context, String log) {
    }

    public static void postMessage(String channel, String message) {
        HashMap<String, Object> map = new HashMap<String, Object>();

        // Callers pass the bare channel name; the leading # is added here.
        map.put("channel", "#" + channel);
        map.put("username", "Android_BOT");
        map.put("icon_emoji", ":b:");
        map.put("text", message);

        // Exceptions from serialization or from queuing the request are swallowed, so the caller
        // gets no report of failure.
        try {
            String json = JsonUtils.INSTANCE.writeValueAsString(map);
            HashMap<String, Object> msgParams = new HashMap<String, Object>();
            msgParams.put("payload", json);

            String slackUrl = "https://hooks.slack.com/services/YOUR_WEBHOOK_PATH";
            Requests.requestByPostGuest(slackUrl, msgParams, Empty.class, null, null);
        } catch (Exception e) {

        }
    }
}
