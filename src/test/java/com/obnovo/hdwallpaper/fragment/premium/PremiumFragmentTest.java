/*
 * Starts MainActivity from a main intent, taps the drawer's premium entry and checks that the
 * premium tab fills its three grids from the server: galleries by count and in order, live screens
 * and live watches by count.
 */
package com.obnovo.hdwallpaper.fragment.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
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

/**
 * The premium tab, opened from the main screen's drawer, shows the server's premium galleries,
 * live screens and live watches.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    @Test
    public void premiumTabListsTheServersPremiumItems() throws Exception {
        // The activity is set up without visible(); the drawer entry is clicked directly, and
        // TestHost.idle lets the tab switch run before the current fragment is read.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();

        activity.findViewById(R.id.navi_premium).performClick();
        TestHost.idle();
        Fragment fragment = activity.getTabStackHelper().getCurrentFragment();
        assertTrue(fragment instanceof PremiumFragment);

        final GridLayout galleries = fragment.getView().findViewById(R.id.gallery_samples);
        // The galleries grid fills once the server answers; the live screen and watch grids are
        // read right after, so they must be filled by then too.
        TestHost.waitFor(() -> galleries.getChildCount() > 0);

        // The seed's two published galleries, newest first, its two live screens and its live watch.
        assertEquals(2, galleries.getChildCount());
        assertEquals("Seasons", ((TextView) galleries.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Lines", ((TextView) galleries.getChildAt(1).findViewById(R.id.title)).getText().toString());
        GridLayout liveScreens = fragment.getView().findViewById(R.id.video_samples);
        GridLayout liveWatches = fragment.getView().findViewById(R.id.watch_samples);
        assertEquals(2, liveScreens.getChildCount());
        assertEquals(1, liveWatches.getChildCount());
    }
}
