/*
 * File helpers for watch faces stored on disk. They extract a zip into a directory, read data.json
 * into a linked WatchData, and find or create the temp, livewallpaperpreview and livewallpaper
 * folders under widget in the app's files directory. Failures are logged through WmLogger and
 * reported as false or null rather than thrown. loadWatchData does the same object linking that
 * ClockWidgetPainter does.
 */
package dd.watchmaster.common.watchface;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import dd.watchmaster.common.util.WmLogger;
import dd.watchmaster.common.watchface.watchdata.BaseWatchObject;
import dd.watchmaster.common.watchface.watchdata.WatchData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ClockWidgetUtil {


    /**
     * Returns true once every entry is processed. Any exception is logged and gives false, and
     * entries already written stay on disk.
     */
    public static boolean unzip(File zipPath, File outPath) {
        ZipInputStream zis = null;
        FileOutputStream fout = null;
        try {
            FileInputStream fis = new FileInputStream(zipPath);
            zis = new ZipInputStream(fis);
            ZipEntry ze = null;
            while ((ze = zis.getNextEntry()) != null) {
                Log.v("Decompress", "Unzipping " + ze.getName());

                // skip entries that would be written outside the target directory
                File outFile = new File(outPath, ze.getName());
                // Entries that would land outside outPath are skipped. With outPath /data/w, the
                // entry "../x" resolves to /data/x and lacks the prefix "/data/w/". The added
                // separator also stops a sibling such as /data/w2 from matching.
                if (!outFile.getCanonicalPath().startsWith(outPath.getCanonicalPath() + File.separator)) {
                    zis.closeEntry();
                    continue;
                }

                // Writes to the same place as outFile, built by string concatenation.
                fout = new FileOutputStream(outPath + "/" + ze.getName());
                // ZipInputStream reports end of stream at the end of the current entry, so this
                // loop copies exactly one entry.
                BufferedInputStream bin = new BufferedInputStream(zis);
                BufferedOutputStream bout = new BufferedOutputStream(fout);
                byte[] buffer = new byte[1024];
                int read = 0;
                while ((read = bin.read(buffer, 0, 1024)) >= 0) {
                    bout.write(buffer, 0, read);
                }

                // bout is never closed, so it must be flushed before fout is closed or the
                // buffered tail of the entry would be lost.
                bout.flush();
                zis.closeEntry();

                fout.close();
            }
            zis.close();
            return true;
        } catch (Exception x) {
            WmLogger.e(WmLogger.TAG.DRAW, x);
            return false;
        } finally {
            // These close calls matter on the failure path. On success the streams are already
            // closed, and closing them again does no harm.
            closeQuietly(fout);
            closeQuietly(zis);
        }
    }

    /**
     * Returns null when data.json is missing or anything fails while parsing or linking. An empty
     * file makes Gson return null, and the NullPointerException that follows is caught the same
     * way.
     */
    public static WatchData loadWatchData(final Context context, File widgetPath) {
        File jsonFile = new File(widgetPath, "data" + ".json");
        Reader r = null;
        try {

            r = new BufferedReader(new FileReader(jsonFile));
            WatchData watchData = new Gson().fromJson(r, WatchData.class);
            watchData.setContext(context);
            watchData.setWidgetPath(widgetPath.getAbsolutePath());
            // Runs without any check, unlike ClockWidgetPainter, so the object list is always
            // rebuilt from the parsed JSON.
            watchData.convertWatchObject();

            for (BaseWatchObject watchObject : watchData.getObjectList()) {
                watchObject.setWatchData(watchData);
            }

            return watchData;
        } catch (FileNotFoundException x) {
            WmLogger.e(WmLogger.TAG.DRAW, x);
        } catch (Exception x) {
            WmLogger.e(WmLogger.TAG.DRAW, x);
        } finally {
            closeQuietly(r);
        }

        return null;
    }

    /**
     * Moves the preview folder into place as livewallpaper. Returns null when context is null,
     * when the widget folder had to be created, or when no preview exists. Otherwise it returns
     * the livewallpaper File whether or not renameTo succeeded.
     */
    public static File migrateLivewallpaperPreview(Context context) {
        if (context == null) {
            return null;
        }
        File filesDir = context.getFilesDir();
        File parent = new File(filesDir, "widget");
        if (!parent.exists()) {
            parent.mkdir();
            return null;
        }
        File preview = new File(parent, "livewallpaperpreview");
        if (!preview.exists()) {
            return null;
        }
        File livewallpaper = new File(parent, "livewallpaper");
        if (!livewallpaper.exists()) {
            livewallpaper.mkdir();
        }
        preview.renameTo(livewallpaper);

        return livewallpaper;
    }

    /**
     * The getters below share one pattern: create widget, then the child folder, ignoring mkdir's
     * result. They return null only for a null context.
     */
    public static File getTempDir(final Context context) {
        if (context == null) {
            return null;
        }
        File filesDir = context.getFilesDir();
        File parent = new File(filesDir, "widget");
        if (!parent.exists()) {
            parent.mkdir();
        }
        File tempDir = new File(parent, "temp");
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        return tempDir;
    }

    public static File getLivewallpaperPreviewDir(final Context context) {
        if (context == null) {
            return null;
        }
        File filesDir = context.getFilesDir();
        File parent = new File(filesDir, "widget");
        if (!parent.exists()) {
            parent.mkdir();
        }
        File preview = new File(parent, "livewallpaperpreview");
        if (!preview.exists()) {
            preview.mkdir();
        }
        return preview;
    }

    public static File getLivewallpaperDir(final Context context) {
        if (context == null) {
            return null;
        }
        File filesDir = context.getFilesDir();
        File parent = new File(filesDir, "widget");
        if (!parent.exists()) {
            parent.mkdir();
        }
        File livewallpaper = new File(parent, "livewallpaper");
        if (!livewallpaper.exists()) {
            livewallpaper.mkdir();
        }
        return livewallpaper;
    }

    /**
     * Deletes only the direct children of parent. Once any delete fails, for instance on a
     * subfolder that isn't empty, the &= keeps the result false. A null or empty parent gives
     * true.
     */
    public static boolean deleteFiles(Context context, File parent) {
        boolean result = true;
        File[] files = parent != null ? parent.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                if (file != null) {
                    result&=file.delete();
                }
            }
        }
        return result;
    }

    /**
     * A failed close is ignored so that cleanup in finally blocks can't replace the original
     * outcome.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

}
