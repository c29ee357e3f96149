/*
 * Two tests open background 900007 through a deep link and tap one of its buttons, then let
 * TestHost run the download. Both grant storage writing and mount external storage before the tap,
 * because the video is saved under the public pictures folder. The first test fetches the
 * background's record itself, so it can compare the saved file with the served preview bytes and
 * then hand that file to a faked player. The second test only checks that the preview screen
 * receives a non-empty local file. Each test starts its own host, and tearDown stops it.
 */
package com.obnovo.hdwallpaper.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.activity.MainActivity;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Setting a live screen as the wallpaper: the video is downloaded, the system's live-wallpaper
 * picker is opened on the video service, and the service's engine plays the downloaded file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {TestHost.ScreenOn.class})
public class LiveWallpaperServiceTest {

    @After
    public void tearDown() {
        // Runs after each test, including failing ones, so the next test's start finds no host
        // left running.
        TestHost.stop();
    }

    @Test
    public void engineStartsOnTheDownloadedFile() throws Exception {
        Application app = TestHost.start();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final AtomicReference<Background> waves = new AtomicReference<>();
        // The record is fetched here only to learn the preview URL; the null argument passes no
        // error listener, and waitFor holds the test until the callback has set the value.
        Requests.requestByGet(UrlFactory.selectUrl("900007"), Background.class, waves::set, null);
        TestHost.waitFor(() -> waves.get() != null);

        // The wallpaper page's set-as button; the download runs.
        MainActivity activity = TestHost.openAndTap("bgh://backgrounds/900007", R.id.wallpaper);
        TestHost.runDownload();

        // A basic live screen is kept in the preview file; the picker opens on the video service.
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ACME/preview.acme_mp4");
        Intent picker = TestHost.nextStarted(activity, WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // The picker must be aimed at this app's LiveWallpaperService; another component would
        // mean the wrong service was offered.
        assertEquals(new ComponentName(app, LiveWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Byte-for-byte equality shows that the saved file is the served preview video itself,
        // fully written.
        assertArrayEquals(IOUtils.toByteArray(new URL(waves.get().getLiveScreenPreviewUrl())), FileUtils.readFileToByteArray(video));

        // The picked wallpaper's engine hands the file to the player (which can't decode here).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Registering media info for the file's path (2000 ms long, no preparation delay) lets the
        // shadow player accept it; the listener then captures the player that the engine creates.
        final AtomicReference<MediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((MediaPlayer created, ShadowMediaPlayer shadow) -> player.set(created));
        TestHost.showWallpaper(LiveWallpaperService.class, false);
        TestHost.idle();

        // Each assertion reads state the engine left on the captured player: its source, started
        // and looping.
        assertEquals(DataSource.toDataSource(video.getPath()), shadowOf(player.get()).getDataSource());
        assertTrue(player.get().isPlaying());
        assertTrue(player.get().isLooping());
        // A static flag that the running engine sets.
        assertTrue(LiveWallpaperService.isServiceActive());
    }

    @Test
    public void tapOnTheLiveScreenPreviewsTheDownloadedVideo() throws Exception {
        Application app = TestHost.start();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = TestHost.openAndTap("bgh://backgrounds/900007", R.id.preview);
        // A lone tap (not a double tap's like) previews.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestHost.runDownload();
        Intent preview = TestHost.nextStarted(activity, VideoPreviewActivity.class.getName());
        // The extra holds a file URI; a non-empty file at its path shows the download finished
        // before the preview opened.
        assertTrue(new File(Uri.parse(preview.getStringExtra("KEY_CONTENT_URL")).getPath()).length() > 0);
    }
}
