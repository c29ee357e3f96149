/*
 * Delivers a background's live screen video as a file in an ACME folder under the save directory.
 * doAction picks one of three paths. Previews and basic live screens download the preview url into
 * a preview file. Paid content downloads its complete url directly. Ad-unlocked content first PUTs
 * the unlock url, then downloads whatever url the server returns. Each path compares a uuid stored
 * in PreferencesManager with the background's and calls onFileExists on a match instead of
 * downloading; the hooks record that uuid, so the next request for the same background skips the
 * download.
 */
package com.obnovo.hdwallpaper.action;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.download.DownloadDialogFragment;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.PathUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.gcm.BusActivityEvent;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Complete;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.system.RxBus;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class Mp4DownloadAction extends DownloadAction {
    /**
     * Names are fixed, so preview and full download each have one slot: previewFileName plus
     * fileExtension gives "preview.acme_mp4", and every background's preview uses that same path.
     */
    private static String previewFileName = "preview";
    private static String downloadFileName = "download";
    private static String fileExtension = ".acme_mp4";
    /**
     * Copied into KEY_MODE when a dialog's extras are built; set it with setMode before doAction.
     */
    private int mode = 0;

    @Override
    protected void doAction(final Fragment fragment, final Background background) {
        if (!BaseAction.isStorageMounted()) {
            BaseAction.showSdcardError(fragment.getActivity());
            return;
        }

        // Errors creating directories are ignored, so the flow continues either way.
        File tempDir = new File(PathUtils.getSaveDirectory(), "ACME");
        try {
            FileUtils.forceMkdirParent(tempDir);
        }
        catch (Exception e) {
        }

        // Preview instances and basic live screens both use the preview url; only full content
        // goes through the paid or ad-unlock branches. An empty download or unlock url ends the
        // action with no message.
        if (this instanceof Mp4PreviewAction) {
            previewMp4(fragment, background, tempDir);
        } else {
            if (background.isBasicLiveScreen()) {
                previewMp4(fragment, background, tempDir);
            } else {
                if (background.isPaid()) {
                    String downloadUrl = background.getLiveScreen().getComplete().getUrl();
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        startMp4Download(fragment, downloadUrl, background, tempDir);
                    }
                } else {
                    String unlockUrl = PreferencesManager.getInstance().getAdContent(fragment.getContext(), background.getUuid());
                    if (!TextUtils.isEmpty(unlockUrl)) {
                        fetchMp4Download(fragment, unlockUrl, background, tempDir);
                    }
                }
            }
        }
    }

    /**
     * Preview instances mark only the preview uuid. A full download marks the download uuid and,
     * for basic live screens, also the preview uuid, because those were fetched through previewMp4
     * into the preview file.
     */
    @Override
    protected void onDownloadSuccess(Fragment fragment, Background background, File file) {
        if (this instanceof Mp4PreviewAction) {
            PreferencesManager.getInstance().setVideoPreviewUuid(fragment.getContext(), background.getUuid());
        } else {
            if (background != null && background.isBasicLiveScreen()) {
                PreferencesManager.getInstance().setVideoPreviewUuid(fragment.getContext(), background.getUuid());
            }
            PreferencesManager.getInstance().setVideoDownloadUuid(fragment.getContext(), background.getUuid());
        }
    }

    /**
     * Mirrors onDownloadSuccess, so a cache hit records the same uuids as a fresh download.
     */
    @Override
    protected void onFileExists(Fragment fragment, Background background, File file) {
        if (this instanceof Mp4PreviewAction) {
            PreferencesManager.getInstance().setVideoPreviewUuid(fragment.getContext(), background.getUuid());
        } else {
            if (background != null && background.isBasicLiveScreen()) {
                PreferencesManager.getInstance().setVideoPreviewUuid(fragment.getContext(), background.getUuid());
            }
            PreferencesManager.getInstance().setVideoDownloadUuid(fragment.getContext(), background.getUuid());
        }
    }

    /**
     * The cache key is the stored preview uuid alone; on a match, onFileExists receives the
     * preview file path and no download starts.
     */
    private void previewMp4(Fragment fragment, Background background, File tempDir) {
        File file = new File(tempDir, previewFileName + fileExtension);
        try {
            String previewBackgroundUuid = PreferencesManager.getInstance().getVideoPreviewUuid(fragment.getContext());
            if (!TextUtils.isEmpty(previewBackgroundUuid) && previewBackgroundUuid.equals(background.getUuid())) {
                onFileExists(fragment, background, file);
                return;
            }
        }
        catch (Exception e) {
            // Failures reading preferences are printed, and the download dialog is still shown.
            e.printStackTrace();
        }

        final Bundle extras = new Bundle();
        extras.putParcelable("KEY_BACKGROUND", background);
        extras.putInt("KEY_MODE", mode);

        FragmentManager fm = fragment.getChildFragmentManager();
        DownloadDialogFragment.Builder fragmentBuilder = new DownloadDialogFragment.Builder(fragment.getActivity(), background.getLiveScreenPreviewUrl(), file);
        fragmentBuilder.setTitle(R.string.preview_dialog_title);
        fragmentBuilder.setExtras(extras);
        fragmentBuilder.show(fm);
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void notifyDownloaded(Fragment fragment, Background background, File file) {
        try {
            onDownloadSuccess(fragment, background, file);
        }
        catch (Exception e) {
        }
    }

    /**
     * Paid path: the url is already final, so no request or spinner comes before the download
     * dialog. Its cache key is the stored download uuid, which it shares with fetchMp4Download.
     */
    private void startMp4Download(final Fragment fragment, final String downloadUrl, final Background background, final File tempDir) {
        File file = new File(tempDir, downloadFileName + fileExtension);
        try {
            String downloadBackgroundUuid = PreferencesManager.getInstance().getVideoDownloadUuid(fragment.getContext());
            if (!TextUtils.isEmpty(downloadBackgroundUuid) && downloadBackgroundUuid.equals(background.getUuid())) {
                onFileExists(fragment, background, file);
                return;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        final Bundle extras = new Bundle();
        extras.putParcelable("KEY_BACKGROUND", background);
        extras.putInt("KEY_MODE", mode);

        FragmentManager fm = fragment.getChildFragmentManager();
        DownloadDialogFragment.Builder fragmentBuilder = new DownloadDialogFragment.Builder(fragment.getActivity(), downloadUrl, file);
        fragmentBuilder.setTitle(R.string.download_dialog_title);
        fragmentBuilder.setExtras(extras);
        fragmentBuilder.show(fm);
    }

    /**
     * Ad-unlock path: shows a non-cancelable spinner, PUTs the unlock url as a guest, then
     * downloads into the download file from the url in the returned Complete.
     */
    private void fetchMp4Download(final Fragment fragment, final String unlockUrl, final Background background, final File tempDir) {
        final MaterialDialog loadingDialog;
        final File file = new File(tempDir, downloadFileName + fileExtension);
        try {
            String downloadBackgroundUuid = PreferencesManager.getInstance().getVideoDownloadUuid(fragment.getContext());
            if (!TextUtils.isEmpty(downloadBackgroundUuid) && downloadBackgroundUuid.equals(background.getUuid())) {
                onFileExists(fragment, background, file);
                return;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        final Bundle extras = new Bundle();
        extras.putParcelable("KEY_BACKGROUND", background);
        extras.putInt("KEY_MODE", mode);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(fragment.getContext());
        builder.progress(true, 100);
        builder .autoDismiss(false);
        builder .cancelable(false);
        builder .content(R.string.wait_video_auth);
        loadingDialog = builder.show();

        // The server returns the actual download url for content unlocked through an ad
        Response.Listener<Complete> firstSuccessListener = new Response.Listener<Complete>() {
            @Override
            public void onResponse(Complete complete) {
                if (FragmentUtils.isInvalid(fragment)) {
                    return;
                }

                // A response without a url counts as a failure and shows the generic toast; in
                // both cases the spinner is dismissed before anything else is shown.
                if (complete != null && !TextUtils.isEmpty(complete.getUrl())) {
                    loadingDialog.dismiss();
                    FragmentManager fm = fragment.getChildFragmentManager();
                    DownloadDialogFragment.Builder fragmentBuilder = new DownloadDialogFragment.Builder(fragment.getActivity(), complete.getUrl(), file);
                    fragmentBuilder.setTitle(R.string.download_dialog_title);
                    fragmentBuilder.setExtras(extras);
                    fragmentBuilder.show(fm);
                } else {
                    loadingDialog.dismiss();
                    ToastUtils.makeText(fragment.getActivity(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
                }
            }
        };
        Response.ErrorListener firstErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(fragment)) {
                    return;
                }

                loadingDialog.dismiss();
                // 403 gets its own message and every other error the generic one; either way an
                // event with code -1 and type TYPE_LIVE_SCREEN is posted on the RxBus.
                if (error!=null && error.networkResponse!=null && error.networkResponse.statusCode==403) {
                    ToastUtils.makeText(fragment.getActivity(), Toast.LENGTH_SHORT, R.string.error_code_403).show();
                }
                else {
                    ToastUtils.makeText(fragment.getActivity(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
                }

                Intent event = new Intent();
                BusActivityEvent busEvent = new BusActivityEvent(event, -1, BusActivityEvent.TYPE_LIVE_SCREEN);
                RxBus.getInstance().post(busEvent);
            }
        };
        Requests.requestByPutGuest(unlockUrl, null, Complete.class, firstSuccessListener,
                firstErrorListener);
    }
}
