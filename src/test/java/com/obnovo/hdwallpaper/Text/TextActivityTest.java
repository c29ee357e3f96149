/*
 * Builds a share intent for a small red PNG and opens TextActivity with it. Each test then waits
 * until Glide has set the picture as the background and acts from there. Two tests grant storage
 * before the activity starts, tap download and count the files in the save directory. The first
 * also decodes the saved file and checks its colours, and the second rotates the screen first. The
 * third grants storage only after the activity has asked, and then opens the intent that the
 * activity starts next. Native graphics make the saved pixels real, so the colour checks can work.
 */
package com.obnovo.hdwallpaper.Text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.obnovo.commons.utils.BitmapUtils;
import com.obnovo.commons.utils.PathUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** The text editor, opened by sharing a picture into the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest {

    @Test
    public void downloadSavesTheComposedPicture() throws Exception {
        // Granted before setup, so the activity has storage access from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TextActivity activity = Robolectric.buildActivity(TextActivity.class, sharedRedPicture()).setup().get();
        ((EditText) activity.findViewById(R.id.text)).setText("Hello");
        // Download runs only after the background is shown, so the saved picture contains the
        // shared image.
        showsThePicture(activity);

        activity.findViewById(R.id.download).performClick();

        // Exactly one file is expected, and listFiles returns null if the directory does not
        // exist.
        File[] saved = PathUtils.getSaveDirectory().listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved width matches the laid-out container, not the 60-pixel source, so the page is
        // saved at the size it has on screen.
        assertEquals(activity.findViewById(R.id.container).getWidth(), picture.getWidth());
        // The shared picture fills the page, and the white words stand on it in the middle.
        int corner = picture.getPixel(2, 2);
        // Thresholds rather than exact values allow for scaling and encoding; pure red is 255, 0,
        // 0.
        assertTrue(Color.red(corner) > 200 && Color.green(corner) < 60);
        boolean words = false;
        int middle = picture.getHeight() / 2;
        for (int x = 0; x < picture.getWidth(); x++) {
            int pixel = picture.getPixel(x, middle);
            // A pixel counts as white when all three channels exceed 200, and one such pixel in
            // the middle row is enough.
            words |= Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200;
        }
        assertTrue(words);
    }

    @Test
    public void downloadAfterTurningTheScreenSavesThePicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<TextActivity> controller = Robolectric.buildActivity(TextActivity.class, sharedRedPicture()).setup();
        // recreate destroys the activity and builds a new one from its saved state, as turning the
        // screen does; controller.get() then returns the new instance.
        controller.recreate();
        showsThePicture(controller.get());

        controller.get().findViewById(R.id.download).performClick();

        assertEquals(1, PathUtils.getSaveDirectory().listFiles().length);
    }

    @Test
    public void aPictureSharedBeforeStorageIsGrantedShowsOnceGranted() throws Exception {
        TextActivity asking = Robolectric.buildActivity(TextActivity.class, sharedRedPicture()).setup().get();
        // With no permission granted at setup, the activity asked for it; the request's code and
        // permissions are replayed below.
        ShadowActivity.PermissionsRequest asked = shadowOf(asking).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The shadow application is granted first, so permission checks made in the callback see
        // the grant.
        asking.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // The activity reacts by starting itself again with an intent, and that intent is what
        // gets opened and checked.
        Intent again = shadowOf(asking).getNextStartedActivity();
        showsThePicture(Robolectric.buildActivity(TextActivity.class, again).setup().get());
    }

    private static Intent sharedRedPicture() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 60 by 90 bitmap that eraseColor fills entirely with red.
        Bitmap red = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File shared = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        BitmapUtils.saveBitmap(red, shared, Bitmap.CompressFormat.PNG, 100);
        // Shaped as a share sheet sends it: ACTION_SEND with an image/png type and a file Uri in
        // EXTRA_STREAM.
        return new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
    }

    /**
     * waitFor runs the main looper until the drawable is set, or fails after 10 s.
     */
    private static void showsThePicture(TextActivity activity) throws Exception {
        // Glide decodes the picture on its own threads and sets it on the main looper.
        TestHost.waitFor(() -> ((android.widget.ImageView) activity.findViewById(R.id.background)).getDrawable() != null);
    }
}
