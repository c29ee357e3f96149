package com.obnovo.hdwallpaper.gifwallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.activity.MainActivity;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

/**
 * Setting a GIF as the wallpaper: the GIF is downloaded and saved, the system's picker opens on
 * the GIF service, and the service's engine draws a frame of the saved GIF over the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {TestHost.Screen.class, TestHost.ScreenOn.class, GifLiveWallPaperServiceTest.DecodedMovie.class})
public class GifLiveWallPaperServiceTest {

    /**
     * The device's GIF player (Robolectric has none): decodes the first frame and the frames' delays,
     * and draws that frame at any time.
     */
    @Implements(Movie.class)
    public static class DecodedMovie {
        private Bitmap frame;
        private int duration;

        @Implementation
        protected static Movie decodeStream(InputStream is) throws IOException {
            byte[] bytes = IOUtils.toByteArray(is);
            Bitmap frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (frame == null) {
                return null;
            }
            Movie movie = ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
            DecodedMovie decoded = Shadow.extract(movie);
            decoded.frame = frame;
            // Each graphic control block (21 F9 04) holds its frame's delay in hundredths of a second.
            for (int i = 0; i + 5 < bytes.length; i++) {
                if (bytes[i] == 0x21 && bytes[i + 1] == (byte) 0xF9 && bytes[i + 2] == 4) {
                    decoded.duration += 10 * ((bytes[i + 4] & 0xFF) | (bytes[i + 5] & 0xFF) << 8);
                }
            }
            return movie;
        }

        @Implementation
        protected int width() {
            return frame.getWidth();
        }

        @Implementation
        protected int height() {
            return frame.getHeight();
        }

        @Implementation
        protected int duration() {
            return duration;
        }

        @Implementation
        protected boolean setTime(int time) {
            return true;
        }

        @Implementation
        protected void draw(Canvas canvas, float x, float y) {
            canvas.drawBitmap(frame, x, y, null);
        }

        @Implementation
        protected void draw(Canvas canvas, float x, float y, Paint paint) {
            canvas.drawBitmap(frame, x, y, paint);
        }
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    @Test
    public void drawsAFrameOfTheSavedGif() throws Exception {
        Application app = TestHost.start();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The wallpaper page of the GIF, its set-as button; the download runs and the GIF is saved.
        MainActivity activity = TestHost.openAndTap("bgh://backgrounds/900006", R.id.wallpaper);
        TestHost.runDownload();
        Intent picker = TestHost.nextStarted(activity, WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        assertEquals(new ComponentName(app, GifLiveWallPaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        File saved = new File(Uri.parse(PreferencesManager.getInstance().getGifSetAsWallpaperUrl(app)).getPath());

        // The picked wallpaper draws its first frame a second after it shows: the portrait GIF
        // fills the screen's height, centred, on black.
        TestHost.showWallpaper(GifLiveWallPaperService.class, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Bitmap screen = TestHost.Screen.pixels;
        Bitmap frame = BitmapFactory.decodeFile(saved.getPath());
        float scale = screen.getHeight() / (float) frame.getHeight();
        int left = (int) ((screen.getWidth() - (int) (frame.getWidth() * scale)) / (scale * 2));
        assertEquals(Color.BLACK, screen.getPixel(0, screen.getHeight() / 2));
        for (int[] point : new int[][] {{10, 10}, {frame.getWidth() / 2, frame.getHeight() / 2}, {frame.getWidth() - 10, frame.getHeight() - 10}}) {
            assertEquals(frame.getPixel(point[0], point[1]),
                    screen.getPixel((int) ((left + point[0] + 0.5f) * scale), (int) ((point[1] + 0.5f) * scale)));
        }
    }
}
