/*
 * Shows a dialog that the user can leave only through its buttons. It downloads two files one
 * after the other on a worker thread and reports the outcome to a host callback. The Builder packs
 * the URLs, target files, title, content and extras into the fragment arguments; onCreate and
 * onCreateDialog read them back, and the dialog's show listener starts the task. The task posts
 * progress Messages with what 0 to the handler, which updates the bar, percent and status text on
 * the UI thread. On success the task calls onSuccess and dismisses; on failure it reveals Retry.
 * Cancel, Retry and onDestroy first drop pending progress messages.
 */
package com.obnovo.hdwallpaper.watchfacewallpaper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.request.volley.DownloadRequest;
import com.obnovo.commons.request.volley.ProgressListener;
import com.obnovo.commons.request.volley.RequestManager;
import com.obnovo.commons.utils.BundleUtils;
import com.obnovo.commons.utils.CallbackUtils;
import com.obnovo.commons.utils.StringUtils;
import com.obnovo.commons.utils.TextViewUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.firebasecrash.FirebaseCrashLog;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Download dialog that fetches watchFaceUrl into watchFaceFile and then backgroundUrl into
 * backgroundFile, one after the other. It shows progress for whichever file is in flight and
 * offers Retry when the task fails. The result goes to the StatusCallback that CallbackUtils
 * resolves.
 */
public final class LiveWatchDownloadDialogFragment extends DialogFragment implements DialogInterface.OnShowListener {
    /**
     * Filled from the arguments: the URLs and files in onCreate, the title in onCreateDialog. The
     * title is the base text to which " (1/2)" or " (2/2)" is appended.
     */
    private String watchFaceUrl, backgroundUrl, title;
    private File watchFaceFile, backgroundFile;

    /**
     * Built in onCreateDialog. The views below are looked up from its custom layout; if that
     * lookup throws they stay null, and later UI updates catch and log the resulting exceptions.
     */
    private MaterialDialog mDialog = null;
    private ProgressBar progressBar;
    private TextView percentView, statusView;
    private View retryMessageView;
    /**
     * The one running download. startLoading, onClickCancel and onDestroy cancel it and null it
     * before replacing it or leaving.
     */
    private LoadWatchFaceData task;

    /**
     * Volley timing of both requests, with a new instance for each request: a 10 s initial
     * timeout, up to 3 retries, and a 1.5 backoff multiplier. Each retry's timeout grows by 1.5
     * times the current one: 10 s, then 25 s, 62.5 s and 156.25 s.
     */
    private static DefaultRetryPolicy retryPolicy() {
        return new DefaultRetryPolicy(10000, 3, 1.5f);
    }

    /**
     * A callback used to deliver events related to the download task being run in this dialog.
     */
    public interface StatusCallback {

        /**
         * Called when the user cancels the download from the dialog.
         */
        void onCancelled(LiveWatchDownloadDialogFragment dialog, File watchFaceFile, File backgroundFile, Bundle extras);

        /**
         * Called once both download requests have finished, if the activity is still running.
         */
        void onSuccess(LiveWatchDownloadDialogFragment dialog, File watchFaceFile, File backgroundFile, Bundle extras);
    }

    /**
     * Used to construct an instance of {@link LiveWatchDownloadDialogFragment}.
     */
    public static class Builder {
        private final Context context;
        private final String watchFaceUrl,backgroundUrl;
        private final File watchFaceFile, backgroundFile;
        private String title;
        private String content;
        private Bundle extras;

        /**
         * The context is used only to resolve the title resource in setTitleRes; the URLs and
         * files are stored as given.
         */
        public Builder(Context context, String watchFaceUrl, String backgroundUrl, File watchFaceFile, File backgroundFile) {
            this.context = context;
            this.watchFaceUrl = watchFaceUrl;
            this.backgroundUrl = backgroundUrl;
            this.watchFaceFile = watchFaceFile;
            this.backgroundFile = backgroundFile;
        }

