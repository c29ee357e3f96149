/*
 * Turns a selected Background into a live watch face. doAction checks storage and picks a path
 * based on the subclass and on whether the background is free, paid or ad-unlocked. A path that
 * gets past its url check ends in one of two places: onFileExists, when PreferencesManager already
 * holds this background's uuid and urls, or a GET of the background's preview url that returns
 * LiveWatchData. A successful GET clears the temp directory, records the urls and the two fixed
 * file names, and hands both urls and target files to LiveWatchDownloadDialogFragment. Ad-unlocked
 * content is first confirmed by a PUT to the unlock url.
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
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.gcm.BusActivityEvent;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Complete;
import com.obnovo.hdwallpaper.spirit.data.LiveWatchData;
import com.obnovo.hdwallpaper.spirit.firebasecrash.FirebaseCrashLog;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.system.RxBus;
import com.obnovo.hdwallpaper.watchfacewallpaper.LiveWatchDownloadDialogFragment;

import dd.watchmaster.common.watchface.ClockWidgetUtil;

import java.io.File;

public class LiveWatchDownloadAction extends DownloadAction {
    /**
     * Fixed names inside ClockWidgetUtil's temp directory, so every download targets the same two
     * paths, and preferences store these bare names rather than full paths.
     */
    private static String watchFaceFileName = "acme_watchface.ldw";
    private static String backgroundFileName = "acme_background.jpg";
    /**
     * Copied into the KEY_MODE extra when a request builds its Bundle, so setMode must be called
     * before doAction for the value to reach the download dialog; defaults to 0.
     */
    private int mode = 0;

    /**
     * Records the background's uuid as the live watch download only when it differs from the
     * stored one, passing null for both urls and false for the weather flag; an unchanged uuid
     * leaves the stored urls untouched.
     */
    @Override
    protected void onDownloadSuccess(Fragment fragment, Background background, File file) {
        String downloadUuid = PreferencesManager.getInstance().getLiveWatchDownloadUuid(fragment.getActivity());
        if (downloadUuid == null || !(downloadUuid).equals(background.getUuid())) {
            PreferencesManager.getInstance().setLiveWatchInfo(fragment.getContext(), background.getUuid(), null, null, false);
        }
    }

    /**
     * Same update as onDownloadSuccess. The cache checks below call it with the watch face file,
     * and LiveWatchPreviewAction extends it to open the review screen.
     */
    @Override
    protected void onFileExists(Fragment fragment, Background background, File file) {
        String downloadUuid = PreferencesManager.getInstance().getLiveWatchDownloadUuid(fragment.getActivity());
        if (downloadUuid == null || !(downloadUuid).equals(background.getUuid())) {
            PreferencesManager.getInstance().setLiveWatchInfo(fragment.getContext(), background.getUuid(), null, null, false);
        }
    }

    /**
     * When storage is not mounted, only the sdcard error is shown. The preview subclass always
     * goes to showPreview. Otherwise free content downloads with no unlock url, paid content uses
     * the complete url from the background's extension, and other content uses the ad-unlock url
     * stored in preferences under its uuid. An empty url in the last two cases ends the action
     * with no message.
     */
    @Override
    protected void doAction(final Fragment fragment, final Background background) {
        if (!BaseAction.isStorageMounted()) {
            BaseAction.showSdcardError(fragment.getActivity());
            return;
        }

        if (this instanceof LiveWatchPreviewAction) {
            showPreview(fragment, background);
        } else {
            if (background.isFree()) {
                startDownload(fragment, null, background);
            } else {
                if (background.isPaid()) {
                    String unlockUrl = background.getExtension().getComplete().getUrl();
                    if (!TextUtils.isEmpty(unlockUrl)) {
                        startDownload(fragment, unlockUrl, background);
                    }
                } else {
                    String unlockUrl = PreferencesManager.getInstance().getAdContent(fragment.getContext(), background.getUuid());
                    if (!TextUtils.isEmpty(unlockUrl)) {
                        startDownload(fragment, unlockUrl, background);
                    }
                }
            }
        }
    }

    /**
     * Preview path with no unlock request. Apart from its cache test, it matches
     * requestLiveWatchData: it GETs the preview url and opens the download dialog when the ldw url
     * is non-empty.
     */
    private void showPreview(final Fragment fragment, final Background background) {
        final MaterialDialog loadingDialog;
        final File outputDir =  ClockWidgetUtil.getTempDir(fragment.getActivity());
        File watchFaceFile = new File(outputDir.getPath(), watchFaceFileName);
        File backgroundFile = new File(outputDir.getPath(), backgroundFileName);

        try {
            String  ldwUrl = PreferencesManager.getInstance().getLiveWatchLdwUrl(fragment.getActivity());
            String  downloadUuid = PreferencesManager.getInstance().getLiveWatchDownloadUuid(fragment.getActivity());
            String backgroundUrl = PreferencesManager.getInstance().getLiveWatchBackgroundUrl(fragment.getActivity());
            // A cache hit needs a non-empty stored uuid equal to this background's, plus non-null
            // stored ldw and background urls. Example: a stored uuid "abc" and a background uuid
            // "abc" with a null stored background url falls through to a fresh request.
            if (!TextUtils.isEmpty(downloadUuid) && (downloadUuid).equals(background.getUuid()) && ldwUrl != null && backgroundUrl != null) {
                onFileExists(fragment, background, watchFaceFile);
                return;
            }
        }
        catch (Exception e) {
            // A failure reading preferences is only logged; execution continues and fetches the
            // data from the network.
            FirebaseCrashLog.logMessage("LiveWatchDownloadAction doActionPreview Exception");
            FirebaseCrashLog.logException(e);
        }


        final Bundle extras = new Bundle();
        extras.putParcelable("KEY_BACKGROUND", background);
        extras.putInt("KEY_MODE", mode);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(fragment.getContext());
        // Indeterminate spinner that the user cannot cancel; only the listeners below dismiss it.
        builder.progress(true, 100);
        builder .autoDismiss(false);
        builder .cancelable(false);
        builder .content(R.string.wait_video_auth);
        loadingDialog = builder.show();

        String url = background.getPreviewUrl();

        Response.Listener<LiveWatchData> successListener = new Response.Listener<LiveWatchData>() {
            @Override
            public void onResponse(LiveWatchData data) {
                // Dismissed before the fragment check, so the spinner is closed even when the
                // result is thrown away.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (FragmentUtils.isInvalid(fragment)) {
                    return;
                }

                // Only a non-empty ldw url counts as success; a null body or empty url shows the
                // generic error toast. The background url is stored as received, even if it is
                // null.
                if (data != null && data.getLdwUrl() != null && data.getLdwUrl().length() > 0) {
                    // Old files in the temp directory are removed before the dialog fetches the
                    // new pair under the fixed names.
                    ClockWidgetUtil.deleteFiles(fragment.getContext(), outputDir);
                    PreferencesManager.getInstance().setLiveWatchInfo(fragment.getContext(), background.getUuid(), data.getLdwUrl(), data.getBackgroundUrl(),  background.getExtension().getPreview().getisWeather());
                    PreferencesManager.getInstance().setWatchfaceLdwFilePath(fragment.getContext(), watchFaceFileName);
                    PreferencesManager.getInstance().setWatchfaceBackgroundFilePath(fragment.getContext(), backgroundFileName);
                    FragmentManager fm = fragment.getChildFragmentManager();
                    // The dialog receives both remote urls and both local targets; the extras
                    // carry the Background parcel and the mode under KEY_BACKGROUND and KEY_MODE.
                    LiveWatchDownloadDialogFragment.Builder fragmentBuilder = new LiveWatchDownloadDialogFragment.Builder(fragment.getActivity(), data.getLdwUrl(), data.getBackgroundUrl(), watchFaceFile, backgroundFile);
                    fragmentBuilder.setTitleRes(R.string.download_dialog_title);
                    fragmentBuilder.setExtras(extras);
                    fragmentBuilder.show(fm);
                } else {
                    ToastUtils.makeText(fragment.getActivity(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (FragmentUtils.isInvalid(fragment)) {
                    return;
                }

                ToastUtils.makeText(fragment.getActivity(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
                FirebaseCrashLog.logMessage("LiveWatchDownloadAction doActionPreview onErrorResponse Exception");
                FirebaseCrashLog.logVolleyError(error);
                FirebaseCrashLog.logException(error);
            }
        };

        // Asynchronous GET: the method returns at once, and the listeners above run when the
        // response arrives.
        Requests.requestByGet(url, LiveWatchData.class, successListener, errorListener);
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Lets callers report a download that finished elsewhere. Any exception from
     * onDownloadSuccess, including one from a subclass's activity launch, is discarded.
     */
    @Override
    public void notifyDownloaded(Fragment fragment, Background background, File file) {
        try {
            onDownloadSuccess(fragment, background, file);
        }
        catch (Exception e) {
        }
    }

    /**
     * Non-preview download path. unlockUrl is null for free content and is only used by the
     * unlock PUT below.
     */
    private void startDownload(final Fragment fragment, final String unlockUrl, final Background background) {
        final MaterialDialog loadingDialog;
        final File outputDir =  ClockWidgetUtil.getTempDir(fragment.getActivity());
        File watchFaceFile = new File(outputDir.getPath(), watchFaceFileName);
        File backgroundFile = new File(outputDir.getPath(), backgroundFileName);

        try {
            String  ldwUrl = PreferencesManager.getInstance().getLiveWatchLdwUrl(fragment.getActivity());
            String  downloadUuid = PreferencesManager.getInstance().getLiveWatchDownloadUuid(fragment.getActivity());
            String backgroundUrl = PreferencesManager.getInstance().getLiveWatchBackgroundUrl(fragment.getActivity());
            // Same cache test as showPreview; a hit skips the spinner, the unlock PUT and the GET.
            if (!TextUtils.isEmpty(downloadUuid) && (downloadUuid).equals(background.getUuid()) && ldwUrl != null && backgroundUrl != null) {
                onFileExists(fragment, background, watchFaceFile);
                return;
            }
        }
        catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchDownloadAction doActionDownload Exception");
            FirebaseCrashLog.logException(e);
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

        // Content that is neither free nor paid is ad-unlocked, so the unlock url is PUT first and
        // the GET runs only after it succeeds. Free and paid content go straight to the GET, so
        // for paid content the unlock url is passed in but not sent here.
        if (!background.isFree() && !background.isPaid()) {

            // Content unlocked through an ad is confirmed with the server before the watch face data is fetched
            Response.Listener<Complete> firstSuccessListener = new Response.Listener<Complete>() {
                @Override
                public void onResponse(Complete complete) {
                    // The Complete body is ignored; only success matters. The spinner stays up
                    // across both requests, and requestLiveWatchData dismisses it.
                    requestLiveWatchData(loadingDialog, fragment, background, outputDir, watchFaceFile, backgroundFile, extras);
                }
            };
            Response.ErrorListener firstErrorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    if (FragmentUtils.isInvalid(fragment)) {
                        return;
                    }
                    // A 403 status gets its own message. Any other failure, including one with no
                    // network response, gets the generic message.
                    if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 403) {
                        ToastUtils.makeText(fragment.getActivity(), Toast.LENGTH_SHORT, R.string.error_code_LiveWatch_403).show();
                    } else {
                        ToastUtils.makeText(fragment.getActivity(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
                    }
                    // Posts an empty Intent with code -1 and type TYPE_LIVE_WATCH on the RxBus,
                    // whichever toast was shown.
                    Intent event = new Intent();
                    BusActivityEvent busEvent = new BusActivityEvent(event, -1, BusActivityEvent.TYPE_LIVE_WATCH);
                    RxBus.getInstance().post(busEvent);

                    FirebaseCrashLog.logMessage("LiveWatchDownloadAction doActionDownload2 onErrorResponse Exception");
                    FirebaseCrashLog.logVolleyError(error);
                    FirebaseCrashLog.logException(error);
                }
            };
            Requests.requestByPutGuest(unlockUrl, null, Complete.class, firstSuccessListener, firstErrorListener);
        }
        else {
            requestLiveWatchData(loadingDialog, fragment, background, outputDir, watchFaceFile, backgroundFile, extras);
        }
    }

    /**
     * Second half of startDownload, run directly or after the unlock PUT succeeds. Because it can
     * run after an asynchronous response, it rechecks the fragment first, and it dismisses the
     * caller's spinner on every exit.
     */
    private void requestLiveWatchData(final MaterialDialog loadingDialog,final Fragment fragment, final Background background, final File outputDir, final File watchFaceFile, final File backgroundFile, final Bundle extras) {
        if (FragmentUtils.isInvalid(fragment)) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            return;
        }

        String ldwUrl = PreferencesManager.getInstance().getLiveWatchLdwUrl(fragment.getActivity());
        String downloadUuid = PreferencesManager.getInstance().getLiveWatchDownloadUuid(fragment.getActivity());

        // The watch face of this background is already stored, so no request is needed
        if (downloadUuid != null && downloadUuid.length() > 0 && background.getUuid().equals(downloadUuid) && ldwUrl != null && ldwUrl.length() > 0) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Exceptions from onFileExists are dropped here. This test differs from the one in
            // startDownload: it needs a non-empty ldw url and does not look at the background url.
            try {
                onFileExists(fragment, background, watchFaceFile);
            }
            catch (Exception e) {}
            return;
        }

        // As in showPreview, the watch face data comes from the preview url, even on the download
        // path.
        String url = background.getPreviewUrl();

        Response.Listener<LiveWatchData> successListener = new Response.Listener<LiveWatchData>() {
            @Override
            public void onResponse(LiveWatchData data) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (FragmentUtils.isInvalid(fragment)) {
                    return;
                }

                if (data != null && data.getLdwUrl() != null && data.getLdwUrl().length() > 0) {
                    ClockWidgetUtil.deleteFiles(fragment.getContext(), outputDir);
                    PreferencesManager.getInstance().setLiveWatchInfo(fragment.getContext(), background.getUuid(), data.getLdwUrl(), data.getBackgroundUrl(),  background.getExtension().getPreview().getisWeather());
                    PreferencesManager.getInstance().setWatchfaceLdwFilePath(fragment.getContext(), watchFaceFileName);
                    PreferencesManager.getInstance().setWatchfaceBackgroundFilePath(fragment.getContext(), backgroundFileName);
                    FragmentManager fm = fragment.getChildFragmentManager();
                    LiveWatchDownloadDialogFragment.Builder fragmentBuilder = new LiveWatchDownloadDialogFragment.Builder(fragment.getActivity(), data.getLdwUrl(), data.getBackgroundUrl(), watchFaceFile, backgroundFile);
                    fragmentBuilder.setTitleRes(R.string.download_dialog_title);
                    fragmentBuilder.setExtras(extras);
                    fragmentBuilder.show(fm);
                } else {
                    ToastUtils.makeText(fragment.getActivity(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (FragmentUtils.isInvalid(fragment)) {
                    return;
                }

                // A failed GET only shows the generic toast and logs; unlike a failed unlock, it
                // posts no bus event.
                ToastUtils.makeText(fragment.getActivity(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
                FirebaseCrashLog.logMessage("LiveWatchDownloadAction RewardADFree onErrorResponse Exception");
                FirebaseCrashLog.logVolleyError(error);
                FirebaseCrashLog.logException(error);
            }
        };

        Requests.requestByGet(url, LiveWatchData.class, successListener, errorListener);
    }
}
