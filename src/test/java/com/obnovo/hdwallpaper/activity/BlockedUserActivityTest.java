package com.obnovo.hdwallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
    public void blockedUserShowsInTheBlockedList() throws Exception {
        SimpleUser sora = new SimpleUser();
        sora.setUsername("sora");
        final AtomicReference<Boolean> blocked = new AtomicReference<>();
        BlockManager.getInstance().block(sora, new BlockManager.OnBlockCallback() {
            @Override
            public void onIsBlock(SimpleUser user, boolean isBlocked) {
                blocked.set(isBlocked);
            }
        });
        TestHost.waitFor(() -> blocked.get() != null);
        assertTrue(blocked.get());

        // Nothing cached: the screen reads the list from the server.
        BlockManager.getInstance().reset();
        BlockedUserActivity activity = Robolectric.buildActivity(BlockedUserActivity.class,
                BlockedUserActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = activity.findViewById(android.R.id.list);
        TestHost.waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.title) != null);
        assertEquals("Sora", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
