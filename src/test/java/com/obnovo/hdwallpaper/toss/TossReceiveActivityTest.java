package com.obnovo.hdwallpaper.toss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.activity.MainActivity;
import com.obnovo.hdwallpaper.fragment.BackgroundPageFragmentTest;
import com.obnovo.hdwallpaper.spirit.data.Background;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * A toss: a wallpaper sent with a message through another app, and the link opened by the one who
 * gets it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TossReceiveActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The likes managers sync on a timer; its clock stands still, so no sync of this test's
        // accounts outlasts it.
        RxJavaHooks.setOnComputationScheduler(scheduler -> new TestScheduler());
        app = TestHost.start();
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
        TestHost.stop();
    }

    @Test
    public void tossedWallpaperOpensOnTheReceivingSide() throws Exception {
        TestHost.signIn("google-oauth2", "mina-google-token");
        Background forest = BackgroundPageFragmentTest.byTitle("Forest");
        // The wallpaper page's toss button.
        MainActivity main = TestHost.openAndTap("bgh://backgrounds/" + forest.getUuid(), R.id.action_toss);
        TossSendActivity send = Robolectric.buildActivity(TossSendActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) send.findViewById(R.id.input_message)).setText("For your phone");
        shadowOf(send).clickMenuItem(R.id.action_toss_message_write_complete);

        // The message and the link go out through the app the user picks.
        TestHost.waitFor(() -> shadowOf(send).peekNextStartedActivity() != null);
        Intent shared = shadowOf(send).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("For your phone", text.substring(0, text.indexOf("\n\n")));

        // The receiver's browser opens the link, whose page leads on to the app.
        HttpURLConnection link = (HttpURLConnection) new URL(text.substring(text.indexOf("\n\n") + 2)).openConnection();
        link.setInstanceFollowRedirects(false);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getHeaderField("Location")));
        assertEquals(TossReceiveActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        TestHost.signIn("facebook-oauth2", "joon-facebook-token");
        TossReceiveActivity receive = Robolectric.buildActivity(TossReceiveActivity.class, view).setup().get();
        View page = receive.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        TestHost.waitFor(() -> ((TextView) page.findViewById(R.id.name)).length() > 0
                && ((ImageView) page.findViewById(R.id.image_background)).getDrawable() != null);
        assertEquals("Mina", ((TextView) page.findViewById(R.id.name)).getText().toString());
        assertEquals("Mina tossed you a wallpaper.", ((TextView) page.findViewById(R.id.content)).getText().toString());

        // Set as wallpaper: the picture is downloaded, then handed to the wallpaper manager.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A second on: the app takes a tap only a second after the last one of its kind.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.text_set_as_wallpaper).performClick();
        TestHost.idle();
        TestHost.runDownload();
        TestHost.waitFor(receive::isFinishing);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
