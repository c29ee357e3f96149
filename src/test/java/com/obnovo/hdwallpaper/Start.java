package com.obnovo.hdwallpaper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovo.hdwallpaper.activity.MainActivity;
import com.obnovo.hdwallpaper.fragment.SplashFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start, with Robolectric as the device: starts the replacement server, boots the app from
 * the manifest's launcher intent, runs the main looper until the first screen has loaded (the
 * splash first, when the server offers one; its next button leads to the home feed), prints the
 * texts on each screen and writes target/start.png. Run it with `mvn -B test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Windows are drawn frame by frame, as on a device, so that fades run.
        ShadowView.setUseRealDrawTraversals(true);
        MainActivity activity = launch();
        if (activity.getTabStackHelper().getCurrentFragment() instanceof SplashFragment) {
            System.out.println("Splash: " + texts(activity.getWindow().getDecorView()));
            activity.findViewById(R.id.next).performClick();
        }
        View screen = activity.getWindow().getDecorView();
        // The feed's first post with its picture, which Glide loads on its own threads.
        TestHost.waitFor(() -> screen.findViewById(R.id.posting_image1) != null
                && ((ImageView) screen.findViewById(R.id.posting_image1)).getDrawable() != null);
        // Its fade-in.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("Home: " + texts(screen));
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TestHost.stop();
    }

    /**
     * The server started and the app with it; once its start's requests (the splash) are answered,
     * the launcher intent starts the activity that the manifest names, which runs until it shows.
     */
    public static MainActivity launch() throws Exception {
        Application app = TestHost.start();
        // A device where Mina has signed in before: her home is the feed (a guest's is explore).
        TestHost.signIn("google-oauth2", "mina-google-token");
        TestHost.waitForRequests();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(main, launcher).setup().visible().get();
        TestHost.waitForRequests();
        return activity;
    }

    /** The texts that show on the screen, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
