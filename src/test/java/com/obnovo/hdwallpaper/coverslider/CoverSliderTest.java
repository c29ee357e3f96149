package com.obnovo.hdwallpaper.coverslider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.activity.SettingsActivity;
import com.obnovo.hdwallpaper.coverslider.activity.CoverActivity;
import com.obnovo.hdwallpaper.coverslider.data.CoverInfo;
import com.obnovo.hdwallpaper.coverslider.db.CoverDBUtil;
import com.obnovo.hdwallpaper.coverslider.service.CoverService;
import com.obnovo.hdwallpaper.coverslider.system.CoverConst;
import com.obnovo.hdwallpaper.coverslider.system.CoverUtils;
import com.obnovo.hdwallpaper.preference.cover.CoverSetScreen;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoverSliderTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestHost.start();
        // On Wi-Fi covers download without asking about mobile data.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // The app's preferences and cover database outlive a test: the cover's own off switch
        // clears them, and the image type goes back to recent.
        CoverUtils.disableCover(app);
        PreferencesManager.getInstance().setCoverImageType(app, CoverConst.RECENT_SORT);
        Glide.tearDown();
        TestHost.stop();
    }

    @Test
    public void enablingTheCoverStartsItsServiceAndScreenOffShowsTheStoredCovers() throws Exception {
        // The cover settings, as the cover's notification opens them.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bghset://cover"))).setup().get();
        // A tap counts after a second on the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView rows = (ListView) settings.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        assertTrue(rows.getAdapter().getItem(0) instanceof CoverSetScreen);
        rows.performItemClick(null, 0, 0);

        TestHost.waitFor(() -> PreferencesManager.getInstance().isUseCover(app));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CoverService.class.getName(), service.getComponent().getClassName());
        // The first page of the server's recent wallpapers.
        assertEquals(6, CoverDBUtil.getCoverCount());

        Robolectric.buildService(CoverService.class, service).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestHost.idle();
        Intent cover = shadowOf(app).getNextStartedActivity();
        assertEquals(CoverActivity.class.getName(), cover.getComponent().getClassName());

        CoverActivity activity = Robolectric.buildActivity(CoverActivity.class, cover).setup().get();
        SliderLayout slider = activity.findViewById(R.id.slider);
        assertEquals(View.VISIBLE, slider.getVisibility());
        ViewPager slides = (ViewPager) slider.getChildAt(0);
        // Each slide shows its stored image once loaded.
        TestHost.waitFor(() -> findShown(slides, R.id.loading_bar) == null);
        assertEquals(6, slides.getAdapter().getCount());

        // Off, then on again at once: the second tap is ignored, so the switch shows the cover off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows.performItemClick(null, 0, 0);
        rows.performItemClick(null, 0, 0);
        assertFalse(((CoverSetScreen) rows.getAdapter().getItem(0)).isChecked());
        assertFalse(PreferencesManager.getInstance().isUseCover(app));
    }

    @Test
    public void dailyUpdateStoresTheLikedWallpapersOfTheSignedInUser() throws Exception {
        TestHost.signIn("facebook-oauth2", "joon-facebook-token");
        // As the cover switch and the type dialog leave it.
        PreferencesManager.getInstance().setUseCover(app, true);
        PreferencesManager.getInstance().setCoverImageType(app, CoverConst.TYPE_FAVORITE);
        Robolectric.setupService(CoverService.class);

        app.sendBroadcast(new Intent("com.obnovo.hdwallpaper.action.GET_NEW_COVER"));
        TestHost.waitFor(() -> PreferencesManager.getInstance().getCoverUpdateTime(app) > 0);

        // The seed's joon likes "Blue sky" and "Calm sea".
        List<String> titles = new ArrayList<>();
        for (CoverInfo info : CoverDBUtil.getAllCoversSorted()) {
            titles.add(info.getImgTitle());
            assertTrue(CoverUtils.isFileValid(info.getImgFilePath()));
            assertTrue(CoverUtils.isFileValid(info.getAvatarFilePath()));
        }
        titles.sort(null);
        assertEquals("[Blue sky, Calm sea]", titles.toString());
    }

    /** The view with the id that shows, among the pages of the pager, or null. */
    private static View findShown(ViewGroup pager, int id) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View view = pager.getChildAt(i).findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        return null;
    }
}
