/*
 * Applies a downloaded or already stored image as the device wallpaper, then closes the host
 * activity. Both download callbacks end in applyWallpaper. A fresh download is first media-scanned
 * and reported to stats; an existing file skips both steps. Paths containing the GIF extension go
 * through the GIF live wallpaper service: the file URI is saved to preferences, and then either
 * the system live-wallpaper picker or the GIF preview screen opens. Any other image is decoded,
 * re-encoded as JPEG and handed to WallpaperManager as a static wallpaper.
 */
package com.obnovo.hdwallpaper.toss;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.obnovo.commons.MediaScanner;
import com.obnovo.commons.utils.BitmapUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.action.DownloadAction;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallPaperService;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;
import com.obnovo.hdwallpaper.gifwallpaper.GifPreviewActivity;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.system.AsyncStats;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class SetAsWallpaperTossAction extends DownloadAction {

    @Override
    protected void onDownloadSuccess(Fragment fragment, Background background, File file) {
        // Only a fresh download gets scanned and reported; onFileExists goes straight to applying.
        MediaScanner.scanFile(fragment.getActivity(), file);
        AsyncStats.reportBackgroundDownload(fragment.getActivity(), background.getUuid());
        applyWallpaper(fragment, file);
    }

    @Override
    protected void onFileExists(Fragment fragment, Background background, File file) {
        applyWallpaper(fragment, file);
    }

    private void applyWallpaper(Fragment fragment, File imgFile) {
        try {
            String imgString = null;
            if(imgFile != null) {
                imgString = imgFile.getAbsolutePath();
            }
            // The GIF test is a substring match on the whole absolute path, so the extension
            // anywhere in the path selects the live-wallpaper branch.
            if(imgFile != null && imgString != null && imgString.contains(GifLiveWallpaperFileUtils.gifExtension)) {
                WallpaperInfo info = WallpaperManager.getInstance(fragment.getActivity()).getWallpaperInfo();
                // Compared with the active wallpaper's component to tell whether our live service
                // is already running.
                ComponentName name = new ComponentName(fragment.getContext(), GifLiveWallPaperService.class);
                // Is our GIF live wallpaper already the active one?
                boolean same = info != null && info.getComponent() != null
                        && info.getComponent().equals(name);
                // The URI is stored before branching, so the saved value holds on both the picker
                // path and the preview path.
                PreferencesManager.getInstance().setGifSetAsWallpaperUrl(fragment.getContext(), Uri.fromFile(imgFile).toString());

                if(!same) {
                    // These flags are set only when the live service is not yet active and the
                    // system picker is about to open.
                    PreferencesManager.getInstance().setGifWallpaperSet(fragment.getContext(), true);
                    PreferencesManager.getInstance().setGifTossWallpaper(fragment.getContext(), true);
                    Intent intent = new Intent();
                    // From API 16 the intent can preselect our service; older versions only open
                    // the general live-wallpaper chooser.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        String pkg = fragment.getContext().getPackageName();
                        String cls = GifLiveWallPaperService.class.getCanonicalName();
                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkg, cls));
                    } else {
                        intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    }
                    fragment.startActivity(intent);
                } else {
                    // Service already active: no system picker is needed, so the URI goes to the
                    // preview screen instead.
                    GifPreviewActivity.startSetAsWallpaper(fragment, Uri.fromFile(imgFile).toString(), true);
                }
            } else {
                Bitmap bitmap = BitmapUtils.decodeFile(imgFile, Bitmap.Config.ARGB_8888, -1, -1);
                if (bitmap == null) {
                    // A null decode result is turned into an IOException so it ends up in the same
                    // catch as other read failures.
                    throw new IOException("Unable to decode image file");
                }
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                // Quality 100 keeps JPEG loss low. The bitmap is recycled right after, because
                // from then on only the encoded bytes are used.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs);
                bitmap.recycle();
                ByteArrayInputStream is = new ByteArrayInputStream(bs.toByteArray());
                WallpaperManager.getInstance(fragment.getContext()).setStream(is);
                is.close();
                ToastUtils.makeText(fragment.getContext(), Toast.LENGTH_SHORT, R.string.attach_complete_text_2).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after success and after any caught IOException, so the activity closes whether or
        // not the wallpaper was applied.
        fragment.getActivity().finish();
    }
}
