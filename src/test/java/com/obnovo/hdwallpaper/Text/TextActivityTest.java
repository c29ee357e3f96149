package com.obnovo.hdwallpaper.Text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The text editor, opened by sharing a picture into the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest {

    @Test
    public void downloadSavesTheComposedPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bitmap red = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File shared = new File(app.getCacheDir(), "shared.png");
        BitmapUtils.saveBitmap(red, shared, Bitmap.CompressFormat.PNG, 100);

        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        TextActivity activity = Robolectric.buildActivity(TextActivity.class, send).setup().get();
        ((EditText) activity.findViewById(R.id.text)).setText("Hello");
        // Glide decodes the picture on its own threads and sets it on the main looper.
        TestHost.waitFor(() -> ((android.widget.ImageView) activity.findViewById(R.id.background)).getDrawable() != null);

        activity.findViewById(R.id.download).performClick();

        File[] saved = PathUtils.getSaveDirectory().listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(activity.findViewById(R.id.container).getWidth(), picture.getWidth());
        // The shared picture fills the page, and the white words stand on it in the middle.
        int corner = picture.getPixel(2, 2);
        assertTrue(Color.red(corner) > 200 && Color.green(corner) < 60);
        boolean words = false;
        int middle = picture.getHeight() / 2;
        for (int x = 0; x < picture.getWidth(); x++) {
            int pixel = picture.getPixel(x, middle);
            words |= Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200;
        }
        assertTrue(words);
    }
}
