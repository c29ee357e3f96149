/*
 * Wraps a Custom so Android can carry it in a Parcel, writing and reading its fields in one fixed
 * order through the Parceler runtime. write and read mirror each other: each field read must sit
 * at the same position it was written in, so adding, removing or reordering a field in one needs
 * the same change in the other. One IdentityCollection is shared across a whole recursive pass
 * over the childList tree. An instance already written is sent again as only its integer handle,
 * so a repeated Custom comes back as the same object.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Custom$$Parcelable implements Parcelable, ParcelWrapper<Custom> {

    private Custom custom;

    public Custom$$Parcelable(Custom custom) {
        this.custom = custom;
    }

    @Override public void writeToParcel(Parcel parcel, int flags) {
        write(custom, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes a handle first. If identityMap already knows this instance, only that handle is
     * written. Otherwise a new handle is written, followed by every field. Children recurse with
     * the same identityMap, so handle numbering is shared by the whole tree.
     */
    public static void write(Custom custom, Parcel parcel, int flags, IdentityCollection identityMap) {
        int handle = identityMap.getKey(custom);
        if (handle != -1) { parcel.writeInt(handle);
        } else {
            // The instance is registered before its children are written, so a child pointing back
            // at it finds it and writes just the handle instead of recursing without end.
            parcel.writeInt(identityMap.put(custom));
            parcel.writeString(custom.path);
            // The enum travels as its constant name, or null when unset. read maps the name back
            // with Enum.valueOf, which throws if no Customize constant has that name.
            parcel.writeString(custom.custom == null ? null : custom.custom.name());
            // A size of -1 marks a null map and stays distinct from an empty map, which is written
            // as 0. read treats any negative size as null.
            if (custom.extra == null) { parcel.writeInt(-1);
            } else {
                parcel.writeInt(custom.extra.size());
                // Each entry is a key string followed by its value string. read rebuilds a
                // HashMap, so the iteration order here does not matter.
                for (Map.Entry<String, String> pair : custom.extra.entrySet()) {
                    parcel.writeString(pair.getKey());
                    parcel.writeString(pair.getValue());
                }
            }
            parcel.writeString(custom.icon);
            parcel.writeString(custom.description);
            // The same -1-for-null convention as extra. Otherwise the count is followed by each
            // child written in full or as a handle.
            if (custom.childList == null) { parcel.writeInt(-1);
            } else {
                parcel.writeInt(custom.childList.size());
                for (Custom child : custom.childList) {
                    write(child, parcel, flags, identityMap);
                }
            }
            parcel.writeInt(custom.position);
            parcel.writeString(custom.title);
            parcel.writeString(custom.value);
            parcel.writeString(custom.key);
        }
    }

    @Override public int describeContents() {
        return 0;
    }

    public Custom getParcel() {
        return custom;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<Custom$$Parcelable> CREATOR = new Parcelable.Creator<Custom$$Parcelable>() {
        // Each top-level unparcel gets its own IdentityCollection, so handles only have meaning
        // inside the one parcel produced by a single writeToParcel call.
        @Override public Custom$$Parcelable createFromParcel(Parcel parcel) {
            return new Custom$$Parcelable(read(parcel, new IdentityCollection()));
        }
        @Override public Custom$$Parcelable[] newArray(int size) {
            return new Custom$$Parcelable[size];
        }
    };

    /**
     * An unseen handle means the full field list follows in write's order. A known handle means
     * the instance was already rebuilt earlier in this parcel, and it is returned as is.
     */
    public static Custom read(Parcel parcel, IdentityCollection identityMap) {
        int handle = parcel.readInt();
        if (!identityMap.containsKey(handle)) {
            // A handle that is reserved but not yet bound to an object points at an instance still
            // being built. Parceler stops here rather than return a half-built object.
            if (identityMap.isReserved(handle)) { throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."); }
            Custom custom;
            // The empty instance is bound to a reservation before any field is read, so a child
            // that refers back to it by handle resolves to this object during the recursive reads
            // below.
            int reservation = identityMap.reserve();
            custom = new Custom();
            identityMap.put(reservation, custom);
            custom.path = parcel.readString();
            String customizeName;
            customizeName = parcel.readString();
            custom.custom = customizeName == null ? null : Enum.valueOf(Custom.Customize.class, customizeName);
            HashMap<String, String> extra;
            int extraSize = parcel.readInt();
            if (extraSize < 0) {
                extra = null;
            } else {
                // Example: a size of 2 consumes four strings, in the order key, value, key, value.
                extra = new HashMap<String, String>(extraSize);
                for (int i = 0; i < extraSize; i++) {
                    extra.put(parcel.readString(), parcel.readString());
                }
            }
            custom.extra = extra;
            custom.icon = parcel.readString();
            custom.description = parcel.readString();
            ArrayList<Custom> childList;
            int childCount = parcel.readInt();
            if (childCount < 0) {
                childList = null;
            } else {
                childList = new ArrayList<Custom>(childCount);
                for (int i = 0; i < childCount; i++) {
                    // Each child is read recursively with the same identityMap, so a handle
                    // repeated among children yields the same shared instance.
                    childList.add(read(parcel, identityMap));
                }
            }
            custom.childList = childList;
            custom.position = parcel.readInt();
            custom.title = parcel.readString();
            custom.value = parcel.readString();
            custom.key = parcel.readString();
            // Also binds the handle taken from the parcel, so later references with that number
            // return this object.
            identityMap.put(handle, custom);
            return custom;
        }
        return identityMap.get(handle);
    }

}
