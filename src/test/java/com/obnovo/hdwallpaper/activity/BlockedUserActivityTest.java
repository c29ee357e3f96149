/*
 * Blocks two accounts through BlockManager, clears its cache, then opens BlockedUserActivity and
 * checks its list. The list must show both names capitalised and in alphabetical order, with the
 * empty text hidden. setUp starts the test host and signs in before any block call. tearDown
 * resets BlockManager before stopping the host, so no cached list carries into another test.
 */
package com.obnovo.hdwallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.system.BlockManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BlockedUserActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.signIn("facebook-oauth2", "joon-facebook-token");
    }

    @After
    public void tearDown() {
        BlockManager.getInstance().reset();
        TestHost.stop();
    }

    @Test
    public void blockedUsersShowInTheBlockedList() throws Exception {
        // Counts the callbacks that report a block. The AtomicReference lets the anonymous
        // callback change the count, since captured locals must be effectively final.
        final AtomicReference<Integer> blocked = new AtomicReference<>(0);
        for (String name : new String[] {"sora", "mina"}) {
            SimpleUser user = new SimpleUser();
            user.setUsername(name);
            BlockManager.getInstance().block(user, new BlockManager.OnBlockCallback() {
                @Override
                public void onIsBlock(SimpleUser user, boolean isBlocked) {
                    // A callback with isBlocked false adds nothing, so the wait below only ends
                    // once both blocks are reported as done.
                    blocked.set(blocked.get() + (isBlocked ? 1 : 0));
                }
            });
        }
        TestHost.waitFor(() -> blocked.get() == 2);

        // Nothing cached: the screen reads the list from the server.
        BlockManager.getInstance().reset();
        BlockedUserActivity activity = Robolectric.buildActivity(BlockedUserActivity.class,
                BlockedUserActivity.createIntent(RuntimeEnvironment.getApplication())).setup().visible().get();
        RecyclerView list = activity.findViewById(android.R.id.list);
        // Both rows on the screen, in name order, and no word of an empty list.
        TestHost.waitFor(() -> list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.title) != null);
        assertEquals("Mina", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Sora", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // isShown is false when the view or any of its ancestors is not visible, so this holds
        // however the empty text is hidden.
        assertFalse(activity.findViewById(R.id.empty_text).isShown());
    }
}
