package com.obnovo.commons.request.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;

/**
 * A GET request that writes the response body to a file and answers with the file's path. Volley
 * hands over the whole body; it is written in parts, and the progress listener hears after each
 * part how many bytes of the total are written. A listener that returns false stops the writing:
 * the partial file is deleted and the request fails.
 */
public class DownloadRequest extends Request<String> {
    private static final int PART_SIZE = 8192;

    private final File destination;
    private final Response.Listener<String> listener;
    private ProgressListener progressListener;

    public DownloadRequest(String url, File destination, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.destination = destination;
        this.listener = listener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        byte[] data = response.data;
        try {
            FileUtils.forceMkdirParent(destination);
            OutputStream out = new FileOutputStream(destination);
            try {
                for (int written = 0; written < data.length; ) {
                    int length = Math.min(PART_SIZE, data.length - written);
                    out.write(data, written, length);
                    written += length;
                    if (progressListener != null && !progressListener.onProgress(written, data.length)) {
                        out.close();
                        FileUtils.deleteQuietly(destination);
                        return Response.error(new VolleyError("Download stopped"));
                    }
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            FileUtils.deleteQuietly(destination);
            return Response.error(new VolleyError(e));
        }
        return Response.success(destination.getPath(), null);
    }

    @Override
    protected void deliverResponse(String path) {
        listener.onResponse(path);
    }
}
