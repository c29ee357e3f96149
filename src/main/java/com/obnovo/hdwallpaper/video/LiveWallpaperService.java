package com.obnovo.hdwallpaper.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

/**
 * Live wallpaper that plays the downloaded live-screen video in a silent loop. The file comes from
 * the preferences written by SetAsVideoWallpaperAction and VideoPreviewActivity.
 */
public class LiveWallpaperService extends WallpaperService {
    /**
     * The engine behind the wallpaper itself. Engines of the system picker's preview are not kept.
     */
    private static VideoWallPaperEngine engine = null;

    public static boolean isServiceActive() {
        return engine != null;
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoWallPaperEngine();
    }

    class VideoWallPaperEngine extends Engine {

        private MediaPlayer player = null;
        /**
         * The player may be started and paused only once it is prepared.
         */
        private boolean prepared = false;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            if (!isPreview()) {
                engine = this;
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (engine == this) {
                engine = null;
            }
            releasePlayer();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            startPlayer(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            releasePlayer();
        }

        /**
         * A video stored while this wallpaper runs (from VideoPreviewActivity) replaces the one
         * playing when the wallpaper shows again.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            try {
                if (visible && PreferencesManager.getInstance().isVideoWallpaperSet(getApplicationContext())) {
                    releasePlayer();
                    startPlayer(getSurfaceHolder());
                } else if (player != null && prepared) {
                    if (visible) {
                        player.start();
                    } else {
                        player.pause();
                    }
                }
            } catch (Exception e) {
            }
        }

        /**
         * A video waiting to be set is played first; outside the picker's preview it becomes the
         * wallpaper's video and the flag is cleared. Otherwise the wallpaper's video plays.
         */
        private String getVideoPath() {
            Context context = getApplicationContext();
            if (PreferencesManager.getInstance().isVideoWallpaperSet(context)) {
                String path = PreferencesManager.getInstance().getVideoWallpaperPrevUrl(context);
                if (!isPreview()) {
                    PreferencesManager.getInstance().setVideoWallpaperUrl(context, path);
                    PreferencesManager.getInstance().setVideoWallpaperSet(context, false);
                }
                return path;
            }
            return PreferencesManager.getInstance().getVideoWallpaperUrl(context);
        }

        /**
         * The engine's holder refuses the keep-screen-on request that MediaPlayer makes, so the
         * player gets it through VideoSurfaceHolder. A file that can't be played leaves the
         * wallpaper empty.
         */
        private void startPlayer(SurfaceHolder holder) {
            String path = getVideoPath();
            if (TextUtils.isEmpty(path)) {
                return;
            }
            try {
                player = new MediaPlayer();
                player.setDisplay(new VideoSurfaceHolder(holder));
                player.setDataSource(path);
                player.setLooping(true);
                player.setVolume(0f, 0f);
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        prepared = true;
                        if (isVisible()) {
                            mediaPlayer.start();
                        }
                    }
                });
                player.prepareAsync();
            } catch (Exception e) {
                releasePlayer();
            }
        }

        private void releasePlayer() {
            if (player != null) {
                player.release();
                player = null;
            }
            prepared = false;
        }
    }
}
