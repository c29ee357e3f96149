/*
 * Builds the file locations used by the older storage layout, all under a fixed backgrounds folder
 * in the device's external storage root. The favorites database and the cache folder are both
 * resolved from that folder.
 */
package com.obnovo.hdwallpaper.spirit.legacy.manager;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;

public final class LegacyPathManager {

    private static final LegacyPathManager INSTANCE = new LegacyPathManager();

    public static LegacyPathManager getInstance() {
        return INSTANCE;
    }

    @SuppressLint("SdCardPath")
    private File getStorageDirectory() {
        try {
            return Environment.getExternalStorageDirectory();
        } catch (Exception e) {
            // If the platform call throws, a hard-coded sdcard path is used so callers still
            // receive a File.
            return new File("/sdcard");
        }
    }

    public File getBackgroundsDirectory() {
        return new File(getStorageDirectory(), "/OGQ/BackgroundsHD");
    }

    public File getCacheDirectory() {
        return new File(getBackgroundsDirectory(), "/Cache/");
    }

    public File getFavoriteDatabaseFile() {
        return new File(getBackgroundsDirectory(), "/Favorite.db");
    }
}
