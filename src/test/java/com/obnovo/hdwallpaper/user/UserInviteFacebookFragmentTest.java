package com.obnovo.hdwallpaper.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UserInviteFacebookFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.signIn("google-oauth2", "mina-google-token");
        // No Facebook token is kept on this device yet.
        AccessToken.setCurrentAccessToken(null);
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    @Test
    public void firstOpenLogsInToFacebookAndListsTheFriends() throws Exception {
        // The profile menu's Invite, then its Facebook button.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bgh://tab?name=profile&mode=post"))).setup().visible().get();
        TestHost.waitFor(() -> activity.getTabStackHelper().getCurrentFragment() instanceof MyInfoFragment);
        // A second on: the app takes a tap only a second after the last one of its kind.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_invite));
        TestHost.idle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.facebook).performClick();
        TestHost.idle();
        assertTrue(activity.getTabStackHelper().getCurrentFragment() instanceof UserInviteFacebookFragment);

        // Joon signed in with Facebook: the server knows him as Mina's friend there.
        RecyclerView list = activity.findViewById(android.R.id.list);
        TestHost.waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.username) != null);
        assertEquals("@joon", ((TextView) list.getChildAt(0).findViewById(R.id.username)).getText().toString());
    }
}
