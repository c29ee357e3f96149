/*
 * Opens a wallpaper's page from its link in MainActivity, taps the first link row the page shows,
 * and checks that the tap starts CartoonActivity. It then builds the reader from that intent and
 * waits until its pager holds three pages. Both waits go through TestHost.waitFor, and each check
 * first advances the main looper 100 ms so posted and delayed work can run between polls.
 */
package com.obnovo.hdwallpaper.cartoon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.activity.MainActivity;
import com.obnovo.hdwallpaper.fragment.BackgroundPageFragment;
import com.obnovo.hdwallpaper.fragment.BackgroundPageFragmentTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The cartoon reader as a wallpaper's comic link opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonActivityTest {

    @After
    public void tearDown() {
        // This sits in @After so the host is stopped even when an assertion or a wait fails.
        TestHost.stop();
    }

    @Test
    public void comicLinkOfAWallpaperShowsItsPages() throws Exception {
        Application app = TestHost.start();
        // The link carries the UUID of the seeded wallpaper titled "Night street", so MainActivity
        // opens that wallpaper's page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bgh://backgrounds/" + BackgroundPageFragmentTest.byTitle("Night street").getUuid()))).setup().visible().get();
        TestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Fragment page = main.getTabStackHelper().getCurrentFragment();
            // The null view check comes before findViewById, so polls made while the fragment is
            // still being created return false instead of throwing.
            return page instanceof BackgroundPageFragment && page.getView() != null
                    && ((ViewGroup) page.getView().findViewById(R.id.links)).getChildCount() > 0;
        });
        ViewGroup links = main.getTabStackHelper().getCurrentFragment().getView().findViewById(R.id.links);
        links.getChildAt(0).performClick();

        // The click only records the intent; nothing is launched, so the reader is built by hand
        // from that same intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CartoonActivity.class.getName(), intent.getComponent().getClassName());
        CartoonActivity reader = Robolectric.buildActivity(CartoonActivity.class, intent).setup().visible().get();
        final ViewPager pages = reader.findViewById(R.id.view_pager);
        TestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The adapter is null until the pages load, which is why it is checked first; 3 is the
            // page count this test expects.
            return pages.getAdapter() != null && pages.getAdapter().getCount() == 3;
        });
    }
}
