package com.obnovo.hdwallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.download.DownloadDialogFragment;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Backgrounds;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.peltadex.groundy.GroundyService;

import java.io.File;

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

    /** Where the detail page stands: it hosts the download of the picture. */
    public static class Page extends Fragment implements DownloadDialogFragment.StatusCallback {
        File downloaded;

        @Override
        public void onDownloadSuccess(DownloadDialogFragment dialog, String url, File file, Bundle extras) {
            downloaded = file;
        }

        @Override
        public void onDownloadCancel(DownloadDialogFragment dialog, String url, File file, Bundle extras) {
        }
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    @Test
    public void aServedPictureIsSetAsTheCroppedScrollableWallpaper() throws Exception {
        Application app = TestHost.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final Backgrounds[] recent = new Backgrounds[1];
        Requests.requestByGet(UrlFactory.recentUrl(), Backgrounds.class, response -> recent[0] = response, null);
        TestHost.waitFor(() -> recent[0] != null);
        Background sky = null;
        for (Background background : recent[0].getBackgroundsList()) {
            if (background.getTitle().equals("Blue sky")) {
                sky = background;
            }
        }

        FragmentActivity detail = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        detail.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        Bundle extras = new Bundle();
        extras.putParcelable("KEY_BACKGROUND", sky);
        new DownloadDialogFragment.Builder(detail, sky.getImage().getUrl(), new File(detail.getCacheDir(), "sky.jpg"))
                .setExtras(extras)
                .show(page.getChildFragmentManager());
        TestHost.idle();
        // The download runs in the service the dialog started, as the system would run it.
        Robolectric.buildService(GroundyService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        TestHost.waitFor(() -> page.downloaded != null);

        // The page hands the file to SetAsWallpaperAction, which opens the editor with this intent
        // (the action compiles only once the main screen does).
        Intent intent = new Intent(detail, AttachActivity.class);
        intent.setDataAndType(Uri.fromFile(page.downloaded), "image/*");
        intent.putExtra("mimeType", "image/*");
        intent.putExtra("ATTACH_TYPE", "OGQ");
        intent.putExtra("BACKGROUND", sky);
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
