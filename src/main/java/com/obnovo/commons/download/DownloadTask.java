/*
 * Runs as a Groundy background task that downloads the URL given under KEY_URL to the file at
 * KEY_PATH with a Volley DownloadRequest, blocking until the request finishes. Progress from the
 * request is republished as a Groundy progress update together with the total and received byte
 * counts, and the listener returns false once the task is quitting. The result is cancelled,
 * succeeded with the url and path, or failed with the thrown exception.
 */
package com.obnovo.commons.download;

import android.os.Bundle;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.RequestFuture;
import com.obnovo.commons.request.volley.DownloadRequest;
import com.obnovo.commons.request.volley.ProgressListener;
import com.obnovo.commons.request.volley.RequestManager;
import com.telly.groundy.GroundyTask;
import com.telly.groundy.TaskResult;

import java.io.File;
import java.io.IOException;

/**
 * A {@link GroundyTask} that downloads a remote resource in the background
 */
public class DownloadTask extends GroundyTask {
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_PATH = "KEY_PATH";

    public static final String KEY_EXCEPTION = "KEY_EXCEPTION";
    static final String KEY_TOTAL_BYTES = "KEY_TOTAL_BYTES";
    static final String KEY_RECEIVED_BYTES = "KEY_RECEIVED_BYTES";

    /**
     * Volley policy: 5000 ms first timeout, up to 3 retries, each timeout grown by 1.5 times
     * itself (5000, 12500, 31250 ms). Each request gets its own instance, which counts its own
     * retries.
     */
    private static DefaultRetryPolicy retryPolicy() {
        return new DefaultRetryPolicy(5000, 3, 1.5f);
    }

    @Override
    protected TaskResult doInBackground() {
        try {
            String url = getStringArg(KEY_URL);
            String path = getStringArg(KEY_PATH);
            downloadFile(url, new File(path));
            // If the task was quitting when the download returned, the result is cancelled rather
            // than succeeded.
            return isQuitting() ? cancelled() : succeeded().add(KEY_URL, url).add(KEY_PATH, path);
        } catch (Exception e) {
            return failed().add(KEY_EXCEPTION, e);
        }
    }

    private void downloadFile(final String url, File destination) throws IOException {
        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            DownloadRequest request = new DownloadRequest(url, destination, future, future);
            request.setProgressListener(new ProgressListener() {
                @Override
                public boolean onProgress(long transferredBytes, long totalSize) {
                    // The percent is computed in long arithmetic before the int cast. For example,
                    // 512000 of 2048000 bytes gives 25.
                    publishProgress(url, (int)(100 * transferredBytes / totalSize), totalSize, transferredBytes);
                    return !isQuitting();
                }
            });
            request.setShouldCache(false);
            request.setRetryPolicy(retryPolicy());
            RequestManager.getInstance().add(request);
            // Blocks this worker thread until Volley delivers the response or an error. Any
            // failure, including interruption, is rethrown wrapped in an IOException.
            future.get();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * The byte counts go into the extras bundle under the keys that the dialog's onProgress reads.
     */
    private void publishProgress(String url, int progress, long totalBytes, long receivedBytes) {
        Bundle extras = new Bundle();
        extras.putLong(KEY_TOTAL_BYTES, totalBytes);
        extras.putLong(KEY_RECEIVED_BYTES, receivedBytes);
        updateProgress(progress, extras);
    }
}
