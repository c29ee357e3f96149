package scratch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.service.wallpaper.IWallpaperEngine;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.watchfacewallpaper.LiveWatchEditorActivity;
import com.obnovo.hdwallpaper.watchfacewallpaper.LiveWatchWallPaperService;

import dd.watchmaster.common.watchface.ClockWidgetUtil;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {TestHost.Screen.class, TestHost.ScreenOn.class, TestHost.CurrentWallpaper.class})
public class WatchScratchTest {
    @After
    public void tearDown() { TestHost.stop(); }

    @Test
    public void watch() throws Exception {
        TestHost.start();
        ShadowView.setUseRealDrawTraversals(true);
        android.content.Context app = RuntimeEnvironment.getApplication();
        File temp = ClockWidgetUtil.getTempDir(app);
        FileUtils.copyURLToFile(new URL("http://127.0.0.1:" + TestHost.port + "/files/900009.ldw"), new File(temp, "acme_watchface.ldw"));
        FileUtils.copyURLToFile(new URL("http://127.0.0.1:" + TestHost.port + "/files/900009.jpg"), new File(temp, "acme_background.jpg"));
        PreferencesManager.getInstance().setLiveWatchInfo(app, "900009", "x", "y", false);
        PreferencesManager.getInstance().setWatchfaceLdwFilePath(app, "acme_watchface.ldw");
        PreferencesManager.getInstance().setWatchfaceBackgroundFilePath(app, "acme_background.jpg");
        Intent intent = new Intent(app, LiveWatchEditorActivity.class);
        ActivityController<LiveWatchEditorActivity> c = Robolectric.buildActivity(LiveWatchEditorActivity.class, intent).setup();
        LiveWatchEditorActivity editor = c.get();
        TestHost.waitFor(() -> editor.findViewById(R.id.progress).getVisibility() == android.view.View.GONE);
        System.out.println("finishing=" + editor.isFinishing());
        editor.findViewById(R.id.applyBtnBack).performClick();
        TestHost.idle();
        Intent picker = shadowOf(editor).getNextStartedActivity();
        System.out.println("picker=" + picker);
        IWallpaperEngine h = TestHost.showWallpaper(LiveWatchWallPaperService.class, true);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        Bitmap px = TestHost.Screen.pixels;
        System.out.println("pixels=" + px);
        if (px != null) {
            java.util.Map<Integer,Integer> hist = new java.util.HashMap<>();
            for (int y = 0; y < px.getHeight(); y+=2) for (int x = 0; x < px.getWidth(); x+=2) hist.merge(px.getPixel(x,y), 1, Integer::sum);
            hist.entrySet().stream().sorted((a,b)->b.getValue()-a.getValue()).limit(8).forEach(e -> System.out.println(Integer.toHexString(e.getKey()) + " " + e.getValue()));
            java.io.FileOutputStream o = new java.io.FileOutputStream("/tmp/w15watch.png"); px.compress(Bitmap.CompressFormat.PNG, 100, o); o.close();
        }
    }
}