        public Builder setTitleRes(int titleRes) {
            this.title = context.getResources().getString(titleRes);
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /**
         * The transaction is committed allowing state loss, so it can go through after the host
         * has saved its state. Any exception while packing or committing is only logged, and the
         * instance is still returned, possibly without arguments or not added.
         */
        public LiveWatchDownloadDialogFragment show(FragmentManager fm) {
            LiveWatchDownloadDialogFragment dialog = new LiveWatchDownloadDialogFragment();
            try {
                Bundle args = new Bundle();
                // These keys must match the ones read back in onCreate, onCreateDialog,
                // onPostExecute and onClickCancel.
                args.putString("KEY_URL1", watchFaceUrl);
                args.putString("KEY_URL2", backgroundUrl);
                BundleUtils.putFile(args, "KEY_FILE1", watchFaceFile);
                BundleUtils.putFile(args, "KEY_FILE2", backgroundFile);
                args.putString("KEY_TITLE", title);
                args.putString("KEY_CONTENT", content);
                args.putBundle("KEY_BUNDLE", extras);
                dialog.setArguments(args);

                FragmentTransaction ft = fm.beginTransaction();
                ft.add(dialog, LiveWatchDownloadDialogFragment.class.getSimpleName());
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment start Exception");
                FirebaseCrashLog.logException(e);
            }
            return dialog;
        }
    }

    /**
     * @deprecated Use {@link LiveWatchDownloadDialogFragment.Builder}.
     */
    @Deprecated
    public LiveWatchDownloadDialogFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close the dialog. It closes through Cancel,
        // after a success, or after an exception in onPostExecute.
        setCancelable(false);

        // If reading the arguments fails, the fields stay null and the error is only logged.
        try {
            watchFaceUrl = getArguments().getString("KEY_URL1");
            backgroundUrl = getArguments().getString("KEY_URL2");
            watchFaceFile = BundleUtils.getFile(getArguments(), "KEY_FILE1");
            backgroundFile = BundleUtils.getFile(getArguments(), "KEY_FILE2");
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment onCreate Exception");
            FirebaseCrashLog.logException(e);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = getContext();

        // Read here, so it is available before the title is first built. A missing title
        // concatenates as the text null.
        title = getArguments().getString("KEY_TITLE");

        MaterialDialog.Builder builder = new MaterialDialog.Builder(ctx);
        // Buttons do not close the dialog by themselves, so Retry can restart in place; Cancel and
        // success dismiss explicitly.
        builder.autoDismiss(false);
        builder.customView(R.layout.fragment_download_livewatch, false);
        builder.title(title + " (1/2)");
        builder.negativeText(R.string.cancel);
        // The download starts only once the dialog is actually shown, through onShow.
        builder.showListener(this);
        // No positive text is set at build time; onPostExecute adds the Retry button only after a
        // failure.
        builder.callback(mButtonCallback);

        mDialog = builder.build();

        try {
            ViewGroup customView = (ViewGroup) mDialog.getCustomView();

            progressBar = customView.findViewById(R.id.progress);
            percentView = customView.findViewById(R.id.percent);
            statusView = customView.findViewById(R.id.status);
            retryMessageView = customView.findViewById(R.id.retry_message);

            TextViewUtils.setChildText(customView, R.id.content, getArguments().getString("KEY_CONTENT"));
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment onCreateDialog Exception");
            FirebaseCrashLog.logException(e);
        }

        return mDialog;
    }

