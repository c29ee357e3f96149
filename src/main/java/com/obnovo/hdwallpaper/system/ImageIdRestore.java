/*
 * Derives a numeric image id from an image URI's path. A file URI uses its own string, a content
 * URI is resolved through the MediaStore DATA column, and any other scheme yields null. The id is
 * the text after the last underscore and before the first dot, passed through StringUtils.truncate
 * with a limit of 11 and kept only if it is all digits.
 */
package com.obnovo.hdwallpaper.system;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obnovo.commons.utils.StringUtils;

import java.util.regex.Pattern;

public class ImageIdRestore {

    public static String getImageId(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        String path;

        if (uri.toString().startsWith("file:")) {
            path = uri.toString();
        } else {
            path = getDataPath(context, uri);
        }

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        String imageId;

        try {
            // Example: ".../wall_12345.jpg" has a last segment of "12345.jpg", whose part before
            // the dot, "12345", is returned. A path with no underscore is split on dots as a
            // whole.
            String[] segments = path.toString().split("_");
            String[] extension = segments[segments.length - 1].split("\\.");
            imageId = null;

            if (!TextUtils.isEmpty(extension[0])) {
                String id = StringUtils.truncate(extension[0], null, 11);

                // The pattern would also accept an empty string, but an empty part was already
                // rejected above.
                if (Pattern.matches("^[0-9]*$", id)) {
                    imageId = id;
                }
            }
        } catch (Exception e) {
            // Any exception while splitting or truncating yields null rather than propagating.
            imageId = null;
        }

        return imageId;
    }

    private static String getDataPath(Context context, Uri uri) {
        if (!uri.toString().startsWith("content:")) {
            return null;
        }

        String path;

        try {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            path = null;

            // Only the first row's DATA value is read; an empty or null cursor leaves path null.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            // A failed query or a missing DATA column yields null instead of an exception.
            path = null;
        }

        return path;
    }
}
