/*
 * Previews a live screen video. Mp4DownloadAction.doAction sends any instance of this class to
 * previewMp4, and each hook here lets the parent record the preview uuid before starting
 * VideoPreviewActivity with a file URI.
 */
package com.obnovo.hdwallpaper.action;

import android.net.Uri;
import android.support.v4.app.Fragment;

import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.video.VideoPreviewActivity;

import java.io.File;
import java.io.IOException;

public final class Mp4PreviewAction extends Mp4DownloadAction {
    @Override
    protected void copyAndFinish(Fragment fragment, Background background, File ogqFile, File previewFile) throws IOException {
        super.copyAndFinish(fragment, background, ogqFile, previewFile);
        // Plays previewFile, the second file given to copyAndFinish.
        VideoPreviewActivity.start(fragment, background, Uri.fromFile(previewFile).toString());
    }

    @Override
    protected void onDownloadSuccess(Fragment fragment, Background background, File file) {
        super.onDownloadSuccess(fragment, background, file);
        // Plays the same file that reaches onFileExists, so fresh and cached previews open one
        // path.
        VideoPreviewActivity.start(fragment, background, Uri.fromFile(file).toString());
    }

    @Override
    protected void onFileExists(Fragment fragment, Background background, File file) {
        super.onFileExists(fragment, background, file);
        VideoPreviewActivity.start(fragment, background, Uri.fromFile(file).toString());
    }
}