    @Override
    public void onDestroy() {
        // Removing what-0 messages keeps queued progress from reaching views after destruction.
        // cancel(true) interrupts the worker, which wakes the latch await with an
        // InterruptedException that is caught as a failure. A cancelled AsyncTask gets onCancelled
        // instead of onPostExecute, so no callback fires.
        super.onDestroy();
        try {
            FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment onDestroy");
            if (handler != null) {
                handler.removeMessages(0);
            }
            if (task!= null){
                task.cancel(true);
                task = null;
            }
        }catch (Exception e){
            FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment onDestroy Exception");
            FirebaseCrashLog.logException(e);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onShow(DialogInterface dialog) {

        // If the host is gone or finishing, no task starts and the dialog stays open idle.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        startLoading();
    }

    private StatusCallback getStatusCallback() {
        // May return null. Success and cancel then still dismiss, but notify nobody.
        return CallbackUtils.getCallback(this, StatusCallback.class);
    }

    private void startLoading() {
        try {
            // An AsyncTask can execute only once, so every start, including a retry, cancels the
            // old task and builds a new one.
            if (task != null) {
                task.cancel(true);
                task = null;
            }
            if (task == null) {
                task = new LoadWatchFaceData();
            }
            // THREAD_POOL_EXECUTOR lets this run beside other AsyncTasks instead of queuing behind
            // them on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment runTaskHelper Exception");
            FirebaseCrashLog.logException(e);
        }
    }

    /**
     * Runs both downloads in sequence on a worker thread, blocking on one latch per request. Both
     * the success and the error listener count the latch down; an error also marks the task as
     * failed. So true means both requests succeeded.
     */
    private class LoadWatchFaceData extends AsyncTask<Object, Integer, Boolean>  {

        @Override
        protected Boolean doInBackground(Object... params) {
            try {
                FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment LoadWatchFaceData RequestFuture LDW");
                // A one-element array so the anonymous listeners can set it. Both requests share
                // it, and it stays false unless an error listener runs.
                final boolean[] failed = new boolean[1];
                // Count 1: the worker blocks at await until either listener for this request
                // counts down.
                final CountDownLatch watchFaceLatch = new CountDownLatch(1);
                DownloadRequest watchFaceRequest = new DownloadRequest(watchFaceUrl, watchFaceFile, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (watchFaceLatch != null){
                                watchFaceLatch.countDown();
                            }
                            FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment DownloadLDW onResponse Success");
                        } catch (Exception e) {
                            if (watchFaceLatch != null){
                                watchFaceLatch.countDown();
                            }
                            FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment DownloadLDW onResponse Exception");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // Set before countDown, so the worker reads the true value once await
                            // returns, because countDown happens-before the return from await.
                            failed[0] = true;
                            if (watchFaceLatch != null){
                                watchFaceLatch.countDown();
                            }
                            FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment DownloadLDW onErrorResponse");
                            FirebaseCrashLog.logVolleyError(error);
                            FirebaseCrashLog.logException(error);
                        } catch (Exception e) {
                        }
                    }
                });
                watchFaceRequest.setProgressListener(new ProgressListener() {

                    @Override
                    public boolean onProgress(long transferredBytes, long totalSize) {
                        // The percent uses long arithmetic, e.g. 512000 of 2048000 bytes gives 25.
                        // The URL travels with it so updateProgress can choose the title step. The
                        // handler moves the update to the UI thread.
                        sendProgress(getOuter().watchFaceUrl, (int) ((100 * transferredBytes) / totalSize), totalSize, transferredBytes);
                        // Reports false to the request once this task has been cancelled.
                        return !isCancelled();
                    }
                });
                // The response is not stored in Volley's cache, so each attempt, including a
                // retry, goes to the network.
                watchFaceRequest.setShouldCache(false);
                watchFaceRequest.setRetryPolicy(retryPolicy());
                // The request completes on another thread, so the worker waits on the latch below.
                RequestManager.getInstance().add(watchFaceRequest);
                if (isCancelled()) {
                    return false;
                }
                FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment LoadWatchFaceData RequestFuture get LDW");
                // Interrupted by cancel(true); the catch at the bottom turns that into false.
                watchFaceLatch.await();
                // The background download is started only after the watch face succeeded.
                if (failed[0]) {
                    return false;
                }

                FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment LoadWatchFaceData RequestFuture BG");
                // The second phase mirrors the first and reuses failed, which is still false here.
                final CountDownLatch backgroundLatch = new CountDownLatch(1);
                DownloadRequest backgroundRequest = new DownloadRequest(backgroundUrl, backgroundFile, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (backgroundLatch != null){
                                backgroundLatch.countDown();
                            }
                            FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment DownloadBG onResponse Success");
                        } catch (Exception e) {
                            if (backgroundLatch != null){
                                backgroundLatch.countDown();
                            }
                            FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment DownloadBG onResponse Exception");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            failed[0] = true;
                            if (backgroundLatch != null){
                                backgroundLatch.countDown();
                            }
                            FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment DownloadBG onErrorResponse");
                            FirebaseCrashLog.logVolleyError(error);
                            FirebaseCrashLog.logException(error);
                        } catch (Exception e) {
                        }
                    }
                });
                backgroundRequest.setProgressListener(new ProgressListener() {

                    @Override
                    public boolean onProgress(long transferredBytes, long totalSize) {
                        // Tagging with backgroundUrl makes updateProgress switch the title to
                        // (2/2).
                        sendProgress(getOuter().backgroundUrl, (int) ((100 * transferredBytes) / totalSize), totalSize, transferredBytes);
                        return !isCancelled();
                    }
                });
                backgroundRequest.setShouldCache(false);
                backgroundRequest.setRetryPolicy(retryPolicy());
                RequestManager.getInstance().add(backgroundRequest);
                FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment LoadWatchFaceData RequestFuture get BG");
                backgroundLatch.await();
                if (failed[0]) {
                    return false;
                }
            } catch (Exception e) {
                FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment LoadWatchFaceData doInBackground Exception");
                FirebaseCrashLog.logException(e);
                return false;
            }
            // Reached only when both latches were released without an error.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result) {
                    // If the host is gone, a success neither notifies nor dismisses.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        StatusCallback callback = getStatusCallback();
                        if (callback != null) {
                            Bundle extras = getArguments() != null ? getArguments().getBundle("KEY_BUNDLE") : null;
                            // Hands back the same file objects plus the extras passed to
                            // Builder.setExtras.
                            callback.onSuccess(LiveWatchDownloadDialogFragment.this, watchFaceFile,backgroundFile, extras);
                        }
                        dismissAllowingStateLoss();
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // The failure path keeps the dialog open. It shows the retry message and
                        // the positive Retry button and sets the Cancel text again.
                        retryMessageView.setVisibility(View.VISIBLE);
                        mDialog.setActionButton(DialogAction.POSITIVE, R.string.retry);
                        mDialog.getActionButton(DialogAction.POSITIVE).setVisibility(View.VISIBLE);
                        mDialog.setActionButton(DialogAction.NEGATIVE, R.string.cancel);
                    }
                }
            } catch (Exception e) {
                FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment LoadWatchFaceData onPostExecute Exception");
                FirebaseCrashLog.logException(e);
                // Any UI exception here closes the dialog without calling the callback.
                dismissAllowingStateLoss();
            }
        }

        /**
         * Data is packed into a Bundle for the Message to the UI thread. what 0 matches the
         * handler switch and every removeMessages(0) call.
         */
        private void sendProgress(String url, int progress, long totalBytes, long bytesDownloaded) {
            Bundle data = new Bundle();
            data.putString("KEY_URL", url);
            data.putInt("KEY_PROGRESS", progress);
            data.putLong("KEY_TOTAL_BYTES", totalBytes);
            data.putLong("KEY_RECEIVED_BYTES", bytesDownloaded);
            // obtain takes a Message from the pool instead of allocating one.
            Message msg = Message.obtain();
            msg.what = 0;
            msg.setData(data);
            if (handler!= null){
                handler.sendMessage(msg);
            }

        }

        /**
         * Gives the progress listeners access to this fragment's URL fields.
         */
        final LiveWatchDownloadDialogFragment getOuter() {
            return LiveWatchDownloadDialogFragment.this;
        }
    }

    private MaterialDialog.ButtonCallback mButtonCallback = new MaterialDialog.ButtonCallback() {
        @Override
        public void onNegative(MaterialDialog dialog) {
            onClickCancel(dialog);
        }

        @Override
        public void onPositive(MaterialDialog dialog) {
            onClickRetry(dialog);
        }
    };

    /**
     * Order matters: pending progress is dropped first so late updates do not land, then the task
     * is cancelled, then the callback is told, then the dialog is dismissed. If anything throws,
     * it is logged and the dialog may stay open.
     */
    private void onClickCancel(MaterialDialog dialog) {
        try {
            FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment onClickCancel");
            if (handler != null) {
                handler.removeMessages(0);
            }

            if (task != null) {
                task.cancel(true);
                task = null;
            }

            StatusCallback callback = getStatusCallback();
            if (callback != null) {
                Bundle extras = getArguments() != null ? getArguments().getBundle("KEY_BUNDLE") : null;
                callback.onCancelled(LiveWatchDownloadDialogFragment.this, watchFaceFile,backgroundFile,extras);
            }
            dismissAllowingStateLoss();
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment onClickCancel Exception");
            FirebaseCrashLog.logException(e);
        }
    }

    /**
     * Hides the retry message and clears the positive button text before starting a fresh task.
     * The bar keeps its last value until new progress arrives.
     */
    private void onClickRetry(MaterialDialog dialog) {
        try {
            FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment onClickRetry");
            if (handler != null) {
                handler.removeMessages(0);
            }

            retryMessageView.setVisibility(View.GONE);
            mDialog.setActionButton(DialogAction.POSITIVE, null);
            mDialog.setActionButton(DialogAction.NEGATIVE, R.string.cancel);

            startLoading();
        }catch (Exception e){
            FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment onClickRetry Exception");
            FirebaseCrashLog.logException(e);
        }

    }

    private void handleProgressMessage(Message progress) {
        try{
        if (progress == null || progress.getData() == null) {
            return;
        }
        Bundle data = progress.getData();
        // Missing keys default to null or 0, and those values go straight into updateProgress.
        updateProgress(data.getString("KEY_URL", null),
                data.getInt("KEY_PROGRESS", 0),
                data.getLong("KEY_TOTAL_BYTES", 0),
                data.getLong("KEY_RECEIVED_BYTES", 0));
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment updateProgress1 Exception");
            FirebaseCrashLog.logException(e);
        }

    }

    /**
     * If url equals neither field, the title is left unchanged. If watchFaceUrl and backgroundUrl
     * are equal, the title never reaches 2/2. A null watchFaceUrl throws here, the error is logged,
     * and nothing is updated.
     */
    private void updateProgress(String url, int progress, long totalBytes, long bytesDownloaded) {
        try {
            if (watchFaceUrl.equals(url)) {
                mDialog.setTitle(title + " (1/2)");
            } else if (backgroundUrl.equals(url)) {
                mDialog.setTitle(title + " (2/2)");
            }

            // Switches the bar to showing the actual percentage and reveals the percent text.
            progressBar.setIndeterminate(false);
            progressBar.setProgress(progress);
            percentView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment updateProgress2 Exception");
            FirebaseCrashLog.logException(e);
            return;
        }


        // Rounds to whole KB, e.g. 1536 bytes gives 1.5, which rounds to 2. Math.round returns a
        // long, which is cast to int.
        double dValue = totalBytes / 1024.0;
        int totalKb = 0;
        try {
            totalKb = (int) Math.round(dValue);
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment updateProgress2 Exception");
            FirebaseCrashLog.logException(e);
            return;
        }
        dValue = bytesDownloaded / 1024.0;
        int downloadedKb = 0;
        try {
            downloadedKb = (int) Math.round(dValue);
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment updateProgress2 Exception");
            FirebaseCrashLog.logException(e);
            return;
        }
        // The percent shown is recomputed from the rounded KB, not taken from the progress
        // argument: 500 of 2000 KB gives 25.0. A total under 512 bytes rounds to 0 KB, and double
        // division then yields Infinity or NaN instead of throwing.
        dValue = downloadedKb * 100;
        dValue /= totalKb;
        try {
            TextViewUtils.setFormattedText(percentView, R.string.download_percent_progress, new Object[]{dValue});
            String totalStr = StringUtils.formatNumber(totalKb);
            String dlStr = StringUtils.formatNumber(downloadedKb);
            // The status text gets the total first, then the downloaded amount.
            TextViewUtils.setFormattedText(statusView, R.string.download_status_progress, new Object[]{totalStr, dlStr});
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchDownloadDialogFragment updateProgress2 Exception");
            FirebaseCrashLog.logException(e);
        }
    }

    // Delivers progress updates from the download task to the UI thread.
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg == null) {
                return false;
            }
            // Progress that arrives after the host has gone is dropped.
            if (getActivity() == null || getActivity().isFinishing()) {
                return false;
            }
            // Only what 0, the progress message, is handled. Returning false still lets the
            // handler's own handleMessage run.
            switch (msg.what) {
                case 0:
                    handleProgressMessage(msg);
                    break;
            }
            return false;
        }
    });
}
