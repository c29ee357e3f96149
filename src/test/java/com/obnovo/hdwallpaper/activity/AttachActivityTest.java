package com.obnovo.hdwallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.obnovo.commons.DisplayManager;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** Set as wallpaper: a served picture, downloaded, cropped in the editor and set. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachActivityTest {

    @After
    public void tearDown() {
        TestHost.stop();
    }

    @Test
    public void aServedPictureIsSetAsTheCroppedScrollableWallpaper() throws Exception {
        Application app = TestHost.start();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Blue sky's page, its set-as button: the picture is downloaded and the editor opens on it.
        MainActivity main = TestHost.openAndTap("bgh://backgrounds/900001", R.id.wallpaper);
        TestHost.runDownload();
        Intent intent = TestHost.nextStarted(main, AttachActivity.class.getName());
        AttachActivity editor = Robolectric.buildActivity(AttachActivity.class, intent).setup().get();
        TestHost.waitFor(() -> ((ImageView) editor.findViewById(R.id.image)).getDrawable() != null);
        // The crop is measured on the picture when the screen draws it; the editor opens on
        // "scrollable, standard": a crop two screens wide.
        View crop = editor.findViewById(R.id.crop);
        crop.draw(new Canvas(Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(editor).clickMenuItem(R.id.action_apply);
        TestHost.waitFor(editor::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The served picture is 360 x 640; the wallpaper is its crop at full height.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        Point screen = DisplayManager.getInstance().getRealSize(editor);
        assertEquals(640, wallpaper.getHeight());
        assertEquals(640.0 * 2 * screen.x / screen.y, wallpaper.getWidth(), 1.0);
    }
}
