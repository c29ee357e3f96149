package com.obnovo.commons.utils;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Writes and reads the values Parcel has no method for. A boolean travels as an int, 1 for true.
 */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static void writeBoolean(Parcel dest, boolean value) {
        dest.writeInt(value ? 1 : 0);
    }

    public static boolean readBoolean(Parcel in) {
        return in.readInt() != 0;
    }

    /**
     * The set travels as a string list; it is read back as a HashSet.
     */
    public static void writeStringSet(Parcel dest, Set<String> set) {
        dest.writeStringList(new ArrayList<>(set));
    }

    public static Set<String> readStringSet(Parcel in) {
        List<String> list = in.createStringArrayList();
        return new HashSet<>(list);
    }
}
