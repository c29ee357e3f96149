/*
 * Parcels a single Custom.Customize value by writing a handle and the constant's name, then
 * rebuilding it with Enum.valueOf. A null value travels as a null name and reads back as null. It
 * uses the same IdentityCollection handle scheme as the other Parceler wrappers. Within one pass,
 * a constant met a second time is written only as its handle.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Custom$Customize$$Parcelable implements Parcelable, ParcelWrapper<Custom.Customize> {

    private Custom.Customize customize;

    public Custom$Customize$$Parcelable(Custom.Customize customize) {
        this.customize = customize;
    }

    @Override public void writeToParcel(Parcel parcel, int flags) {
        write(customize, parcel, flags, new IdentityCollection());
    }

    public static void write(Custom.Customize customize, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A handle of -1 means this value has not been written yet in the current pass.
        int handle = identityMap.getKey(customize);
        if (handle != -1) { parcel.writeInt(handle);
        } else {
            parcel.writeInt(identityMap.put(customize));
            // A null value writes a null string. read turns that back into null without calling
            // valueOf.
            parcel.writeString(customize == null ? null : customize.name());
        }
    }

    @Override public int describeContents() {
        return 0;
    }

    public Custom.Customize getParcel() {
        return customize;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<Custom$Customize$$Parcelable> CREATOR = new Parcelable.Creator<Custom$Customize$$Parcelable>() {
        @Override public Custom$Customize$$Parcelable createFromParcel(Parcel parcel) {
            return new Custom$Customize$$Parcelable(read(parcel, new IdentityCollection()));
        }
        @Override public Custom$Customize$$Parcelable[] newArray(int size) {
            return new Custom$Customize$$Parcelable[size];
        }
    };

    /**
     * Reads the handle, then the name only when the handle is new. A known handle returns the
     * value bound to it earlier in the same parcel.
     */
    public static Custom.Customize read(Parcel parcel, IdentityCollection identityMap) {
        int handle = parcel.readInt();
        if (!identityMap.containsKey(handle)) {
            if (identityMap.isReserved(handle)) { throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."); }
            Custom.Customize customize;
            String customizeName;
            customizeName = parcel.readString();
            // valueOf throws IllegalArgumentException when the name is none of none, ambient or
            // dual_time.
            customize = customizeName == null ? null : Enum.valueOf(Custom.Customize.class, customizeName);
            // No reservation is taken first, unlike the Custom reader, because an enum value has
            // no fields that could refer back to it.
            identityMap.put(handle, customize);
            return customize;
        }
        return identityMap.get(handle);
    }

}
