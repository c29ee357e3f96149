/*
 * Sends a downloaded background to TextActivity for editing. Every hook, including copyAndFinish
 * with its preview file, ends in shareImage. shareImage builds a share intent with ShareCompat,
 * then points it explicitly at TextActivity, so no chooser appears.
 */
package com.obnovo.hdwallpaper.action;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;

import com.obnovo.hdwallpaper.Text.TextActivity;
import com.obnovo.hdwallpaper.spirit.data.Background;

import java.io.File;

public final class TextAction extends DownloadAction {
    @Override
    protected void copyAndFinish(Fragment fragment, Background background, File ogqFile, File previewFile) {
        shareImage(fragment, previewFile);
    }

    @Override
    protected void onDownloadSuccess(Fragment fragment, Background background,
                                     File file) {
        shareImage(fragment, file);
    }

    @Override
    protected void onFileExists(Fragment fragment, Background background,
                                File file) {
        shareImage(fragment, file);
    }

    private void shareImage(Fragment fragment, File file) {
        ShareCompat.IntentBuilder ib = ShareCompat.IntentBuilder.from(fragment.getActivity());
        ib.setType("image/jpeg");
        ib.setStream(Uri.fromFile(file));

        Intent editIntent = ib.getIntent();
        editIntent.setClass(fragment.getContext(), TextActivity.class);
        // If TextActivity is already in the task, activities above it are cleared and it receives
        // this intent.
        editIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.getActivity().startActivity(editIntent);
    }
}
