package com.obnovo.commons;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Adds saved files to the media store, so galleries and other apps find them.
 */
public final class MediaScanner {
    private MediaScanner() {
    }

    /**
     * Asks the media scanner to scan the file and returns the file's Uri at once; the scan itself
     * finishes later.
     */
    public static Uri scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getPath()}, null, null);
        return Uri.fromFile(file);
    }
}
