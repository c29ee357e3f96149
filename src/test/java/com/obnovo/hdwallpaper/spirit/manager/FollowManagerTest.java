package com.obnovo.hdwallpaper.spirit.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FollowManagerTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.signIn("facebook-oauth2", "joon-facebook-token");
        FollowManager.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        FollowManager.getInstance().resetData();
        TestHost.stop();
    }

    @Test
    public void followedUserShowsInTheFollowingListFromTheServer() throws Exception {
        SimpleUser sora = new SimpleUser();
        sora.setUsername("sora");
        final AtomicReference<Boolean> following = new AtomicReference<>();
        FollowManager.getInstance().toggleFollow(sora, new FollowManager.OnFollowCallback() {
            @Override
            public void onIsFollowing(SimpleUser user, boolean isFollowing) {
                following.set(isFollowing);
            }
        });
        TestHost.waitFor(() -> following.get() != null);
        assertTrue(following.get());

        // A fresh device: the session's start loads the lists from the server.
        FollowManager.getInstance().resetData();
        assertFalse(FollowManager.getInstance().isFollowingUser("sora"));
        FollowManager.getInstance().refreshFollowLists();
        TestHost.waitFor(() -> FollowManager.getInstance().isLoaded());
        assertTrue(FollowManager.getInstance().isFollowingUser("sora"));
        // The seed's joon already followed mina; the following list holds both.
        assertEquals(2, FollowManager.getInstance().getFollows(FollowManager.Type.FOLLOWING).getTotalCount());
    }

    @Test
    public void aSecondStartWhileTheListsLoadStillLoadsThem() throws Exception {
        // Mina's followers: Joon and Sora.
        TestHost.signIn("google-oauth2", "mina-google-token");
        FollowManager.getInstance().refreshFollowLists();
        // The sync is under way on its own thread, waiting for the server's answer.
        Thread.sleep(500);
        // A second start of the session, as a link opened while the app starts gives.
        FollowManager.getInstance().refreshFollowLists();
        TestHost.waitFor(() -> FollowManager.getInstance().isLoaded());
        assertTrue(FollowManager.getInstance().isFollower("joon"));
        assertTrue(FollowManager.getInstance().isFollower("sora"));
    }
}
