package com.obnovo.commons.utils;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Puts and gets the values Bundle has no method for.
 */
public final class BundleUtils {
    private BundleUtils() {
    }

    /**
     * The file travels as its path; a null file is stored as no value.
     */
    public static void putFile(Bundle bundle, String key, File file) {
        bundle.putString(key, file == null ? null : file.getPath());
    }

    public static File getFile(Bundle bundle, String key) {
        String path = bundle.getString(key);
        return path == null ? null : new File(path);
    }

    public static void putList(Bundle bundle, String key, List<? extends Parcelable> list) {
        bundle.putParcelableArrayList(key, new ArrayList<Parcelable>(list));
    }

    /**
     * The list put under key, or an empty list when there is none.
     */
    public static <T extends Parcelable> LinkedList<T> getList(Bundle bundle, String key) {
        ArrayList<T> list = bundle.getParcelableArrayList(key);
        return list == null ? new LinkedList<T>() : new LinkedList<T>(list);
    }
}
