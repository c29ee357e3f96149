/*
 * Shows a Material dialog that cannot be cancelled by back or outside taps and downloads a URL to
 * a file through a Groundy background task, showing a progress bar, a percentage and status text.
 * Builder packs the url, file, title, content and extras into the fragment arguments and adds the
 * fragment. When the dialog appears, startDownload either queues a DownloadTask that writes to the
 * target path plus ".ing", or reattaches the listener to a handler restored from saved state. The
 * taskListener object receives progress, success and failure. Success moves the ".ing" file onto
 * the target and reports to the StatusCallback, while failure reveals a Retry button. Cancel stops
 * the task, reports and dismisses.
 */
package com.obnovo.commons.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnovo.commons.R;
import com.obnovo.commons.utils.BundleUtils;
import com.obnovo.commons.utils.CallbackUtils;
import com.obnovo.commons.utils.StringUtils;
import com.obnovo.commons.utils.TextViewUtils;
import com.telly.groundy.Groundy;
import com.telly.groundy.TaskHandler;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnProgress;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * A fragment to download remote resources
 */
public final class DownloadDialogFragment extends DialogFragment implements DialogInterface.OnShowListener {
    /**
     * Handle to the queued Groundy task. It is null until startDownload queues one, is carried
     * across recreation in saved state, and is reset to null by onRetry.
     */
    private TaskHandler taskHandler;

    private String url;
    private File file;

    private MaterialDialog dialog;
    private ProgressBar progressBar;
    private TextView percentView;
    private TextView statusView;
    private View retryMessage;

    /**
     * onCreate reads url and file from the arguments, so an instance needs them set the way
     * Builder.show sets them.
     */
    @Deprecated
    public DownloadDialogFragment() {
        // For Fragment only
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps cannot close the dialog. It closes through
        // dismissAllowingStateLoss in onCancel or onSuccess.
        setCancelable(false);
        if (savedInstanceState != null) {
            // Restore the taskHandler to reconnect to the running Groundy task.
            taskHandler = savedInstanceState.getParcelable("KEY_TASK_HANDLER");
        }
        // The arguments survive recreation, so url and file are read from them on every create
        // rather than from savedInstanceState.
        url = getArguments().getString(KEY_URL);
        file = BundleUtils.getFile(getArguments(), KEY_FILE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        String title = getArguments().getString(KEY_TITLE);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // With autoDismiss off, pressing Retry leaves the dialog open; onCancel dismisses it
        // explicitly.
        builder.autoDismiss(false);
        builder.customView(R.layout.fragment_download, false);
        builder.title(title);
        builder.negativeText(R.string.cancel);
        // onShow starts the download, so the task is queued only once the dialog is displayed.
        builder.showListener((DialogInterface.OnShowListener) this);
        builder.callback(buttonCallback);

        dialog = builder.build();

        ViewGroup view = (ViewGroup)dialog.getCustomView();
        progressBar = view.findViewById(R.id.progress);
        percentView = view.findViewById(R.id.percent);
        statusView = view.findViewById(R.id.status);
        retryMessage = view.findViewById(R.id.retry_message);

        // Before Lollipop the progress drawable is tinted through a color filter; on later
        // versions the bar keeps its default look.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressBar.getProgressDrawable().setColorFilter(0xFF0AE27B, PorterDuff.Mode.SRC_ATOP);
        }

        String content = getArguments().getString(KEY_CONTENT);
        TextViewUtils.setChildText(view, R.id.content, content);

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the listener so task callbacks stop reaching this instance. The task itself is
        // not cancelled, and a recreated fragment reattaches through the saved handler.
        if (taskHandler != null) {
            taskHandler.removeCallbacks(taskListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the taskHandler so the listener can be reattached after recreation.
        outState.putParcelable("KEY_TASK_HANDLER", taskHandler);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Skips starting when there is no activity or it is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            startDownload();
        }
    }

    private void startDownload() {
        Context context = getContext();
        // A handler restored from saved state means a task was already queued. Instead of queuing
        // a second one, its callbacks are replaced with this instance's listener.
        if (taskHandler == null) {
            Groundy groundyTask = Groundy.create(DownloadTask.class);
            groundyTask.callback(taskListener);
            groundyTask.arg(DownloadTask.KEY_URL, url);
            // The task writes to a sibling path ending in .ing, and onSuccess moves it onto the
            // target. The target is therefore replaced only after a completed download.
            groundyTask.arg(DownloadTask.KEY_PATH, file.getAbsolutePath() + ".ing");
            taskHandler = groundyTask.queueUsing(context);
        } else {
            taskHandler.clearCallbacks();
            taskHandler.appendCallbacks(taskListener);
        }
    }

    private void onCancel(MaterialDialog dlg) {
        if (taskHandler != null) {
            // Cancels the queued task, reports the cancellation with the extras from the
            // arguments, and dismisses even if state was already saved.
            taskHandler.cancel(getContext(), 0, null);
        }
        StatusCallback callback = getStatusCallback();
        if (callback != null) {
            Bundle extras = getArguments().getBundle(KEY_BUNDLE);
            callback.onDownloadCancel(this, url, file, extras);
        }
        dismissAllowingStateLoss();
    }

    private void onRetry(MaterialDialog dlg) {
        // The failed task has ended, so the handler is dropped and startDownload queues a new one.
        if (taskHandler != null) {
            taskHandler.cancel(getContext(), 0, null);
            taskHandler = null;
        }
        retryMessage.setVisibility(View.GONE);
        // Clears the Retry action that onFailure set and resets the negative label to Cancel
        // before the new attempt starts.
        dialog.setActionButton(DialogAction.POSITIVE, null);
        dialog.setActionButton(DialogAction.NEGATIVE, R.string.cancel);
        startDownload();
    }

    private StatusCallback getStatusCallback() {
        // May return null, so every caller checks the result before use.
        return CallbackUtils.getCallback(this, StatusCallback.class);
    }

    private final Object taskListener = new Object() {
        @OnProgress(DownloadTask.class)
        public void onProgress(@Param(Groundy.KEY_PROGRESS) int progress, @Param(DownloadTask.KEY_TOTAL_BYTES) long totalBytes, @Param(DownloadTask.KEY_RECEIVED_BYTES) long receivedBytes) {
            // Progress can arrive after the activity is gone; the views are left untouched then.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // Integer.MIN_VALUE marks a download of unknown size
            if (progress == Integer.MIN_VALUE) {
                progressBar.setIndeterminate(true);
                percentView.setVisibility(View.GONE);
                TextViewUtils.setText(statusView, R.string.download_unknown_size);
            } else {
                // Skips redrawing when the integer percent has not changed since the last update.
                if (progressBar.getProgress() == progress) {
                    return;
                }

                progressBar.setProgress(progress);
                // Sizes are rounded to whole KB before the percent is computed. For example,
                // 1536000 total and 512000 received bytes give 1500 and 500 KB, and 500 * 100 /
                // 1500.0 = 33.33.
                int totalKb = (int)Math.round(totalBytes / 1024.0);
                int receivedKb = (int)Math.round(receivedBytes / 1024.0);
                double percent = (receivedKb * 100) / (double)totalKb;
                TextViewUtils.setFormattedText(percentView, R.string.download_percent_progress, percent);

                // Both counts go through StringUtils.formatNumber and are passed to the status
                // format string with the total first, then the received count.
                String totalString = StringUtils.formatNumber(totalKb);
                String receivedString = StringUtils.formatNumber(receivedKb);
                TextViewUtils.setFormattedText(statusView, R.string.download_status_progress, totalString, receivedString);
            }
        }

        @OnSuccess(DownloadTask.class)
        @SuppressWarnings("UnusedParameters")
        public void onSuccess(@Param(DownloadTask.KEY_URL) String url, @Param(DownloadTask.KEY_PATH) String ingPath) {
            try {
                // This runs before the activity check, so the file work happens even with no UI
                // left. Any failure is handled as a download failure and success is not reported.
                FileUtils.deleteQuietly(file);
                // deleteQuietly clears any earlier file at the target first, because Commons IO
                // moveFile throws when the destination already exists.
                FileUtils.moveFile(new File(ingPath), file);
            } catch (Exception e) {
                onFailure(e);
                return;
            }

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            StatusCallback callback = getStatusCallback();
            if (callback != null) {
                Bundle extras = getArguments().getBundle(KEY_BUNDLE);
                // DownloadDialogFragment.this.url is needed because this method's url parameter
                // shadows the field.
                callback.onDownloadSuccess(DownloadDialogFragment.this, DownloadDialogFragment.this.url, file, extras);
            }
            dismissAllowingStateLoss();
        }

        @OnFailure(DownloadTask.class)
        @SuppressWarnings("UnusedParameters")
        public void onFailure(@Param(DownloadTask.KEY_EXCEPTION) Exception e) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // Failure leaves the dialog open, showing the retry message and a Retry button;
            // onRetry hides them again.
            retryMessage.setVisibility(View.VISIBLE);
            dialog.setActionButton(DialogAction.POSITIVE, R.string.retry);
            dialog.getActionButton(DialogAction.POSITIVE).setVisibility(View.VISIBLE);
            dialog.setActionButton(DialogAction.NEGATIVE, R.string.cancel);
        }
    };

