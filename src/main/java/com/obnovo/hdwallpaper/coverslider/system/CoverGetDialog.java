/*
 * Runs the cover download flow through three kinds of Material dialogs: a start dialog that asks
 * before downloading, a type dialog that picks the cover image type, and a progress dialog that a
 * background thread watches. All state is static and shared by every call: the current activity,
 * the dialog handles, the watcher thread, the selected type and four flags. A first setup goes
 * showDownloadDialog or startDownloadDialog, then showStartDialog, then its positive button, then
 * startDownload with a cover update scheduled. A type change goes showTypeDialog, then
 * chooseDownloadType, then applyChoice or showStartDialog. onDownloadFinished then updates
 * preferences, starts or stops CoverService, retitles the progress dialog and closes it after a
 * delay.
 */
package com.obnovo.hdwallpaper.coverslider.system;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnovo.commons.Application;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.coverslider.R;
import com.obnovo.hdwallpaper.coverslider.activity.CoverActivity;
import com.obnovo.hdwallpaper.coverslider.activity.CoverGuideActivity;
import com.obnovo.hdwallpaper.coverslider.db.CoverDBUtil;
import com.obnovo.hdwallpaper.coverslider.receiver.CoverReceiver;
import com.obnovo.hdwallpaper.coverslider.service.CoverService;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.manager.FavoritesManager;
import com.obnovo.hdwallpaper.spirit.manager.LikesManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

/**
 * Cover 다운로드 타입 선택 다이얼로그
 */
public final class CoverGetDialog {

    private static final CoverGetDialog INSTANCE = new CoverGetDialog();
    /**
     * Set by startDownload; isCancelled, incrementProgress and onDownloadFinished read it, and
     * each checks for null first.
     */
    private static MaterialDialog progressDialog = null;
    private static MaterialDialog typeDialog = null;
    private static MaterialDialog confirmDialog = null;
    private static Activity activity = null;
    /**
     * At most one watcher is tracked; startWatchThread interrupts the previous one before
     * replacing it, and the cancel listener interrupts it too.
     */
    private static Thread progressWatchThread;
    /**
     * serviceStarted and requestDone are cleared by startDownload and set by onDownloadFinished;
     * the progress dialog's cancel listener reads them to choose which toast to show.
     */
    private static boolean serviceStarted = false;
    private static boolean requestDone = false;
    /**
     * Copies startDownload's backgroundTask. While true, onDownloadFinished writes the result into
     * the cover preferences and, on failure, stops the service and clears the cover table; the end
     * of onDownloadFinished sets it back to false.
     */
    private static boolean autoStart = false;
    /**
     * True while a type change is underway: chooseDownloadType sets it, and startDownloadDialog,
     * the type dialog's negative button and a successful finish clear it.
     */
    private static boolean resumeMode = false;

    public static CoverGetDialog getInstance() {
        return INSTANCE;
    }

    public static void dismissAll() {
        dismissQuietly(confirmDialog);
        dismissQuietly(typeDialog);
        dismissQuietly(progressDialog);
    }


    /**
     * With no progress dialog this reports true, so the caller treats the download as cancelled.
     */
    public static boolean isCancelled() {
        if ( progressDialog != null) return progressDialog.isCancelled();
        else return true;
    }

    /**
     * The bar's maximum is COVER_COUNT (8), so eight increments fill it, and that ends the watcher
     * loop.
     */
    public static void incrementProgress() {
        if ( progressDialog != null ) {
            progressDialog.incrementProgress(1);    //Increase progress by 1
        }
    }

    /**
     * Holds the type passed to showTypeDialog; the selection callback does not change it.
     */
    private static int selectedType = 0;

    /**
     * Writes selectedType as the cover image type, but only when covers are in use and a type
     * change is underway.
     */
    private static void saveSelectedType() {
        if (PreferencesManager.getInstance().isUseCover(activity) && resumeMode) {
            PreferencesManager.getInstance().setCoverImageType(activity, selectedType);
        }
    }

