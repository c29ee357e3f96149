/*
 * Uses the gallery download flow to fetch an artwork's background-URL image, then opens
 * AttachActivity on the file instead of showing save feedback. A finished download and an already
 * existing file both lead to launchAttachActivity, so no toast, rating dialog or postAction runs.
 */
package com.obnovo.hdwallpaper.action;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.obnovo.commons.MediaScanner;
import com.obnovo.hdwallpaper.activity.AttachActivity;
import com.obnovo.hdwallpaper.spirit.data.Gallery;

import java.io.File;

public final class GallerySetAsWallpaperAction extends GalleryDownloadAction {
    private void launchAttachActivity(Fragment fragment, Gallery gallery, int position, File ogqFile) {
        Intent intent = new Intent(fragment.getActivity(), AttachActivity.class);
        // The file goes in as a file URI with a generic image type, and ATTACH_TYPE marks the
        // source as a gallery artwork.
        intent.setDataAndType(Uri.fromFile(ogqFile), "image/*");
        intent.putExtra("mimeType", "image/*");
        intent.putExtra("ATTACH_TYPE", "OGQ_GALLERY");
        intent.putExtra("GALLERY", gallery);

        // Started from the activity rather than the fragment, so request code 106 arrives in the
        // activity's onActivityResult.
        fragment.getActivity().startActivityForResult(intent, 106);
    }

    @Override
    protected void onDownloadSuccess(Fragment fragment, Gallery gallery, int position, File ogqFile) {
        // Only a fresh download is scanned; an existing file goes straight to the launch.
        MediaScanner.scanFile(fragment.getActivity(), ogqFile);
        launchAttachActivity(fragment, gallery, position, ogqFile);
    }

    @Override
    protected void onFileExists(Fragment fragment, Gallery gallery, int position, File ogqFile) {
        launchAttachActivity(fragment, gallery, position, ogqFile);
    }
}
