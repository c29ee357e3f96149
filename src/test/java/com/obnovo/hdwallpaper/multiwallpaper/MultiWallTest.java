/*
 * Checks the multi-wallpaper rotation end to end under Robolectric with native graphics. The first
 * test hands two one-colour pictures straight to the MultiWall singleton, starts the service the
 * app asked to have started, and sends screen-off broadcasts to walk the rotation. The second
 * reaches the same setting through the storage tab's menu, with background tasks held in a list
 * and released by hand. Both read the result by sampling the middle pixel of the system wallpaper
 * that the shadow wallpaper manager holds. TestHost.stop runs after each test.
 */
package com.obnovo.hdwallpaper.multiwallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.Manifest;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.MainActivity;
import com.obnovo.hdwallpaper.activity.UploadActivityTest;
import com.obnovo.hdwallpaper.imagewarehouse.ImageWarehouse;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.obnovo.commons.utils.BitmapUtils;
import com.obnovo.hdwallpaper.TestHost;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Multi-wallpaper rotation: pictures picked with the "every screen off" mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiWallTest {

    @Test
    public void screenOffChangesToTheNextPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The wallpaper is set on the calling thread, so each step is done when it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each picture is a 40 by 60 PNG of one colour, written to the app's files directory so
        // that its path can be handed over like any stored image.
        File red = picture(app, "red.png", Color.RED);
        File blue = picture(app, "blue.png", Color.BLUE);

        // What the multi-wallpaper screen does when the user confirms mode 0.
        MultiWall.getInstance(app).setWallpapers(Arrays.asList(red.getPath(), blue.getPath()), 0);
        // Lets queued main-thread work settle before the wallpaper is read.
        TestHost.idle();
        // Mode 0 applies the first path of the list at once, so the wallpaper is red.
        assertEquals(Color.RED, wallpaperColor(app));

        // The system starts the service the app asked for; it listens for the screen going off.
        Intent started = shadowOf(app).getNextStartedService();
        // The service is built from the very intent that was started, with flags 0 and start id 1,
        // so it receives the broadcasts sent on the same application.
        Robolectric.buildService(MultiWallService.class, started).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestHost.idle();
        // One screen-off moves on to the second path, blue.
        assertEquals(Color.BLUE, wallpaperColor(app));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestHost.idle();
        // After the last path the rotation wraps to the first, so two pictures alternate red,
        // blue, red.
        assertEquals(Color.RED, wallpaperColor(app));
    }

    @Test
    public void picturesPickedInAStorageFolderBecomeTheWallpaper() throws Exception {
        Application app = TestHost.start();
        File red = picture(app, "red.png", Color.RED);
        // One row with the three columns the folder listing reads: the file path, the display name
        // and the MIME type.
        MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE});
        images.addRow(new Object[]{red.getPath(), red.getName(), "image/png"});
        UploadActivityTest.mediaStore(images);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("bgh://storage"))).setup().visible().get();
        // Polls until the warehouse has finished refreshing and holds at least one box; idle then
        // lets the list bind those rows.
        TestHost.waitFor(() -> !ImageWarehouse.getInstance().isRefreshing() && ImageWarehouse.getInstance().getBoxCount() > 0);
        TestHost.idle();
        RecyclerView folders = main.getTabStackHelper().getCurrentFragment().getView().findViewById(android.R.id.list);
        // Opens the folder whose row sits at adapter position 1 by clicking its header.
        folders.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.header).performClick();
        TestHost.idle();
        // A first tap on the multi-wallpaper item, made while tasks still run on the normal
        // executor.
        shadowOf(main).clickMenuItem(R.id.action_multi_wallpaper);
        TestHost.idle();

        // The task waits while another one runs, as when the storage is being read again.
        List<Runnable> waiting = new ArrayList<>();
        // From here on, each task handed to the executor is only stored in this list and is not
        // run.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        shadowOf(main).clickMenuItem(R.id.action_multi_wallpaper);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TestHost.idle();
        // Releases the held tasks first in, first out; emptiness is tested each round, so a task
        // queued by a running one is also run.
        while (!waiting.isEmpty()) {
            waiting.remove(0).run();
        }
        TestHost.idle();
        // The folder's single picture, red, is now the wallpaper.
        assertEquals(Color.RED, wallpaperColor(app));
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    /**
     * Fills a 40 by 60 ARGB_8888 bitmap with one colour, saves it as a PNG at quality 100 under
     * the given name in the files directory, and returns that file.
     */
    private static File picture(Application app, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getFilesDir(), name);
        BitmapUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100);
        return file;
    }

    /** The colour of the wallpaper's middle, rounded to pure red, green or blue as JPEG leaves it. */
    private static int wallpaperColor(Application app) {
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Samples the middle pixel, clear of any edge.
        int pixel = wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2);
        // Each channel above 128 becomes 255 and the rest become 0; for example (250, 3, 5) gives
        // (255, 0, 0), which equals Color.RED.
        return Color.rgb(Color.red(pixel) > 128 ? 255 : 0, Color.green(pixel) > 128 ? 255 : 0, Color.blue(pixel) > 128 ? 255 : 0);
    }
}
