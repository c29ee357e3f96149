package com.obnovo.hdwallpaper.watchfacewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.service.wallpaper.IWallpaperEngine;
import android.view.View;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.activity.MainActivity;

import dd.watchmaster.common.ContextProvider;
import dd.watchmaster.common.watchface.ClockWidgetPainter;
import dd.watchmaster.common.watchface.ClockWidgetUtil;
import dd.watchmaster.common.watchface.watchdata.BaseWatchObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Setting a live watch as the wallpaper: its files are downloaded, placed in the editor, and the
 * watch service draws the downloaded face with its hour hand at the hour of the clock.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {TestHost.Screen.class, TestHost.ScreenOn.class})
public class LiveWatchWallPaperServiceTest {
    /** The served hour hand's colour. */
    private static final int HOUR_HAND = 0xFFFFC107;

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        TestHost.stop();
    }

    @Test
    public void drawsTheDownloadedWatchWithItsHourHandOnTheClock() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        Application app = TestHost.start();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric draws the views, so the editor's device frames get their size.
        ShadowView.setUseRealDrawTraversals(true);
        // The wallpaper page of the watch, its set-as button: the watch is downloaded and its editor opens.
        MainActivity activity = TestHost.openAndTap("bgh://backgrounds/900009", R.id.wallpaper);
        Intent editorIntent = TestHost.nextStarted(activity, LiveWatchEditorActivity.class.getName());

        // The editor shows the face over the wallpaper; applying it opens the picker on the watch service.
        LiveWatchEditorActivity editor = Robolectric.buildActivity(LiveWatchEditorActivity.class, editorIntent).setup().get();
        TestHost.waitFor(() -> editor.findViewById(R.id.progress).getVisibility() == View.GONE);
        editor.findViewById(R.id.applyBtnBack).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(app, LiveWatchWallPaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // The picker's preview: the face is drawn where the editor placed it, the hour hand on the hour.
        IWallpaperEngine preview = TestHost.showWallpaper(LiveWatchWallPaperService.class, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        LiveWatchFileUtils placed = new LiveWatchFileUtils();
        assertTrue(placed.loadSettings(app, true));
        RectF face = new RectF();
        Matrix layout = new Matrix();
        layout.setValues(placed.getLayoutMatrix());
        layout.mapRect(face);
        float scale = (int) placed.getPreviewWidth() / 320f;
        float centerX = (int) face.left + 160 * scale;
        float centerY = (int) face.top + 160 * scale;
        Calendar now = Calendar.getInstance();
        double hour = (now.get(Calendar.HOUR_OF_DAY) % 12) * 30 + now.get(Calendar.MINUTE) * 0.5;
        assertTrue(handAt(centerX, centerY, scale, hour));
        assertFalse(handAt(centerX, centerY, scale, hour + 180));

        // Six hours on, shown again: the hand has turned half the dial.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+06:00"));
        preview.setVisibility(false);
        preview.setVisibility(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(handAt(centerX, centerY, scale, hour + 180));
        assertFalse(handAt(centerX, centerY, scale, hour));
    }

    @Test
    public void aFaceDrawsItsTextInTheCustomColourAndItsDigitsAtTheTop() throws Exception {
        // A face whose data picks red for a white text that allows a custom colour, and a row of
        // two wide digit pictures, too wide for their box, held at the box's top; then the hour
        // in a second time zone and in the watch's own.
        Application app = RuntimeEnvironment.getApplication();
        File face = new File(app.getFilesDir(), "face");
        face.mkdirs();
        try (FileWriter json = new FileWriter(new File(face, "data.json"))) {
            json.write("{\"width\": 320, \"height\": 320, \"customColor\": \"#FF0000\", \"objects\": ["
                    + "{\"name\": \"label\", \"type\": \"text\", \"text\": \"MM\", \"color\": \"#FFFFFF\","
                    + " \"custom\": [\"color\"], \"position\": [\"0\", \"0\", \"320\", \"100\"]},"
                    + "{\"name\": \"digits\", \"type\": \"image_text\", \"text\": \"88\", \"gravity\": [\"top\"],"
                    + " \"resources\": {\"8\": \"eight.png\"}, \"position\": [\"0\", \"120\", \"100\", \"200\"]},"
                    + "{\"name\": \"away\", \"type\": \"text\", \"text\": \"[H1][H2]\", \"option\": [\"dual_time\"], \"timeZone\": \"GMT+05:00\","
                    + " \"position\": [\"0\", \"220\", \"100\", \"50\"]},"
                    + "{\"name\": \"home\", \"type\": \"text\", \"text\": \"[H1][H2]\", \"position\": [\"0\", \"270\", \"100\", \"50\"]}]}");
        }
        Bitmap eight = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        eight.eraseColor(Color.BLUE);
        try (FileOutputStream png = new FileOutputStream(new File(face, "eight.png"))) {
            eight.compress(Bitmap.CompressFormat.PNG, 100, png);
        }

        // Drawn as the watch service draws a face.
        ContextProvider.initialize(app);
        Bitmap drawn = new ClockWidgetPainter(app, ClockWidgetUtil.loadWatchData(app, face)).renderBitmap(new Rect(0, 0, 320, 320));
        boolean red = false;
        for (int x = 0; x < 320; x++) {
            red |= drawn.getPixel(x, 50) == Color.RED;
        }
        assertTrue(red);
        // The row is shrunk to 100 x 50 and starts at the box's top, not 75 lower.
        assertEquals(Color.BLUE, drawn.getPixel(25, 130));
        // The second time zone's hour leaves the watch's own zone to the objects after it.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        List<BaseWatchObject> objects = ClockWidgetUtil.loadWatchData(app, face).getObjectList();
        String home = objects.get(3).drawProcess().text;
        objects.get(2).drawProcess();
        assertEquals(home, objects.get(3).drawProcess().text);
    }

    /** Whether the hour hand shows 50 face units out from the centre, within 10 degrees of the angle from 12 o'clock. */
    private static boolean handAt(float centerX, float centerY, float scale, double degrees) {
        Bitmap screen = TestHost.Screen.pixels;
        for (int offset = -10; offset <= 10; offset++) {
            double angle = Math.toRadians(degrees + offset);
            int x = Math.round(centerX + (float) (50 * scale * Math.sin(angle)));
            int y = Math.round(centerY - (float) (50 * scale * Math.cos(angle)));
            if (screen.getPixel(x, y) == HOUR_HAND) {
                return true;
            }
        }
        return false;
    }
}
