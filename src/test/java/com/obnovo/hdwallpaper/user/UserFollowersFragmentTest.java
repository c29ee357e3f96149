/*
 * Follows two paths into a user's followers list in MainActivity, with a seeded account signed in.
 * The first opens a profile by deep link, taps its followers entry, and picks a row by its shown
 * username to land on that user's profile. The second taps the middle of the Followers label and
 * waits for the list's first row. Rows and profile data arrive from the server after the screen
 * opens, so every check on them polls through TestHost.waitFor instead of reading once.
 */
package com.obnovo.hdwallpaper.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UserFollowersFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.signIn("facebook-oauth2", "joon-facebook-token");
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    @Test
    public void tapOnAFollowersRowOpensThatUsersProfile() throws Exception {
        // Mina's profile, then her followers: Joon and Sora.
        MainActivity activity = TestHost.openAndTap("bgh://users/mina", R.id.followers);
        // The followers tap replaced the profile with the followers fragment at the top of the tab
        // stack.
        assertTrue(activity.getTabStackHelper().getCurrentFragment() instanceof UserFollowersFragment);
        RecyclerView list = activity.getTabStackHelper().getCurrentFragment().getView().findViewById(android.R.id.list);
        AtomicReference<View> sora = new AtomicReference<>();
        // Only rows bound so far are children of the list, so the scan repeats until a row showing
        // that username appears; rows without a username view are skipped.
        TestHost.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView username = list.getChildAt(i).findViewById(R.id.username);
                // Usernames are shown with a leading @.
                if (username != null && "@sora".contentEquals(username.getText())) {
                    sora.set(list.getChildAt(i));
                }
            }
            return sora.get() != null;
        });
        sora.get().performClick();
        // Lets the click's fragment change run before the stack is read.
        TestHost.idle();

        assertTrue(activity.getTabStackHelper().getCurrentFragment() instanceof UserInfoFragment);
        TextView nickname = activity.getTabStackHelper().getCurrentFragment().getView().findViewById(R.id.nickname);
        // The nickname fills in only once the profile has loaded.
        TestHost.waitFor(() -> "Sora".contentEquals(nickname.getText()));
    }

    @Test
    public void tapOnTheFollowersLabelOfAProfileOpensThatUsersFollowers() throws Exception {
        // Started straight from the profile link instead of openAndTap, so that the label itself
        // can be touched.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bgh://users/sora"))).setup().visible().get();
        TestHost.waitFor(() -> activity.findViewById(R.id.nickname) != null
                && "Sora".contentEquals(((TextView) activity.findViewById(R.id.nickname)).getText()));
        // The word beside her followers count, not a bare strip of padding.
        TextView label = activity.findViewById(R.id.followers);
        // isShown needs the label and all its parents to be visible, so a hidden label fails here.
        assertTrue(label.isShown());
        assertEquals("Followers", label.getText().toString());
        // A second on: the app takes a tap only a second after the last one of its kind.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A finger on the word's middle.
        TestHost.touch(activity, label, label.getTotalPaddingLeft() + label.getLayout().getLineWidth(0) / 2, label.getHeight() / 2f);
        TestHost.idle();

        // Sora's followers: Mina.
        assertTrue(activity.getTabStackHelper().getCurrentFragment() instanceof UserFollowersFragment);
        RecyclerView list = activity.getTabStackHelper().getCurrentFragment().getView().findViewById(android.R.id.list);
        // The child count check keeps getChildAt(0) from running on an empty list; the first row
        // must then show the expected follower.
        TestHost.waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.username) != null
                && "@mina".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.username)).getText()));
    }
}
