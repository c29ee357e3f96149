package com.obnovo.commons.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Where the app keeps its files: saved images in the shared Pictures folder, work files in named
 * folders under the app's cache, and private data under its files folder.
 */
public final class PathUtils {
    private PathUtils() {
    }

    public static File getSaveDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /**
     * A new file named after the current time in the save directory, which is created if needed.
     */
    public static File createOutputFile(String extension) {
        File directory = getSaveDirectory();
        directory.mkdirs();
        return new File(directory, System.currentTimeMillis() + "." + extension);
    }

    /**
     * The named folder under the cache, created if needed.
     */
    public static File getCacheDirectory(Context context, String name) {
        File directory = new File(context.getCacheDir(), name);
        directory.mkdirs();
        return directory;
    }

    /**
     * A new empty file with a unique name in the named cache folder.
     */
    public static File createFile(Context context, String directoryName, String suffix) throws IOException {
        return File.createTempFile(directoryName, suffix, getCacheDirectory(context, directoryName));
    }

    /**
     * Deletes the files in the named cache folder.
     */
    public static void clearDir(Context context, String name) {
        FileUtils.deleteQuietly(new File(context.getCacheDir(), name));
    }

    /**
     * The app's files folder, or the named folder in it. The folder is not created.
     */
    public static File getPrivateDir(Context context, String name) {
        return name == null ? context.getFilesDir() : new File(context.getFilesDir(), name);
    }

    /**
     * Deletes the named folder under the app's files folder with all it holds.
     */
    public static void deleteDir(Context context, String name) {
        FileUtils.deleteQuietly(getPrivateDir(context, name));
    }
}
