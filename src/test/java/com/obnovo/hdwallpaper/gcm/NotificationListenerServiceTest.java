/*
 * Builds a push payload by fetching user joon's JSON from the local test server and embedding it
 * as the sender of an activity of type FU. It hands the payload to the service's onMessageReceived
 * and then reads the posted notification from the shadow NotificationManager. The sender JSON is
 * joined in as text, so the fetched body must be a single JSON value for the payload to parse.
 */
package com.obnovo.hdwallpaper.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.obnovo.hdwallpaper.TestHost;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class NotificationListenerServiceTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.signIn("google-oauth2", "mina-google-token");
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    @Test
    public void followMessagePostsTheFollowNotification() throws Exception {
        // The message as the push server hands it on: the activity's JSON under "notification".
        String sender = IOUtils.toString(new URL("http://127.0.0.1:" + TestHost.port + "/api/v4/users/joon"), StandardCharsets.UTF_8);
        Bundle data = new Bundle();
        // The activity's JSON goes under the key "notification"; uuid "a1" and regdate 0 fill the
        // remaining fields.
        data.putString("notification", "{\"type\": \"FU\", \"uuid\": \"a1\", \"regdate\": 0, \"sender\": " + sender + "}");

        // setupService creates the service and runs its onCreate before the message is delivered.
        Robolectric.setupService(NotificationListenerService.class).onMessageReceived("sender", data);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The test waits until at least one notification has been posted and then reads the first
        // one.
        TestHost.waitFor(() -> shadowOf(manager).size() > 0);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("joon started following you", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
