/*
 * Keeps a single Gallery on disk as JSON at one fixed path under the app's files directory, so
 * that it can later be checked for, read back or removed. Every method rebuilds the same path from
 * the context. saveGallery creates the directory first and returns false if writing throws an
 * IOException. loadGallery returns null on an IOException.
 */
package com.obnovo.hdwallpaper.gallery;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.obnovo.commons.utils.JsonUtils;
import com.obnovo.hdwallpaper.spirit.data.Gallery;

import java.io.File;
import java.io.IOException;

public class GallerySaveUtil {

    public static boolean saveGallery(Context context, Gallery gallery) {
        try {
            File dir = getGalleryDir(context);
            dir.mkdirs();
            String path = getDataFilePath(context);
            File file = new File(path);
            // Writes to the same file each time, so saving replaces any gallery saved before.
            JsonUtils.INSTANCE.writeValue(file, gallery);
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * For a files directory F this gives F/Gallery/data.bck, which is inside the directory that
     * getGalleryDir returns.
     */
    public static String getDataFilePath(Context context) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(context.getFilesDir());
        buffer.append("/");
        buffer.append("Gallery");
        buffer.append("/");
        buffer.append("data.bck");
        return buffer.toString();
    }

    public static boolean hasSavedGallery(Context context) {
        String path = getDataFilePath(context);
        File file = new File(path);
        return file.exists();
    }

    public static Gallery loadGallery(Context context) {
        try {
            String path = getDataFilePath(context);
            File file = new File(path);
            TypeReference<Gallery> typeReference = new TypeReference<Gallery>() {};
            return JsonUtils.INSTANCE.readValue(file, typeReference);

        } catch (IOException ex) {
            return null;
        }
    }

    public static boolean deleteSavedGallery(Context context) {
        String path = getDataFilePath(context);
        File file = new File(path);
        // Returns false when the file does not exist or cannot be deleted; the Gallery directory
        // itself is left in place.
        return file.delete();
    }

    public static File getGalleryDir(Context context) {
        return new File(context.getFilesDir(), "Gallery");
    }
}