    /**
     * With backgroundTask true, covers are switched off and the download index is reset to 0
     * before the download; onDownloadFinished writes the real state back because autoStart copies
     * this flag.
     */
    public static void startDownload(final Activity activity, boolean backgroundTask) {
        try {
            if (backgroundTask) {
                PreferencesManager.getInstance().setUseCover(activity, false);
                PreferencesManager.getInstance().setCoverDownloadState(activity, false);
                PreferencesManager.getInstance().setCoverDownIdx(activity, 0);
            }

            if (!PreferencesManager.getInstance().isCoverIntroShown(activity)) {
                PreferencesManager.getInstance().setCoverIntroShown(activity, true);
            }

            // Both flags are cleared so the cancel listener and onDownloadFinished judge only this
            // attempt.
            serviceStarted = false;
            requestDone = false;

            autoStart = backgroundTask;

            CoverGetDialog.activity = activity;

            // Orientation stays locked until the delayed close in onDownloadFinished or a cancel
            // of the start dialog sets it back to unspecified.
            CoverGetDialog.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

            String title = buildTitle(activity, R.string.cover_getting);

            MaterialDialog.Builder b = new MaterialDialog.Builder(activity);

            b.title(title);
            b.content(R.string.cover_getting_wait);
            b.contentGravity(GravityEnum.CENTER);
            b.backgroundColorRes(R.color.white);
            b.titleColorRes(R.color.dialog_title_color);
            b.contentColorRes(R.color.dialog_contentst_color);

            // A determinate bar from 0 to COVER_COUNT (8), with the numbers shown.
            b.progress(false, CoverConst.COVER_COUNT, true);

            // If no result has come yet, a cancel counts as a failed download and goes through
            // onDownloadFinished(false). Otherwise the toast reports either that the service
            // started or that the connection failed, as recorded by serviceStarted.
            b.cancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (progressWatchThread != null) {
                        progressWatchThread.interrupt();
                    }
                    if (!requestDone) {
                        onDownloadFinished(false);
                        ToastUtils.makeText(activity, Toast.LENGTH_SHORT, R.string.cover_download_cancel).show();
                    } else if (serviceStarted) {
                        ToastUtils.makeText(activity, Toast.LENGTH_LONG, R.string.cover_service_started).show();
                    } else {
                        String msg = activity.getString(R.string.cover_download_fail) +
                                "\n" + activity.getString(R.string.cover_error_connection);
                        ToastUtils.makeText(activity, Toast.LENGTH_LONG, msg).show();
                    }
                }
            });

            b.showListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {
                    final MaterialDialog d = (MaterialDialog) dialog;

                    // Polls every 50 ms until the bar is full, the thread is interrupted or the
                    // dialog is cancelled. It then clears the shared field on the UI thread, but
                    // only if the field still points to this thread, so a newer watcher is not
                    // lost.
                    startWatchThread(new Runnable() {
                        @Override public void run() {
                            while (
                                    d.getCurrentProgress() != d.getMaxProgress() &&
                                            !Thread.currentThread().isInterrupted() &&
                                            !d.isCancelled()) {
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException ignored) {
                                    break;
                                }
                            }
                            final Thread self = Thread.currentThread();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressWatchThread == self) progressWatchThread = null;
                                }
                            });
                        }
                    } );
                }
            });
            // Stored so the static helpers and onDownloadFinished can reach the dialog after this
            // method returns.
            progressDialog = b.show();

        } catch (Exception ignored) {

        }
    }

    /**
     * The context must be an Activity because of the cast below. In a type change the new type is
     * saved first, so buildTitle in startDownload shows it. A first setup passes backgroundTask
     * true to reset the cover state.
     */
    private static void applyChoice(Context context, boolean resumeMode, int type) {
        if (resumeMode) {
            PreferencesManager.getInstance().setCoverImageType(activity, type);
        }

        startDownload((Activity) context, !resumeMode);
        CoverReceiver.scheduleCoverUpdate(context, true, false);
    }

    public static void showDownloadDialog(final Activity activity) {
        startDownloadDialog(activity, false);
    }

    public static void startDownloadDialog(final Activity activity, boolean clearContent) {

        try {
            resumeMode = false;

            showStartDialog(activity, clearContent, 0);

        } catch (Exception ignored) {

        }

    }

    /**
     * autoDismiss is off, so the list stays open until the selection callback or the negative
     * button dismisses it.
     */
    public static void showTypeDialog(final Context context, final int preSelectedType) {
        selectedType = preSelectedType;

        MaterialDialog.Builder b = new MaterialDialog.Builder(context);
        b.title(R.string.cover_type_select);
        b.canceledOnTouchOutside(true);
        b.autoDismiss(false);
        b.items(R.array.cover_type_string);
        b.itemsCallbackSingleChoice(preSelectedType, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                // The like count is read for every choice, but it only gates users who are logged
                // in.
                int likes_cnt = LikesManager.getInstance().getLikeCount();
                boolean loggedIn = !UserManager.getInstance().isLoggedOut();

                // Logged-in users need at least 8 likes for any type. Logged-out users need at
                // least 8 favorites only for TYPE_FAVORITE (1). Returning false rejects the
                // choice.
                if (
                    (which == CoverConst.TYPE_FAVORITE && !loggedIn && (FavoritesManager.getInstance().getFavorites().size()) < CoverConst.COVER_COUNT) ||
                    (loggedIn && likes_cnt < CoverConst.COVER_COUNT)
                   ) {
                        ToastUtils.makeText(context, Toast.LENGTH_SHORT, R.string.cover_needs_more_than_8).show();
                        return false;
                }

                // A different type, while covers are in use, needs a network before
                // chooseDownloadType runs in resume mode; picking the same type, or any type while
                // covers are off, just closes the dialog. Returning true accepts the choice.
                if (PreferencesManager.getInstance().isUseCover(context) && which != preSelectedType) {
                    if (CoverUtils.getNetworkType(context) == CoverConst.NETWORK_ERROR) {
                        ToastUtils.makeText(context, Toast.LENGTH_SHORT, R.string.cover_error_connection).show();
                        return false;
                    }
                    chooseDownloadType(context, true, which);
                } else {
                    dismissQuietly(dialog);
                }
                return true;
            }
        });
        b.positiveText(R.string.ok);
        b.negativeText(R.string.cancel);
        b.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
            }
        });
        b.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dismissQuietly(dialog);
                // Leaving the dialog ends the type change, so later cancels and finishes do not
                // save selectedType.
                resumeMode = false;
            }
        });
        typeDialog = b.show();
    }

    /**
     * Outside resume mode covers are switched off before anything is asked. The
     * COVER_DOWNLOAD_RESULT broadcast goes out at once, and again when the dialog is declined or
     * cancelled.
     */
    private static void showStartDialog(final Activity activity, final boolean clearContent, final int type) {
        if(!resumeMode){
            PreferencesManager.getInstance().setUseCover(activity, false);
            PreferencesManager.getInstance().setCoverDownloadState(activity, false);
        }

        CoverGetDialog.activity = activity;
        Intent loadingCompleteIntent = new Intent("com.obnovo.hdwallpaper.action.COVER_DOWNLOAD_RESULT");
        activity.sendBroadcast(loadingCompleteIntent);

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        String message = activity.getString(R.string.cover_starting_message);

        MaterialDialog.ButtonCallback bc = new MaterialDialog.ButtonCallback() {

            @Override
            public void onNegative(MaterialDialog dialog) {
                // Repeated taps on the same key are ignored, so one dialog cannot start two flows.
                if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_C)) return;

                dismissQuietly(dialog);
                if (CoverGetDialog.activity != null) {
                    Intent loadingCompleteIntent = new Intent("com.obnovo.hdwallpaper.action.COVER_DOWNLOAD_RESULT");
                    CoverGetDialog.activity.sendBroadcast(loadingCompleteIntent);
                    CoverGetDialog.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }


            @Override
            public void onPositive(MaterialDialog dialog) {
                if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_B)) return;

                dismissQuietly(dialog);
                // Once granted, later mobile-network choices in chooseDownloadType download at
                // once without this dialog.
                PreferencesManager.getInstance().setCoverPermitDataDownload(activity, true);


                // In resume mode the chosen type is saved and the current cover state is kept
                // (backgroundTask false). Otherwise the full reset in startDownload runs.
                if (resumeMode) {
                            PreferencesManager.getInstance().setCoverImageType(CoverGetDialog.activity, type);
                            startDownload(activity, false);
                } else {
                    startDownload(activity, true);
                }

                CoverReceiver.scheduleCoverUpdate(activity, true, false);
            }

            @Override
            public void onNeutral(MaterialDialog dialog) { }
        };

        DialogInterface.OnCancelListener cl = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissQuietly(dialog);
                // A cancelled start dialog writes selectedType back as the cover image type when a
                // type change is underway.
                saveSelectedType();
                if (CoverGetDialog.activity != null) {
                    Intent loadingCompleteIntent = new Intent("com.obnovo.hdwallpaper.action.COVER_DOWNLOAD_RESULT");
                    CoverGetDialog.activity.sendBroadcast(loadingCompleteIntent);
                    CoverGetDialog.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        };

        MaterialDialog.Builder b = new MaterialDialog.Builder(activity);

        b.title(R.string.cover_starting_title);
        b.content(message);
        b.callback(bc);
        b.positiveText(R.string.cover_get_now);
        b.negativeText(R.string.cover_get_cancel);
        b.cancelable(true);
        b.autoDismiss(true);
        b.cancelListener(cl);

        // Called after content(message), so a true clearContent leaves the dialog with no message.
        if (clearContent) b.content((CharSequence) null);
        b.show();
    }

    /**
     * When no activity is stored, the application context is cast to Activity; any exception
     * anywhere in this method is caught and ignored.
     */
    public static void onDownloadFinished(final boolean success) {
        try {
            if (activity == null) {
                activity = (Activity) Application.getContext();    //Get Application context
            }
            // Only downloads started with backgroundTask true store their result as the use-cover
            // and download-state flags.
            if (autoStart) {
                CoverReceiver.scheduleCoverUpdate(activity, success, false);
                PreferencesManager.getInstance().setUseCover(activity, success);
                PreferencesManager.getInstance().setCoverDownloadState(activity, success);
            }

            if (success) {
                // Adds the last step to the bar so the watcher loop ends.
                incrementProgress();    //Increase progress by 1
                Intent service = new Intent(activity, CoverService.class);
                // From Android O on, the service is started with startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(service);
                } else {
                    activity.startService(service);
                }

                if ( progressDialog != null ) {
                    String title = buildTitle(activity, R.string.cover_download_ok);

                    progressDialog.setTitle(title);
                    progressDialog.setContent(activity.getString(R.string.cover_service_started));

                }

                if (resumeMode) {
                    resumeMode = false;
                    dismissQuietly(typeDialog);
                }

            } else {
                // A failed background download stops the service, empties the cover table and
                // broadcasts that the covers were cleared.
                if (autoStart) {
                    activity.stopService(new Intent(activity, CoverService.class));
                    CoverDBUtil.clearCovers();    //Initialize cover table
                    CoverReceiver.notifyCoversCleared(activity);
                }

                if ( progressDialog != null ) {
                    String title = buildTitle(activity, R.string.cover_download_fail);
                    progressDialog.setTitle(title);

                    progressDialog.setContent(activity.getString(R.string.cover_error_connection));
                }
                if (resumeMode) {
                    saveSelectedType();
                }
            }

            // Returns early only when no result was recorded yet, the download failed and the
            // activity is a CoverGuideActivity. In that case the dialog stays open and the flags,
            // autoStart included, stay as they are. For example, requestDone false, success false
            // and a guide activity leads to the return; the same failure on any other activity
            // records serviceStarted false and requestDone true.
            if (
                     requestDone || success ||
                    activity == null || !(activity instanceof CoverGuideActivity)
                ) {
                serviceStarted = success;
                requestDone = true;
            } else {
                return;
            }

            // After 3000 ms the progress dialog closes. A guide activity is finished and a result
            // broadcast is sent; any other activity gets its orientation unlocked.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissQuietly( progressDialog );

                    if ( activity != null && activity instanceof CoverGuideActivity) {
                        activity.finish();

                        Intent loadingCompleteIntent = new Intent("com.obnovo.hdwallpaper.action.COVER_DOWNLOAD_RESULT");
                        activity.sendBroadcast(loadingCompleteIntent);
                    } else if ( activity != null) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }
            }, 3000);

            // A CoverActivity gets the redownload broadcast at once; any other activity gets
            // COVER_DOWNLOAD_RESULT.
            if ( activity != null && activity instanceof CoverActivity) {
                Intent coverRedownloadIntent = new Intent("com.obnovo.hdwallpaper.action.REDOWNLOAD_COVER_UPDATE");
                activity.sendBroadcast(coverRedownloadIntent);
            } else if ( activity != null) {
                Intent loadingCompleteIntent = new Intent("com.obnovo.hdwallpaper.action.COVER_DOWNLOAD_RESULT");
                activity.sendBroadcast(loadingCompleteIntent);
            }

            autoStart = false;
        } catch (Exception ignored) {

        }
    }

    /**
     * Interrupting the old watcher first ensures that only the newest one can clear
     * progressWatchThread.
     */
    private static void startWatchThread(Runnable r) {
        if (progressWatchThread != null) progressWatchThread.interrupt();
        progressWatchThread = new Thread(r);
        progressWatchThread.start();
    }

    /**
     * Skips null and ignores any exception from dismiss, such as a dialog whose window is already
     * gone.
     */
    private static void dismissQuietly(DialogInterface dialog) {
        if (dialog != null) {
            try { dialog.dismiss(); } catch (Exception ignored) { }
        }
    }

    /**
     * RECENT_SORT (0) selects the recent label and any other type selects the like label, giving
     * "<title> ( <type label> )".
     */
    private static String buildTitle(Context context, int resId) {
        String type;

        if (PreferencesManager.getInstance().getCoverImageType(context) == CoverConst.RECENT_SORT) {
            type = context.getResources().getString(R.string.cover_img_type_recent);
        }
        else {
            type = context.getResources().getString(R.string.cover_img_type_like);
        }

        return context.getString(resId) + " ( " + type + " )";
    }

    /**
     * Saves resumeMode in the shared field first, so the start dialog and onDownloadFinished can
     * see it.
     */
    private static void chooseDownloadType(Context context, boolean resumeMode, int type) {
        CoverGetDialog.resumeMode = resumeMode;

        boolean dataDownload = PreferencesManager.getInstance().isCoverPermitDataDownload(context);
        int connType = CoverUtils.getNetworkType(context);

        // The network type is compared against NETWORK_WIFI (1) and NETWORK_MOBILE (2). A value
        // of 1 downloads at once. A value of 2 asks first unless data download is permitted. Any
        // other value, 0 included, shows a connection error.
        if(connType == CoverConst.NETWORK_WIFI){
            applyChoice(context, resumeMode, type);
        } else if(connType == CoverConst.NETWORK_MOBILE) {    //Cellular Network
            if(dataDownload) applyChoice(context, resumeMode, type);
            else {
                try {
                    // Without data permission the start dialog carries the chosen type; its
                    // positive button grants permission and, in resume mode, saves that type
                    // before downloading.
                    showStartDialog((Activity) context, false, type);
                } catch (Exception ignored) {}
            }
        } else {
            ToastUtils.makeText(context, Toast.LENGTH_SHORT, R.string.cover_error_connection).show();
        }

    }

}
