/*
 * Saves a Background's image to the OGQ save folder, reusing local copies when it can. doAction
 * checks storage, then reports an already saved file, moves an already cached preview into place,
 * or opens a DownloadDialogFragment whose extras carry the Background and mode. notifyDownloaded
 * is the entry point for a finished download and runs onDownloadSuccess. Subclasses override
 * onFileExists, onDownloadSuccess and copyAndFinish to change what happens once the file is
 * available, and postAction and downloadCallback are the caller's hooks at the end.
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
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.system.AsyncStats;
import com.obnovo.hdwallpaper.system.RatingDialog;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class DownloadAction extends BaseAction {

    /**
     * Passed to the download dialog under KEY_MODE; defaults to 0.
     */
    private int mode = 0;

    /**
     * Optional hook run after postAction on a successful download, but not when the file already
     * existed.
     */
    protected Runnable downloadCallback;

    @Override
    protected void doAction(Fragment fragment, Background background) {
        // Stops before any path is built or dialog shown; the user sees the storage alert instead.
        if (!isStorageMounted()) {
            showSdcardError(fragment.getActivity());
            return;
        }

        File ogqFile = getOgqFile(fragment.getActivity(), background);

        // An existing saved file is not downloaded again or overwritten.
        if (ogqFile.exists()) {
            try {
                onFileExists(fragment, background, ogqFile);
            } catch (Exception e) {
                // This catch adds the exception text to the generic message, unlike the one in
                // execute.
                ToastUtils.makeError(fragment
                        .getActivity(), Toast.LENGTH_SHORT, "%s\n%s", new Object[]{fragment
                        .getString(R.string.error_has_occurred), e.toString()}).show();
            }
            return;
        }

        File previewFile = getPreviewFile(fragment.getActivity(), background);

        // A preview cached earlier for the same uuid is moved into place instead of downloading
        // the image again.
        if (previewFile.exists()) {
            try {
                copyAndFinish(fragment, background, ogqFile, previewFile);
            } catch (Exception e) {
                ToastUtils.makeError(fragment
                        .getActivity(), Toast.LENGTH_SHORT, "%s\n%s", new Object[]{fragment
                        .getString(R.string.error_has_occurred), e.toString()}).show();
            }
            return;
        }

        Bundle bundle = new Bundle();

        bundle.putParcelable("KEY_BACKGROUND", background);
        bundle.putInt("KEY_MODE", mode);

        FragmentManager fm = fragment.getChildFragmentManager();

        // PreviewAction instances download into the cache so a later save can move the file; other
        // actions write straight to the save folder.
        File downloadedFile = this instanceof PreviewAction ? previewFile : ogqFile;

        // background.getImage() must be non-null here; a null image throws and execute shows the
        // error toast.
        DownloadDialogFragment.Builder builder = new DownloadDialogFragment.Builder(fragment.getActivity(), background.getImage().getUrl(), downloadedFile);
        builder.setTitle(this instanceof PreviewAction ? R.string.preview_dialog_title : R.string.download_dialog_title);
        builder.setExtras(bundle);
        builder.show(fm);
    }

    public void setDownloadCallback(Fragment fragment, Runnable downloadCallback) {
        // The fragment argument is not used; the Runnable replaces any earlier callback.
        this.downloadCallback = downloadCallback;
    }

    protected void onFileExists(Fragment fragment, Background background, File ogqFile) {
        if (!FragmentUtils.isInvalid(fragment)) {
            ToastUtils.makeInfo(fragment
                    .getActivity(), Toast.LENGTH_SHORT, R.string.toast_already_exist_file, new Object[0])
                    .show();
        }
        // postAction still runs when nothing was downloaded, but downloadCallback does not.
        runPostAction();
    }

    public void runDownloadCallback() {
        if (downloadCallback != null) {
            downloadCallback.run();
        }
    }

    /**
     * The post-action and then the download callback always run last, after the scan, download
     * report, toast and rating dialog.
     */
    protected void onDownloadSuccess(Fragment fragment, Background background, File ogqFile) {
        MediaScanner.scanFile(fragment.getActivity(), ogqFile);
        AsyncStats.reportBackgroundDownload(fragment.getActivity(), background.getUuid());
        if (!FragmentUtils.isInvalid(fragment)) {
            ToastUtils.makeInfo(fragment
                    .getActivity(), Toast.LENGTH_SHORT, R.string.toast_save_success, new Object[0])
                    .show();
        }
        RatingDialog.show(fragment.getActivity());
        runPostAction();
        runDownloadCallback();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void notifyDownloaded(Fragment fragment, Background background, File ogqFile) {
        try {
            // Exceptions are swallowed, so a failure partway, for example in the toast or rating
            // dialog, silently skips the remaining steps, including postAction and
            // downloadCallback.
            onDownloadSuccess(fragment, background, ogqFile);
        } catch (Exception e) {
        }
    }

    protected void copyAndFinish(Fragment fragment, Background background, File ogqFile, File previewFile) throws IOException {
        // The file is moved, not copied, so the cached preview is gone afterwards; a failed move
        // throws IOException before onDownloadSuccess runs, and doAction reports it in a toast.
        FileUtils.moveFile(previewFile, ogqFile);
        onDownloadSuccess(fragment, background, ogqFile);
    }

}
