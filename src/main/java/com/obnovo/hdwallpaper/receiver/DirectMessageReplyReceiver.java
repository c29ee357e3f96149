/*
 * Sends the text typed into a notification's inline reply to a chat room. onReceive hands the
 * intent to sendReply, which reads the room id, notification id and RemoteInput text from it, logs
 * an analytics event, and posts the message with an authenticated Volley request. The notification
 * is cancelled only after the server answers successfully.
 */
package com.obnovo.hdwallpaper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.RemoteInput;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.ChatData;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

public final class DirectMessageReplyReceiver extends BroadcastReceiver {

    /**
     * Returns null when the intent carries no RemoteInput results or has no text under
     * KEY_MESSAGE_REPLY.
     */
    private CharSequence getReplyText(final Intent intent) {
        final Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput != null) {
            return remoteInput.getCharSequence("KEY_MESSAGE_REPLY");
        }

        return null;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        sendReply(context, intent);
    }

    protected void sendReply(final Context context, final Intent intent) {
        final String chatRoomId = intent.getStringExtra("KEY_CHATROOM_ID");
        // Defaults to 0 when the extra is missing; a successful send then cancels whatever
        // notification was posted with id 0.
        final int notificationId = intent.getIntExtra("KEY_NOTIFICATION_ID", 0);

        final CharSequence message = getReplyText(intent);

        // Sent before the request, so the event is recorded even when the send later fails.
        AnalyticsManager.getInstance().sendMessage(context, "PUSH");

        Requests.requestByPostAuth(UrlFactory.chatSendUrl(chatRoomId), ParamFactory.paramsForMessage(message, "TEXT"), ChatData.class,
                new Response.Listener<ChatData>() {
                    @Override
                    public void onResponse(final ChatData chatData) {
                        //send success, close notification
                        NotificationManagerCompat.from(context).cancel(notificationId);
                    }
                },
                new Response.ErrorListener() {
                    // Failures are ignored, so the notification stays up and the reply is not
                    // retried.
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                    }
                });
    }
}
