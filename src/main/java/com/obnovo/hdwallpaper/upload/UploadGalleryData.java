package com.obnovo.hdwallpaper.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.toolbox.RequestFuture;
import com.obnovo.hdwallpaper.spirit.data.AnnotationLabels;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.data.GalleryArtwork;
import com.obnovo.hdwallpaper.spirit.data.GalleryData;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Publishes a gallery: each picture still on the device (the cover and the artworks) is sent to
 * the backend first and then named by its content hash in the gallery's data. The work runs on a
 * pool thread, and the listener is called there too.
 */
public class UploadGalleryData {

    public interface ProgressListener {
        /**
         * totalCompleted counts the bytes of the pictures sent so far.
         */
        void onProgress(long totalCompleted, int percent);

        /**
         * galleryId is the server's id of the gallery on success; resultDesc tells of a failure.
         */
        void onCompleted(long total, boolean result, String galleryId, String resultDesc);
    }

    private Gallery gallery;

    public UploadGalleryData(Gallery gallery) {
        this.gallery = gallery;
    }

    /**
     * Creates the gallery on the server.
     */
    public void uploadRequesMetaInfo(Context context, ProgressListener listener) {
        start(listener, false);
    }

    /**
     * Saves the changes of a gallery the server already holds.
     */
    public void editRequestMetaInfo(Context context, ProgressListener listener) {
        start(listener, true);
    }

    private void start(final ProgressListener listener, final boolean edit) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                upload(listener, edit);
            }
        });
    }

    private void upload(ProgressListener listener, boolean edit) {
        List<File> files = new ArrayList<>();
        long total = 0;
        if (isLocal(gallery.getCoverUrl())) {
            files.add(new File(gallery.getCoverUrl()));
        }
        if (gallery.getArtworkList() != null) {
            for (GalleryArtwork artwork : gallery.getArtworkList()) {
                if (isLocal(artwork.getImageUrl())) {
                    files.add(new File(artwork.getImageUrl()));
                }
            }
        }
        for (File file : files) {
            total += file.length();
        }

        try {
            // Each picture is sent once, then its hash goes wherever its path stood.
            long completed = 0;
            for (File file : files) {
                uploadFile(file);
                String hash = getContentHash(file);
                if (file.getPath().equals(gallery.getCoverUrl())) {
                    gallery.setCoverHash(hash);
                }
                if (gallery.getArtworkList() != null) {
                    for (GalleryArtwork artwork : gallery.getArtworkList()) {
                        if (file.getPath().equals(artwork.getImageUrl())) {
                            artwork.setContentHash(hash);
                        }
                    }
                }
                completed += file.length();
                listener.onProgress(completed, total > 0 ? (int) (completed * 100 / total) : 100);
            }

            RequestFuture<GalleryData> future = RequestFuture.newFuture();
            if (edit) {
                Requests.requestByPutAuth(UrlFactory.galleryEditUrl(gallery.getId()), gallery.toMap(), GalleryData.class, future, future);
            } else {
                Requests.requestByPostAuth(UrlFactory.galleryUploadUrl(), gallery.toMap(), GalleryData.class, future, future);
            }
            GalleryData data = future.get();
            listener.onCompleted(total, true, data.getGallery().getId(), null);
        } catch (Exception e) {
            listener.onCompleted(total, false, null, e.toString());
        }
    }

    /**
     * A path on the device, not a URL the server gave.
     */
    private static boolean isLocal(String path) {
        return !TextUtils.isEmpty(path) && !path.startsWith("http");
    }

    /**
     * Sends a picture to the backend's annotation endpoint, which keeps it under its content hash
     * and answers with the labels it sees. Blocks, so it must run off the main thread.
     */
    public static AnnotationLabels uploadFile(File file) throws Exception {
        RequestFuture<AnnotationLabels> future = RequestFuture.newFuture();
        Requests.requestByPostAuthForced(UrlFactory.uploadAnnotationVttUrl(), ParamFactory.paramsForImage(file), AnnotationLabels.class, future, future);
        return future.get();
    }

    /**
     * The content hash that names an uploaded file: the MD5 of its bytes in lower-case hex.
     */
    public static String getContentHash(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
