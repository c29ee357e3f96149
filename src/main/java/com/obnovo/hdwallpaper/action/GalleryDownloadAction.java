/*
 * Saves one gallery artwork to the OGQ Gallery folder, or passes an existing copy to onFileExists.
 * doAction checks storage and picks the URL, and when the target file is missing it opens a
 * DownloadDialogFragment with the mode, position and Gallery as extras. notifyDownloaded is the
 * entry point once the file is written and runs onDownloadSuccess; GallerySetAsWallpaperAction
 * overrides both hooks. Unlike DownloadAction there is no cached-preview step.
 */
package com.obnovo.hdwallpaper.action;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.obnovo.commons.MediaScanner;
import com.obnovo.commons.download.DownloadDialogFragment;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.system.RatingDialog;

import java.io.File;

public class GalleryDownloadAction extends GalleryBaseAction {
    /**
     * Sent to the dialog under KEY_MODE; defaults to 0.
     */
    private int mode = 0;

    @Override
    protected void doAction(Fragment fragment, Gallery gallery, int position) {
        if (!isStorageMounted()) {
            showSdcardError(fragment.getActivity());
            return;
        }

        String downloadUrl = null;

        // The wallpaper subclass fetches the artwork's background URL and other instances its
        // download URL, but both write to the same file path, so a file saved by either one is
        // reused by the other.
        if (this instanceof GallerySetAsWallpaperAction) {
            downloadUrl = gallery.getArtworkList().get(position).getBackgroundUrl();
        } else {
            downloadUrl = gallery.getArtworkList().get(position).getDownloadUrl();
        }

        File ogqFile = getOgqGalleryFile(fragment.getActivity(), gallery, position);

        // An existing file skips the download entirely.
        if (ogqFile.exists()) {
            try {
                onFileExists(fragment, gallery, position, ogqFile);
            } catch (Exception e) {
                ToastUtils.makeError(fragment
                        .getActivity(), Toast.LENGTH_SHORT, "%s\n%s", new Object[]{fragment
                        .getString(R.string.error_has_occurred), e.toString()}).show();
            }

            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("KEY_MODE", mode);
        // KEY_INDEX holds the position, which together with KEY_GALLERY identifies the artwork.
        bundle.putInt("KEY_INDEX", position);
        bundle.putParcelable("KEY_GALLERY", gallery);

        FragmentManager fm = fragment.getChildFragmentManager();
        DownloadDialogFragment.Builder builder = new DownloadDialogFragment.Builder(fragment.getActivity(), downloadUrl, ogqFile);
        builder.setTitle(R.string.download_dialog_title);
        builder.setExtras(bundle);
        builder.show(fm);
    }

    /**
     * Unlike DownloadAction, there is no download report and no download callback.
     */
    protected void onDownloadSuccess(Fragment fragment, Gallery gallery, int position, File ogqFile) {
        MediaScanner.scanFile(fragment.getActivity(), ogqFile);
        if (!FragmentUtils.isInvalid(fragment)) {
            ToastUtils.makeInfo(fragment
                    .getActivity(), Toast.LENGTH_SHORT, R.string.toast_save_success, new Object[0])
                    .show();
        }

        RatingDialog.show(fragment.getActivity());
        runPostAction();
    }

    /**
     * Defined here because GalleryBaseAction declares postAction but has no method that runs it.
     */
    public void runPostAction() {
        if (postAction != null) {
            postAction.run();
        }
    }

    /**
     * Unlike DownloadAction.onFileExists, postAction is not run here.
     */
    protected void onFileExists(Fragment fragment, Gallery gallery, int position, File ogqFile) {
        if (!FragmentUtils.isInvalid(fragment)) {
            ToastUtils.makeInfo(fragment
                    .getActivity(), Toast.LENGTH_SHORT, R.string.toast_already_exist_file, new Object[0])
                    .show();
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void notifyDownloaded(Fragment fragment, Gallery gallery, int position, File ogqFile) {
        // Exceptions are dropped, so a failure partway through onDownloadSuccess silently skips
        // its later steps, such as the rating dialog and postAction.
        try {
            onDownloadSuccess(fragment, gallery, position, ogqFile);
        } catch (Exception e) {
        }
    }
}
