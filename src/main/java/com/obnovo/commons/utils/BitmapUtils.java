package com.obnovo.commons.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Decodes, scales and saves bitmaps.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * Decodes the file at a power-of-two sample size, the largest that keeps the bitmap at least
     * maxWidth wide and maxHeight high; -1 leaves a side free. A null config takes the decoder's
     * default. Returns null when the file can't be decoded.
     */
    public static Bitmap decodeFile(File file, Bitmap.Config config, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);

        int sampleSize = 1;
        while ((maxWidth <= 0 || options.outWidth / (sampleSize * 2) >= maxWidth)
                && (maxHeight <= 0 || options.outHeight / (sampleSize * 2) >= maxHeight)
                && (maxWidth > 0 || maxHeight > 0)) {
            sampleSize *= 2;
        }

        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        if (config != null) {
            options.inPreferredConfig = config;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    public static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, quality, out);
        } finally {
            out.close();
        }
    }
}
