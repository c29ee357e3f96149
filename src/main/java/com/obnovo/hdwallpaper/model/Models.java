/*
 * Saves BackgroundsModel state as marshalled Parcel bytes in a file under the app's files
 * directory, using the Bundle only as a signal. save does nothing without an out-state bundle, and
 * restore with no saved-instance bundle deletes the file so a fresh start never reads stale state.
 */
package com.obnovo.hdwallpaper.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public final class Models
{
    private static final Models instance = new Models();

    public static Models getInstance()
    {
        return instance;
    }

    public void save(Context context, Bundle outState)
    {
        if(outState == null) {
            return;
        }

        Parcel parcel = Parcel.obtain();
        BackgroundsModel.getInstance().writeToParcel(parcel);
        byte[] data = parcel.marshall();
        // The bytes are already copied out, so the parcel can be recycled before the file write.
        parcel.recycle();
        writeData(context, data);
    }

    public void restore(Context context, Bundle savedInstanceState)
    {
        // A fresh start discards any previously saved state
        if(savedInstanceState == null) {
            FileUtils.deleteQuietly(getSaveFile(context));
            return;
        }

        byte[] data = readData(context);
        if(data == null) {
            return;
        }

        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // unmarshall leaves the read position at the end, so it must be reset before reading.
        parcel.setDataPosition(0);
        BackgroundsModel.getInstance().readFromParcel(parcel, BackgroundsModelData.class.getClassLoader());
        parcel.recycle();
    }

    private File getSaveFile(Context context)
    {
        return new File(context.getFilesDir(), "save.data");
    }

    /**
     * Returns null when the file cannot be read, for example when nothing was saved, and restore
     * then leaves the model unchanged.
     */
    public byte[] readData(Context context)
    {
        byte[] data = null;
        try {
            data = FileUtils.readFileToByteArray(getSaveFile(context));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    public void writeData(Context context, byte[] data)
    {
        try {
            FileUtils.writeByteArrayToFile(getSaveFile(context), data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
