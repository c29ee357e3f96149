/*
 * Keeps a running count of live wallpaper showings as decimal text in a file in the app's files
 * directory, and reports the total through AsyncStats. incrementCount reads the count, adds one
 * and writes it back. flushCount reports the count and deletes the file, so counting restarts
 * afterwards.
 */
package com.obnovo.hdwallpaper.live;

import android.content.Context;

import com.obnovo.hdwallpaper.spirit.system.AsyncStats;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class WallpaperCount
{
    private static final WallpaperCount instance;

    static {
        instance = new WallpaperCount();
    }

    private WallpaperCount() {
    }

    public static WallpaperCount getInstance() {
        return WallpaperCount.instance;
    }

    public void flushCount(final Context context) {
        final File file = new File(context.getFilesDir(), "livewallpaper.count");
        int count = 0;
        try {
            // A missing or unparsable file leaves count at 0, so nothing is reported or deleted.
            count = Integer.parseInt(FileUtils.readFileToString(file));
        }
        catch (Exception ex) {
        }
        if (count == 0) {
            return;
        }
        AsyncStats.reportLiveWallpaperShowCount(context, count);
        FileUtils.deleteQuietly(file);
    }

    public void incrementCount(final Context context) {
        final File file = new File(context.getFilesDir(), "livewallpaper.count");
        int count = 0;
        try {
            count = Integer.parseInt(FileUtils.readFileToString(file));
        }
        catch (Exception ex) {
        }
        try {
            // A missing file counts as 0, so the first write stores 1; write failures are ignored.
            FileUtils.writeStringToFile(file, String.valueOf(count + 1));
        }
        catch (Exception ex) {}
    }
}
