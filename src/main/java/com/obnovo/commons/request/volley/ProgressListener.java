package com.obnovo.commons.request.volley;

/**
 * Notify us on progress
 */
@SuppressWarnings("unused")
public interface ProgressListener {
    /**
     * Callback method for transfer progress.
     * @param numBytes The number of bytes transferred
     * @param total The total number of bytes to transfer
     */
    public boolean onProgress(long numBytes, long total);
}
