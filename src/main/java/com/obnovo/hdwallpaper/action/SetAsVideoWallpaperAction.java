/*
 * Applies a downloaded MP4 as the video live wallpaper. Whether Mp4DownloadAction just fetched the
 * file or found it already, applyVideoWallpaper stores the background's UUIDs in
 * PreferencesManager. It then sends the user either to the system live wallpaper picker for
 * LiveWallpaperService or, when that service is already active, to VideoPreviewActivity. Only
 * fresh downloads are reported to AsyncStats.
 */
package com.obnovo.hdwallpaper.action;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.system.AsyncStats;
import com.obnovo.hdwallpaper.video.LiveWallpaperService;
import com.obnovo.hdwallpaper.video.VideoPreviewActivity;

import java.io.File;

public final class SetAsVideoWallpaperAction extends Mp4DownloadAction {
  private void applyVideoWallpaper(Fragment fragment, Background background, File file) {
    final FragmentActivity activity = fragment.getActivity();
    final String mViedoWallpaperUrl = Uri.fromFile(file).toString().replace("file://", "");

    if (background != null && background.isBasicLiveScreen()) {
      // The preview UUID is stored only for basic live screen backgrounds, while the download UUID
      // below is stored every time.
      PreferencesManager.getInstance()
          .setVideoPreviewUuid(fragment.getContext(), background.getUuid());
    }

    PreferencesManager.getInstance()
        .setVideoDownloadUuid(fragment.getContext(), background.getUuid());

    if (!LiveWallpaperService.isServiceActive()) {
      // The flag and path go into preferences only on this branch, before the picker opens; the
      // preview branch passes the path to VideoPreviewActivity instead.
      PreferencesManager.getInstance().setVideoWallpaperSet(activity, true);
      PreferencesManager.getInstance().setVideoWallpaperPrevUrl(activity, mViedoWallpaperUrl);
      Intent intent = new Intent();

      // From API 16 the intent preselects this app's service, while older systems only open the
      // general live wallpaper chooser.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        String packageName = activity.getPackageName();
        String className = LiveWallpaperService.class.getCanonicalName();
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(
            packageName, className));
      } else {
        intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
      }

      activity.startActivity(intent);
    } else {
      VideoPreviewActivity.startPreview(fragment, background, mViedoWallpaperUrl);
    }
  }

  @Override
  protected void onDownloadSuccess(Fragment fragment, Background background, File file) {
    super.onDownloadSuccess(fragment, background, file);
    AsyncStats.reportBackgroundDownload(fragment.getActivity(), background.getUuid());
    applyVideoWallpaper(fragment, background, file);
  }

  @Override
  protected void onFileExists(Fragment fragment, Background background, File file) {
    super.onFileExists(fragment, background, file);
    applyVideoWallpaper(fragment, background, file);
  }
}
