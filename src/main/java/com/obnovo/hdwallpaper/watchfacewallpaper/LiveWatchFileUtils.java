/*
 * Stores and restores the live watch face layout in one of two slots, chosen by a preview flag.
 * saveSettings packs two nine-float matrix arrays, four sizes, three flags and a background image
 * name into an Android Parcel, then writes its raw bytes to a file under the app's files
 * directory. loadSettings reads that file back, in the same field order, into this object's
 * fields, and the getters expose them. saveSettings writes only its parameters and leaves the
 * fields unchanged, so the getters reflect a slot only after loadSettings succeeds on it. Both
 * methods log failures to the crash log and return false instead of throwing.
 */
package com.obnovo.hdwallpaper.watchfacewallpaper;

import android.content.Context;
import android.os.Parcel;

import com.obnovo.hdwallpaper.spirit.firebasecrash.FirebaseCrashLog;

import java.io.File;

import org.apache.commons.io.FileUtils;

public final class LiveWatchFileUtils {

    public static String dataFileName = "data.json";

    private static String settingsFileName = "LiveWatchSettings";
    private static String previewSettingsFileName = "LiveWatchPreviewSettings";

    /**
     * loadSettings fills this array and layoutMatrix in place, so the stored arrays must have
     * exactly nine entries; Parcel.readFloatArray throws on a length mismatch, and loadSettings
     * then returns false. The getters return these arrays themselves, so a later load changes what
     * earlier callers hold.
     */
    private float[] imageMatrix = new float[9];
    private float[] layoutMatrix = new float[9];

    private float width = 0;
    private float height = 0;
    private float previewWidth = 0;
    private float previewHeight = 0;
    private boolean round = true;
    private boolean ambientMode = false;
    private String backgroundImageName = "";
    private String placeholderText = "";

    private boolean useCelsius = true;
    private boolean unusedFlag = false;

    /**
     * Writes values in the exact order loadSettings reads them: matrices, width, height, preview
     * width and height, flag array, then image name. Adding or moving a field means changing both
     * methods together. A null context gives a null directory, whose getPath call throws, so the
     * method returns false. The lock covers only this instance.
     */
    public synchronized boolean saveSettings(Context context, boolean previewFlag, float[] imageMatrix, float[] layoutMatrix, float width, float height, float previewWidth, float previewHeight, boolean round, boolean ambientMode, String backgroundImageName, boolean useCelsius) {
        Parcel parcel = null;
        try {
            // The three flags travel as one array, and loadSettings maps them by position to
            // round, ambientMode and useCelsius.
            boolean[] flags = {round, ambientMode, useCelsius};
            parcel = Parcel.obtain();
            parcel.writeFloatArray(imageMatrix);
            parcel.writeFloatArray(layoutMatrix);
            parcel.writeFloat(width);
            parcel.writeFloat(height);
            parcel.writeFloat(previewWidth);
            parcel.writeFloat(previewHeight);
            parcel.writeBooleanArray(flags);
            parcel.writeString(backgroundImageName);
            String usefileName;
            File dir;
            if (previewFlag) {
                usefileName = previewSettingsFileName;
                dir = getPreviewDirectory(context);
            } else {
                usefileName = settingsFileName;
                dir = getSettingsDirectory(context);
            }
            // marshall produces the Parcel's byte form, and the file is overwritten on each save.
            FileUtils.writeByteArrayToFile(new File(dir.getPath(), usefileName), parcel.marshall());

        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchFileUtils setLiveWatchSetting Exception");
            FirebaseCrashLog.logException(e);
            return false;
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
        return true;
    }

    public String getBackgroundImageName() {
        return backgroundImageName;
    }

    public float[] getImageMatrix() {
        return imageMatrix;
    }

    public Boolean getRound() {
        return round;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public float getPreviewHeight() {
        return previewHeight;
    }

    public float getPreviewWidth() {
        return previewWidth;
    }

    public float[] getLayoutMatrix() {
        return layoutMatrix;
    }

    private File getPreviewDirectory(Context context) {
        if (context == null) {
            return null;
        }
        // The widget folder is created first because mkdir makes only one level, so the child
        // folder below depends on it.
        File dir = context.getFilesDir();
        File widgetDir = new File(dir, "widget");
        if (!widgetDir.exists()) {
            widgetDir.mkdir();
        }
        File previewDir = new File(widgetDir, "livewallpaperpreview");
        if (!previewDir.exists()) {
            previewDir.mkdir();
        }
        return previewDir;
    }

    public synchronized boolean loadSettings(Context context, boolean previewFlag) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();

            String usefileName;
            File dir;
            if (previewFlag) {
                usefileName = previewSettingsFileName;
                dir = getPreviewDirectory(context);
            } else {
                usefileName = settingsFileName;
                dir = getSettingsDirectory(context);
            }

            boolean[] flags = new boolean[3];
            // A missing file returns false before anything is read, so every field keeps its
            // previous value (the defaults on a fresh instance).
            File file = new File(dir.getPath(), usefileName);
            if (!file.exists()) {
                return false;
            }

            byte[] bytes = FileUtils.readFileToByteArray(file);
            // Reading has to start at the beginning of the data, so the position is reset after
            // unmarshall fills the Parcel.
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);

            parcel.readFloatArray(imageMatrix);
            parcel.readFloatArray(layoutMatrix);

            width = parcel.readFloat();
            height = parcel.readFloat();

            previewWidth = parcel.readFloat();
            previewHeight = parcel.readFloat();

            // Needs a stored flag array of length three, matching the one built in saveSettings.
            parcel.readBooleanArray(flags);

            round = flags[0];
            ambientMode = flags[1];
            useCelsius = flags[2];
            backgroundImageName = parcel.readString();

        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchFileUtils setLiveWatchSetting Exception");
            FirebaseCrashLog.logException(e);
            return false;
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
        return true;
    }

    public Boolean isAmbientMode() {
        return ambientMode;
    }

    /**
     * Same layout as getPreviewDirectory, but for the non-preview slot:
     * files/widget/livewallpaper.
     */
    private File getSettingsDirectory(Context context) {
        if (context == null) {
            return null;
        }
        File dir = context.getFilesDir();
        File widgetDir = new File(dir, "widget");
        if (!widgetDir.exists()) {
            widgetDir.mkdir();
        }
        File settingsDir = new File(widgetDir, "livewallpaper");
        if (!settingsDir.exists()) {
            settingsDir.mkdir();
        }
        return settingsDir;
    }

}
