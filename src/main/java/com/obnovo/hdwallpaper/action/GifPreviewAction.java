/*
 * Reuses the DownloadAction flow for a Background but opens GifPreviewActivity on the file URI
 * instead of giving save feedback. It is not a PreviewAction, so a new download is written to the
 * OGQ save path. No toast, rating dialog, postAction or downloadCallback runs.
 */
package com.obnovo.hdwallpaper.action;

import android.net.Uri;
import android.support.v4.app.Fragment;

import com.obnovo.commons.MediaScanner;
import com.obnovo.hdwallpaper.gifwallpaper.GifPreviewActivity;
import com.obnovo.hdwallpaper.spirit.data.Background;

import java.io.File;

public final class GifPreviewAction extends DownloadAction {
    @Override
    protected void onDownloadSuccess(Fragment fragment, Background background, File file) {
        MediaScanner.scanFile(fragment.getActivity(), file);
        GifPreviewActivity.startPreview(fragment, Uri.fromFile(file).toString());
    }

    @Override
    protected void onFileExists(Fragment fragment, Background background, File file) {
        GifPreviewActivity.startPreview(fragment, Uri.fromFile(file).toString());
    }

    @Override
    protected void copyAndFinish(Fragment fragment, Background background, File ogqFile, File previewFile) {
        // Unlike the parent, the cached preview is left in place rather than moved, and the
        // preview is opened with ogqFile's URI; this override throws no IOException.
        GifPreviewActivity.startPreview(fragment, Uri.fromFile(ogqFile).toString());
    }
}
