/*
 * Reuses the live watch flow, and because LiveWatchDownloadAction.doAction sends any instance of
 * this class to showPreview, it only previews. Each hook runs the parent's step first, then opens
 * LiveWatchReviewActivity for the background's uuid, whether the data was just fetched, already
 * cached or handled by copyAndFinish.
 */
package com.obnovo.hdwallpaper.action;

import android.support.v4.app.Fragment;

import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.watchfacewallpaper.LiveWatchReviewActivity;

import java.io.File;
import java.io.IOException;

public final class LiveWatchPreviewAction extends LiveWatchDownloadAction {
    @Override
    protected void copyAndFinish(Fragment fragment, Background background, File ogqFile, File previewFile)
            throws IOException {

        super.copyAndFinish(fragment, background, ogqFile, previewFile);
        LiveWatchReviewActivity.start(fragment.getActivity(), background.getUuid());
    }

    @Override
    protected void onDownloadSuccess(Fragment fragment, Background background, File file) {
        super.onDownloadSuccess(fragment, background, file);
        LiveWatchReviewActivity.start(fragment.getActivity(), background.getUuid());
    }

    @Override
    protected void onFileExists(Fragment fragment, Background background, File file) {
        super.onFileExists(fragment, background, file);
        LiveWatchReviewActivity.start(fragment.getActivity(), background.getUuid());
    }
}
