/*
 * Holds a box identified by id, with an enabled flag, a sort key and a list of path strings. Boxes
 * sort by sortKey but are equal by id alone. Paths grow through addPath, which creates the list on
 * first use, and clearPaths empties an existing list in place. The copy constructor gives the new
 * box its own paths list. The parcel holds id, enabled as an int, sortKey, then paths through
 * writeValue.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class MediaBox implements Parcelable, Comparable<MediaBox> {

    /**
     * These fields are protected, so subclasses can read and set them directly.
     */
    protected String id;
    protected boolean enabled;
    protected String sortKey;
    protected List<String> paths;

    @Override
    public int compareTo(final MediaBox another) {
        // CompareToBuilder puts a null sortKey before any non-null one and otherwise compares the
        // strings. For example, "a" sorts before "b".
        return new CompareToBuilder().append(sortKey, another.sortKey).toComparison();
    }

    public String getSortKey() {
        return sortKey;
    }

    public List<String> getPaths() {
        return paths;
    }

    public Boolean getEnabled() {
        // Autoboxes the primitive field, so the returned Boolean is never null.
        return enabled;
    }

    @Override
    public boolean equals(final Object another) {
        if (!(another instanceof MediaBox)) {
            return false;
        }
        if (another == this) {
            return true;
        }

        final MediaBox mediaBox = (MediaBox) another;

        // Equality is decided by id alone and is null-safe, so two boxes with the same id but
        // different paths are equal.
        return new EqualsBuilder().append(id, mediaBox.id).isEquals();
    }

    public String getId() {
        return id;
    }

    @Override
    public int hashCode() {
        // Hashes only id, which keeps hashCode consistent with equals.
        return new HashCodeBuilder().append(id).toHashCode();
    }

    public static final Parcelable.Creator<MediaBox> CREATOR = new Parcelable.Creator<MediaBox>() {
        public MediaBox createFromParcel(Parcel source) {
            return new MediaBox(source);
        }

        public MediaBox[] newArray(int size) {
            return new MediaBox[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeString(sortKey);
        // writeValue tags the list and writes each string. A null paths list goes out as a null
        // marker and comes back as null.
        dest.writeValue(paths);
    }

    public MediaBox() {
    }

    /**
     * Creates the list on the first path. Duplicate paths are kept.
     */
    public void addPath(String path) {
        if (paths == null) {
            paths = new ArrayList<>();
        }

        paths.add(path);
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public MediaBox(String id, final boolean enabled) {
        this.id = id;
        this.enabled = enabled;
    }

    public void clearPaths() {
        // Clears the existing list object, so anyone holding the list from getPaths sees it empty.
        // A box with no list stays null.
        if (paths != null) {
            paths.clear();
        }
    }

    /**
     * A null source leaves every field at its default. Paths are copied into a new list, so later
     * changes to one box's list do not affect the other. An empty source list leaves paths null.
     */
    public MediaBox(final MediaBox source) {
        if (source == null) {
            return;
        }

        id = source.getId();
        // getEnabled wraps a primitive, so unboxing here never meets null.
        enabled = source.getEnabled();
        sortKey = source.getSortKey();

        if (source.getPaths() != null && source.getPaths().size() > 0) {
            paths = new ArrayList<>();
            paths.addAll(source.getPaths());
        }
    }

    private MediaBox(Parcel in) {
        this.id = in.readString();
        this.enabled = in.readInt() == 1;
        this.sortKey = in.readString();
        // readValue rebuilds the list written by writeValue. The cast is unchecked, and an empty
        // list comes back as an empty list rather than null.
        this.paths = (List<String>) in.readValue(String.class.getClassLoader());
    }
}
