/*
 * Holds a video media box: the fields inherited from MediaBox plus an optional list of Long
 * timestamps that grows beside the inherited paths. The list is created lazily by addTimestamp,
 * emptied together with the paths by clearPaths, and passed across processes through CREATOR, the
 * private Parcel constructor and writeToParcel. formatDuration is a static helper that turns
 * milliseconds into a minutes:seconds label.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Two instances' parcel fields must stay in the same order in the Parcel constructor and
 * writeToParcel: id, enabled, sortKey, paths, timestamps. Changing one side without the other
 * breaks unparcelling.
 */
public final class VideoBox extends MediaBox {

    public static final Parcelable.Creator<VideoBox> CREATOR = new Parcelable.Creator<VideoBox>() {

        @Override
        public VideoBox createFromParcel(Parcel p) {
            return new VideoBox(p);
        }

        @Override
        public VideoBox[] newArray(int i) {
            return new VideoBox[i];
        }
    };

    /**
     * Stays null until the first addTimestamp call, so getTimestamps may return null; clearPaths
     * empties it but never sets it back to null.
     */
    private List<Long> timestamps;

    public VideoBox() {
    }

    public VideoBox(String name, boolean enabled) {
        super(name, enabled);
    }

    private VideoBox(Parcel p) {
        this.id = p.readString();
        this.enabled = (p.readInt() == 1);
        this.sortKey = p.readString();
        this.paths = (List<String>) p.readValue(String.class.getClassLoader());
        // Reads the list that writeToParcel wrote last, so it must stay the fifth read.
        this.timestamps = (List<Long>) p.readValue(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creates the list on first use, then appends; a null argument is appended like any other
     * element.
     */
    public void addTimestamp(Long ts) {
        if (timestamps == null) {
            timestamps = new ArrayList<>();
        }
        timestamps.add(ts);
    }

    /**
     * Clears the timestamps with the paths so the two lists are emptied together; a null list is
     * left as null.
     */
    @Override
    public void clearPaths() {
        super.clearPaths();
        if (timestamps != null) {
            timestamps.clear();
        }
    }

    public List<Long> getTimestamps() {
        return timestamps;
    }

    /**
     * Example: 125000 ms gives 2 whole minutes and 125 - 120 = 5 seconds, so "02:05"; %02d only
     * sets a minimum width, so 100 minutes prints as "100:00".
     */
    @JsonIgnore
    public static String formatDuration(long duration) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
        );
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(id);
        p.writeInt(enabled ? 1 : 0);
        p.writeString(sortKey);
        p.writeValue(paths);
        p.writeValue(timestamps);
    }

}
