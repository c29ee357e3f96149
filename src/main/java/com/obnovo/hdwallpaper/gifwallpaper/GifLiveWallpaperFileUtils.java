package com.obnovo.hdwallpaper.gifwallpaper;

import android.content.Context;
import android.os.AsyncTask;

import com.obnovo.commons.utils.PathUtils;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public final class GifLiveWallpaperFileUtils
{
    public static String gifExtension = ".gif";
    public static String gifMimeType = "image/gif";

    /**
     * Returns true as soon as the task is queued, before any preference is written, so the result
     * says nothing about whether the writes happened.
     */
    public static boolean setGifWallpaper(Context context, String url, boolean tossWallpaper) {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                File directory = new File(PathUtils.getSaveDirectory(), "OGQ");
                try {
                    FileUtils.forceMkdirParent(directory);
                    String fileUrl = url;
                    if (!fileUrl.contains("file://")) {
                        fileUrl = "file://" + fileUrl;
                    }

                    // These writes come after FileUtils.forceMkdirParent, so an IOException there skips all
                    // three.
                    PreferencesManager.getInstance().setGifTossWallpaper(context, tossWallpaper);
                    PreferencesManager.getInstance().setGifSetAsWallpaperUrl(context, fileUrl);
                    PreferencesManager.getInstance().setGifSetAsWallpaperChange(context,true);
                }catch (IOException ex) {

                }
                return null;
            }
        }.execute();

        return true;
    }
}
