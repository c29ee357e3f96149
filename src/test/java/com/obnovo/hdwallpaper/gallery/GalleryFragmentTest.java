/*
 * Opens a gallery from a deep link, counts its pages, taps the like button on its last page, then
 * moves a test clock so the timer-driven sync runs, and checks the server's likers list. In setUp
 * the RxJava computation scheduler is swapped for a TestScheduler, and tearDown resets it, so work
 * scheduled on that scheduler waits until the test advances the clock. likers reads the server's
 * raw JSON text over HTTP, and the test looks in it for the quoted user name.
 */
package com.obnovo.hdwallpaper.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.activity.MainActivity;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * A gallery link opens the gallery's pages: its cover, one page per artwork and the appendix,
 * whose like button likes it; the likes manager's next sync sends the like to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {
    /**
     * One TestScheduler per test instance; its time moves only through advanceTimeBy, so delayed
     * or periodic work on the computation scheduler stays pending until then.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        // The likes manager syncs on a timer; the test moves its clock.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        TestHost.start();
        TestHost.signIn("facebook-oauth2", "joon-facebook-token");
    }

    @After
    public void tearDown() {
        // Clears the scheduler hook so later tests in the same JVM get the real computation
        // scheduler, not this test's frozen clock.
        RxJavaHooks.reset();
        TestHost.stop();
    }

    @Test
    public void openGalleryAndLikeIt() throws Exception {
        // Precondition: the account must not already be a liker, or the final wait would pass
        // without any like being sent; the quotes make it match the exact name "joon" and not a
        // longer name such as "joonie".
        assertFalse(likers().contains("\"joon\""));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bgh://galleries/g-lines"));
        // The deep link becomes the activity's launching intent, which routes it to a
        // GalleryFragment on the tab stack.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestHost.idle();
        Fragment fragment = activity.getTabStackHelper().getCurrentFragment();
        assertTrue(fragment instanceof GalleryFragment);

        final ViewPager pager = fragment.getView().findViewById(R.id.view_pager);
        // The pager's adapter appears only after the gallery has loaded, so the test waits for it
        // before reading the page count.
        TestHost.waitFor(() -> pager.getAdapter() != null);
        // The cover, the gallery's one artwork and the appendix.
        assertEquals(3, pager.getAdapter().getCount());

        // Index 2 is the last of the three pages, the appendix; moving there makes the pager
        // create that page, so its fragment is among the child fragments.
        pager.setCurrentItem(2);
        TestHost.idle();
        // findFirst().get() throws if no appendix fragment is attached, which fails the test at
        // this point.
        final Fragment appendix = fragment.getChildFragmentManager().getFragments().stream()
                .filter(page -> page instanceof GalleryPageAppendixFragment).findFirst().get();
        appendix.getView().findViewById(R.id.like).performClick();

        // Advancing the TestScheduler by 10 seconds runs all computation-scheduler work that falls
        // due in that span, which includes the likes manager's sync.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        TestHost.waitFor(() -> likers().contains("\"joon\""));
    }

    /**
     * Unauthenticated GET on the gallery's likers endpoint of the local test server; the whole
     * body is returned as UTF-8 text.
     */
    private static String likers() throws Exception {
        URL url = new URL("http://127.0.0.1:" + TestHost.port + "/api/v5/galleries/g-lines/likers");
        return IOUtils.toString(url.openStream(), StandardCharsets.UTF_8);
    }
}
