/*
 * Applies a downloaded image as wallpaper, by either a static route or a GIF live wallpaper.
 * Ordinary images go to AttachActivity for a result. GIF URLs are stored in PreferencesManager and
 * then handed to the system live wallpaper picker for GifLiveWallPaperService or, when that
 * service is already the current wallpaper, to GifPreviewActivity. DownloadAction supplies the
 * file through onDownloadSuccess or onFileExists, and both end in applyWallpaper.
 */
package com.obnovo.hdwallpaper.action;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.obnovo.commons.MediaScanner;
import com.obnovo.hdwallpaper.activity.AttachActivity;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallPaperService;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;
import com.obnovo.hdwallpaper.gifwallpaper.GifPreviewActivity;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.system.AsyncStats;

import java.io.File;

public final class SetAsWallpaperAction extends DownloadAction {
  private void applyWallpaper(final Fragment fragment, Background background, File file) {
    // The GIF route is taken only when the image URL contains gifExtension somewhere, including
    // before a query string. A missing image, a null URL or an empty URL all fall through to
    // AttachActivity.
    if (background == null || background.getImage() == null || background.getImage().getUrl() == null
        || background.getImage().getUrl().isEmpty()
        || !background.getImage().getUrl().contains(GifLiveWallpaperFileUtils.gifExtension)) {
      Intent intent = new Intent(fragment.getActivity(), AttachActivity.class);
      intent.setDataAndType(Uri.fromFile(file), "image/*");
      intent.putExtra("mimeType", "image/*");
      intent.putExtra("ATTACH_TYPE", "OGQ");
      intent.putExtra("BACKGROUND", background);

      // Started from the activity, so the result for request code 100 reaches the activity's
      // onActivityResult, not the fragment's.
      fragment.getActivity().startActivityForResult(intent, 100);
    } else {
      WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(fragment.getActivity()).getWallpaperInfo();
      final ComponentName componentName = new ComponentName(fragment.getContext(), GifLiveWallPaperService.class);
      // A static wallpaper gives null info, so this is false and the picker branch runs.
      final boolean hasGifWallpaperEnabled = wallpaperInfo != null && wallpaperInfo.getComponent() != null
              && wallpaperInfo.getComponent().equals(componentName);
      final String gifPrevUrl = Uri.fromFile(file).toString();
      PreferencesManager.getInstance().setGifSetAsWallpaperUrl(fragment.getContext(), gifPrevUrl);
      if (!hasGifWallpaperEnabled) {
        PreferencesManager.getInstance().setGifWallpaperSet(fragment.getContext(), true);
        Intent intent = new Intent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
          String packageName = fragment.getContext().getPackageName();
          String className = GifLiveWallPaperService.class.getCanonicalName();
          intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(
              packageName, className));
        } else {
          intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        }

        fragment.startActivity(intent);
      } else {
        GifPreviewActivity.startSetAsWallpaper(fragment, gifPrevUrl, false);
      }
    }
  }

  @Override
  protected void onDownloadSuccess(Fragment fragment, Background background, File file) {
    // The scan and the download report happen only for fresh downloads, not in onFileExists.
    MediaScanner.scanFile(fragment.getActivity(), file);
    AsyncStats.reportBackgroundDownload(fragment.getActivity(), background.getUuid());
    applyWallpaper(fragment, background, file);
  }

  @Override
  protected void onFileExists(Fragment fragment, Background background, File file) {
    applyWallpaper(fragment, background, file);
  }
}
