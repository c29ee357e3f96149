/*
 * Opens the live watch editor for a background once LiveWatchDownloadAction has its image. Both
 * hooks run the parent's handling first and then launch LiveWatchEditorActivity with the
 * background. Only a fresh download is also reported through AsyncStats.
 */
package com.obnovo.hdwallpaper.action;

import android.support.v4.app.Fragment;

import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.system.AsyncStats;
import com.obnovo.hdwallpaper.watchfacewallpaper.LiveWatchEditorActivity;

import java.io.File;

public final class SetAsLiveWatchWallpaperAction extends LiveWatchDownloadAction {
    private void openEditor(Fragment fragment, Background background, File file) {
        LiveWatchEditorActivity.launch(fragment.getActivity(), background);
    }

    @Override
    protected void onDownloadSuccess(Fragment fragment, Background background, File watchImage) {
        super.onDownloadSuccess(fragment, background, watchImage);
        // The download is reported only after a fresh download. An existing file goes straight to
        // the editor.
        AsyncStats.reportBackgroundDownload(fragment.getActivity(), background.getUuid());
        openEditor(fragment, background, watchImage);
    }

    @Override
    protected void onFileExists(Fragment fragment, Background background, File file) {
        // The parent's handling runs before the editor opens, in the same order as in
        // onDownloadSuccess.
        super.onFileExists(fragment, background, file);
        openEditor(fragment, background, file);
    }
}
