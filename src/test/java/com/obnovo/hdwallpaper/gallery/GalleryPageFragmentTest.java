/*
 * Opens gallery g-seasons by deep link with a signed-in account, moves to its first artwork page,
 * taps the toolbar's Buy title, confirms in the dialog, and then waits for the tab stack to show
 * PieInfoFragment. ShadowDialog.getLatestDialog returns the dialog that Buy just opened; it is
 * cast to MaterialDialog to reach the buy button in its custom view.
 */
package com.obnovo.hdwallpaper.gallery;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.activity.MainActivity;
import com.obnovo.hdwallpaper.pie.PieInfoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Buying an artwork with a license costs pies; an account with too few is refused by the server
 * and sent to the pie screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryPageFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        // The seed's accounts have no pies.
        TestHost.signIn("facebook-oauth2", "joon-facebook-token");
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    @Test
    public void buyingWithTooFewPiesOpensThePieScreen() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bgh://galleries/g-seasons"));
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestHost.idle();
        Fragment gallery = activity.getTabStackHelper().getCurrentFragment();
        final ViewPager pager = gallery.getView().findViewById(R.id.view_pager);
        // The pager's adapter is set only after the gallery has loaded, so the test must wait
        // before changing pages.
        TestHost.waitFor(() -> pager.getAdapter() != null);

        // Index 0 is the cover; index 1 is the first artwork, whose page puts Buy in the toolbar.
        pager.setCurrentItem(1);
        TestHost.idle();
        // The toolbar's Buy.
        TextView buy = activity.findViewById(R.id.toolbar).findViewById(R.id.menu_title);
        // The menu_title view must be visible; the test needs the Buy entry to be shown before it
        // taps it.
        assertTrue(buy.isShown());
        buy.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getCustomView().findViewById(R.id.buy).performClick();

        // The server's refusal arrives asynchronously, so the test waits until the pie screen sits
        // on top of the tab stack.
        TestHost.waitFor(() -> activity.getTabStackHelper().getCurrentFragment() instanceof PieInfoFragment);
    }
}