    /**
     * Negative is Cancel in every state. The positive button is set only after a failure, where it
     * means Retry.
     */
    private MaterialDialog.ButtonCallback buttonCallback = new MaterialDialog.ButtonCallback() {
        @Override
        public void onNegative(MaterialDialog dlg) {
            onCancel(dlg);
        }

        @Override
        public void onPositive(MaterialDialog dlg) {
            onRetry(dlg);
        }
    };

    /**
     * The implementation is resolved by CallbackUtils for this fragment. extras is the Bundle
     * given to Builder.setExtras, or null if none was set.
     */
    public interface StatusCallback {
        void onDownloadSuccess(DownloadDialogFragment dialog, String url, File file, Bundle extras);
        void onDownloadCancel(DownloadDialogFragment dialog, String url, File file, Bundle extras);
    }

    public static class Builder {
        private final Context context;

        private final String url;
        private final File file;

        private String title;
        private String content;
        private Bundle extras;

        public Builder(Context context, String url, File file) {
            this.context = context;
            this.url = url;
            this.file = file;
        }

        public Builder setTitle(int resId) {
            title = context.getResources().getString(resId);
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Adds the fragment with commitAllowingStateLoss so it can be shown after state is saved.
         * Any exception during setup or commit returns null, so callers must check the result.
         */
        public DownloadDialogFragment show(FragmentManager manager) {
            try {
                DownloadDialogFragment fragment = new DownloadDialogFragment();
                Bundle args = new Bundle();
                args.putString(KEY_URL, url);
                args.putString(KEY_TITLE, title);
                args.putString(KEY_CONTENT, content);
                args.putBundle(KEY_BUNDLE, extras);
                BundleUtils.putFile(args, KEY_FILE, file);
                fragment.setArguments(args);

                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(fragment, DownloadDialogFragment.class.getSimpleName());
                transaction.commitAllowingStateLoss();

                return fragment;
            } catch (Exception e) {
                // Ignore
                return null;
            }
        }
    }

    private static final String KEY_URL = "KEY_URL";
    private static final String KEY_FILE = "KEY_FILE";
    private static final String KEY_BUNDLE = "KEY_BUNDLE";
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_CONTENT = "KEY_CONTENT";
}
