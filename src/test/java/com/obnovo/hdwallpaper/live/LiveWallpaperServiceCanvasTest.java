package com.obnovo.hdwallpaper.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.service.wallpaper.WallpaperService;
import android.support.v4.app.Fragment;

import com.obnovo.commons.preference.PreferenceFragment;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.live.activity.LiveWallpaperCanvasSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The scrolling live wallpaper: with swipe scrolling turned off in its settings, it draws the
 * current wallpaper moved by the home screen's offset.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {TestHost.Screen.class, TestHost.ScreenOn.class, TestHost.CurrentWallpaper.class})
public class LiveWallpaperServiceCanvasTest {

    @Test
    public void drawsTheCurrentWallpaperScrolledByTheOffset() throws Exception {
        // The current wallpaper is two screens wide: red on the left, blue on the right.
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        Bitmap wallpaper = Bitmap.createBitmap(2 * width, height, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.RED);
        wallpaper.setPixels(blue(width * height), 0, width, width, 0, width, height);
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(wallpaper);

        LiveWallpaperCanvasSettingsActivity settings = Robolectric.setupActivity(LiveWallpaperCanvasSettingsActivity.class);
        TestHost.idle();
        Fragment fragment = settings.getSupportFragmentManager().findFragmentById(R.id.content);
        CheckBoxPreference swipe = (CheckBoxPreference) ((PreferenceFragment) fragment).getPreferenceManager().findPreference("KEY_USE_SIMULATED_SCROLLING");
        swipe.setChecked(false);

        WallpaperService.Engine engine = TestHost.engine(TestHost.showWallpaper(LiveWallpaperServiceCanvas.class, false));
        engine.onOffsetsChanged(0f, 0f, 0.25f, 0f, 0, 0);
        TestHost.idle();
        assertEquals(Color.RED, TestHost.Screen.pixels.getPixel(width / 2, height / 2));

        engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, -width, 0);
        TestHost.idle();
        assertEquals(Color.BLUE, TestHost.Screen.pixels.getPixel(width / 2, height / 2));
        assertFalse(swipe.isChecked());
    }

    private static int[] blue(int count) {
        int[] pixels = new int[count];
        java.util.Arrays.fill(pixels, Color.BLUE);
        return pixels;
    }
}
