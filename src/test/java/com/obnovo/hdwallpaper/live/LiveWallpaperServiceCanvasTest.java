/*
 * Runs the scrolling live wallpaper with native graphics, so drawing goes into real bitmaps, and
 * uses TestHost shadows to capture the screen and supply the current wallpaper. The two drawing
 * tests go through showTwoScreenWallpaperWithoutSwipe, which makes the wallpaper red on the left
 * and blue on the right, unticks swipe scrolling in the settings activity and shows the service.
 * They then drive the engine's offset callbacks and check the screen's centre pixel. The third
 * test reads a showing count from a file in the app's files directory and fires the stats alarm
 * that the service scheduled.
 */
package com.obnovo.hdwallpaper.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.WallpaperService;
import android.support.v4.app.Fragment;

import com.obnovo.commons.preference.PreferenceFragment;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.live.activity.LiveWallpaperCanvasSettingsActivity;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The scrolling live wallpaper: with swipe scrolling turned off in its settings, it draws the
 * current wallpaper moved by the home screen's offset; its showings are counted for the stats.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {TestHost.Screen.class, TestHost.ScreenOn.class, TestHost.CurrentWallpaper.class})
public class LiveWallpaperServiceCanvasTest {

    @After
    public void tearDown() {
        TestHost.stop();
    }

    @Test
    public void drawsTheCurrentWallpaperScrolledByTheOffset() throws Exception {
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        WallpaperService.Engine engine = showTwoScreenWallpaperWithoutSwipe();
        // The arguments are xOffset 0, yOffset 0, xStep 0.25, yStep 0 and pixel offsets 0, 0; an x
        // offset of 0 is the leftmost position.
        engine.onOffsetsChanged(0f, 0f, 0.25f, 0f, 0, 0);
        TestHost.idle();
        // At the leftmost position the screen shows the left half of the wallpaper, so its centre
        // pixel falls in the red area.
        assertEquals(Color.RED, TestHost.Screen.pixels.getPixel(width / 2, height / 2));

        // An x offset of 1 with xPixels -width shifts the wallpaper one screen to the left, so the
        // right, blue half covers the screen and its centre is blue.
        engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, -width, 0);
        TestHost.idle();
        assertEquals(Color.BLUE, TestHost.Screen.pixels.getPixel(width / 2, height / 2));
    }

    @Test
    public void drawsAgainOnTheSurfaceMadeAfterTheScreenWasOff() throws Exception {
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        WallpaperService.Engine engine = showTwoScreenWallpaperWithoutSwipe();
        engine.onOffsetsChanged(0f, 0f, 0.25f, 0f, 0, 0);
        TestHost.idle();
        assertEquals(Color.RED, TestHost.Screen.pixels.getPixel(width / 2, height / 2));

        // The screen goes off and on: the surface is destroyed and a new one made. The home
        // screen then moves to its right half.
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        // The same holder is destroyed and then created again, as when the screen goes off and on;
        // the next draw must land on the new surface or the screen would stay red.
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, -width, 0);
        TestHost.idle();
        assertEquals(Color.BLUE, TestHost.Screen.pixels.getPixel(width / 2, height / 2));
    }

    @Test
    public void showingsAreCountedAndSentByTheDailyAlarm() throws Exception {
        Application app = TestHost.start();
        // Showing the wallpaper counts one showing and writes the total to livewallpaper.count.
        IWallpaperEngine wallpaper = TestHost.showWallpaper(LiveWallpaperServiceCanvas.class, false);
        File count = new File(app.getFilesDir(), "livewallpaper.count");
        assertEquals("1", FileUtils.readFileToString(count));
        // Hiding and then showing it again counts a second showing, so the file goes from "1" to
        // "2".
        wallpaper.setVisibility(false);
        wallpaper.setVisibility(true);
        TestHost.idle();
        assertEquals("2", FileUtils.readFileToString(count));

        // The alarm the service set when it started goes off: the count is sent and starts again.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm that the service scheduled when it started; its PendingIntent carries the
        // stats action.
        PendingIntent stats = shadowOf(alarms).getNextScheduledAlarm().operation;
        assertEquals("com.obnovo.hdwallpaper.action.STATS_WALLPAPER", shadowOf(stats).getSavedIntent().getAction());
        // Firing the alarm sends the count; after the requests finish, the count file is gone, so
        // counting starts again from zero.
        stats.send();
        TestHost.waitForRequests();
        assertFalse(count.exists());
    }

    /**
     * The current wallpaper is two screens wide: red on the left, blue on the right. Swipe
     * scrolling is turned off in the settings, then the wallpaper shows.
     */
    private static WallpaperService.Engine showTwoScreenWallpaperWithoutSwipe() throws Exception {
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        // Twice the screen's width and the same height, so each half fills exactly one screen.
        Bitmap wallpaper = Bitmap.createBitmap(2 * width, height, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.RED);
        // Stride width, x width, y 0, width by height: fills the right half, e.g. for a 480-wide
        // screen, columns 480 to 959 turn blue and columns 0 to 479 stay red.
        wallpaper.setPixels(blue(width * height), 0, width, width, 0, width, height);
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(wallpaper);

        LiveWallpaperCanvasSettingsActivity settings = Robolectric.setupActivity(LiveWallpaperCanvasSettingsActivity.class);
        TestHost.idle();
        Fragment fragment = settings.getSupportFragmentManager().findFragmentById(R.id.content);
        // Unticking KEY_USE_SIMULATED_SCROLLING turns off swipe scrolling; it is set before the
        // wallpaper is shown, so the engine starts with the setting already off.
        CheckBoxPreference swipe = (CheckBoxPreference) ((PreferenceFragment) fragment).getPreferenceManager().findPreference("KEY_USE_SIMULATED_SCROLLING");
        swipe.setChecked(false);

        // The engine is taken from the shown IWallpaperEngine so the tests can call its callbacks
        // directly.
        return TestHost.engine(TestHost.showWallpaper(LiveWallpaperServiceCanvas.class, false));
    }

    private static int[] blue(int count) {
        // count pixels, all opaque blue, for setPixels to copy into the right half.
        int[] pixels = new int[count];
        java.util.Arrays.fill(pixels, Color.BLUE);
        return pixels;
    }
}
