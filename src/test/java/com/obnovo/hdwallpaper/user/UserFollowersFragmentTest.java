package com.obnovo.hdwallpaper.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.RobolectricTestRunner;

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
        assertTrue(activity.getTabStackHelper().getCurrentFragment() instanceof UserFollowersFragment);
        RecyclerView list = activity.getTabStackHelper().getCurrentFragment().getView().findViewById(android.R.id.list);
        AtomicReference<View> sora = new AtomicReference<>();
        TestHost.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView username = list.getChildAt(i).findViewById(R.id.username);
                if (username != null && "@sora".contentEquals(username.getText())) {
                    sora.set(list.getChildAt(i));
                }
            }
            return sora.get() != null;
        });
        sora.get().performClick();
        TestHost.idle();

        assertTrue(activity.getTabStackHelper().getCurrentFragment() instanceof UserInfoFragment);
        TextView nickname = activity.getTabStackHelper().getCurrentFragment().getView().findViewById(R.id.nickname);
        TestHost.waitFor(() -> "Sora".contentEquals(nickname.getText()));
    }
}
