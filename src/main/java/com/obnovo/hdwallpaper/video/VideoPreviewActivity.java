package com.obnovo.hdwallpaper.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

/**
 * Full-screen preview of a downloaded live-screen video, played in a silent loop. The
 * set-as-wallpaper button shows only when the activity is started through startPreview, that is
 * while LiveWallpaperService already runs.
 */
public final class VideoPreviewActivity extends AppCompatActivity {
    VideoView m_videoView;
    TextView m_setAsLiveWallpaper;

    private String videoUrl = null;
    private boolean setAsVideoWallpaper = false;

    /**
     * Preview-only mode: the set-as button stays hidden.
     */
    public static void start(Fragment fragment, Background background, String videoUrl) {
        Intent intent = new Intent(fragment.getContext(), VideoPreviewActivity.class);
        intent.putExtra("KEY_CONTENT_URL", videoUrl);
        intent.putExtra("KEY_IS_SET_AS_VIDEO_WALLPAPER", false);
        fragment.startActivity(intent);
    }

    /**
     * Set-as mode: the button hands the video to the running wallpaper instead of the system
     * picker.
     */
    public static void startPreview(Fragment fragment, Background background, String videoUrl) {
        Intent intent = new Intent(fragment.getContext(), VideoPreviewActivity.class);
        intent.putExtra("KEY_CONTENT_URL", videoUrl);
        intent.putExtra("KEY_IS_SET_AS_VIDEO_WALLPAPER", true);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        m_videoView = findViewById(R.id.video);
        m_setAsLiveWallpaper = findViewById(R.id.set_as_live_wallpaper);

        videoUrl = getIntent().getStringExtra("KEY_CONTENT_URL");
        setAsVideoWallpaper = getIntent().getBooleanExtra("KEY_IS_SET_AS_VIDEO_WALLPAPER", false);
        m_setAsLiveWallpaper.setVisibility(setAsVideoWallpaper ? View.VISIBLE : View.GONE);
        m_setAsLiveWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSetAsLiveWallpaper();
            }
        });
        m_videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The url is a path or a file uri; a path gets the file scheme.
        Uri uri = !videoUrl.contains("file://") ? Uri.parse("file://" + videoUrl) : Uri.parse(videoUrl);
        m_videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0f, 0f);
            }
        });
        m_videoView.setVideoURI(uri);
        m_videoView.start();
    }

    /**
     * The running wallpaper picks the stored video up the next time it shows.
     */
    public void onSetAsLiveWallpaper() {
        PreferencesManager.getInstance().setVideoWallpaperPrevUrl(this, videoUrl);
        PreferencesManager.getInstance().setVideoWallpaperSet(this, true);
        ToastUtils.makeInfo(this, Toast.LENGTH_SHORT, R.string.attach_complete_text_2).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        m_videoView.stopPlayback();
    }
}
