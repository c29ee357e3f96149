/*
 * Shows a background image in BackgroundPhotoDialogFragment on the fragment's child fragment
 * manager, whether the file was just downloaded, already present or passed to copyAndFinish. None
 * of these hooks writes to preferences.
 */
package com.obnovo.hdwallpaper.action;

import android.support.v4.app.Fragment;

import com.obnovo.hdwallpaper.fragment.BackgroundPhotoDialogFragment;
import com.obnovo.hdwallpaper.spirit.data.Background;

import java.io.File;

public final class PreviewAction extends DownloadAction {
    @Override
    protected void copyAndFinish(Fragment fragment, Background background, File ogqFile, File previewFile) {
        // Of the two files, the dialog is given previewFile.
        new BackgroundPhotoDialogFragment.Builder(background).setFile(previewFile).show(fragment.getChildFragmentManager());
    }

    @Override
    protected void onDownloadSuccess(Fragment fragment, Background background, File file) {
        new BackgroundPhotoDialogFragment.Builder(background).setFile(file).show(fragment.getChildFragmentManager());
    }

    @Override
    protected void onFileExists(Fragment fragment, Background background, File file) {
        new BackgroundPhotoDialogFragment.Builder(background).setFile(file).show(fragment.getChildFragmentManager());
    }
}
