/*
 * Wraps a Function so Android can carry it in a Parcel through Parceler. It writes a handle and
 * then six strings in a fixed order, and read takes them back in the same order. formulaValue is
 * not written. An unparcelled Function is built with new Function(), so it starts with
 * formulaValue "" and isNeedExpression returns true. One IdentityCollection per pass makes a
 * repeated instance travel as just its handle.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Function$$Parcelable implements Parcelable, ParcelWrapper<Function> {

    private Function function;

    public Function$$Parcelable(Function function) {
        this.function = function;
    }

    @Override public void writeToParcel(Parcel parcel, int flags) {
        write(function, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes the existing handle alone when the instance was seen earlier in this pass. Otherwise
     * it writes a new handle and the six fields, which read must consume in exactly this order.
     */
    public static void write(Function function, Parcel parcel, int flags, IdentityCollection identityMap) {
        int handle = identityMap.getKey(function);
        if (handle != -1) { parcel.writeInt(handle);
        } else {
            parcel.writeInt(identityMap.put(function));
            parcel.writeString(function.changeCustom);
            parcel.writeString(function.formula);
            parcel.writeString(function.action);
            parcel.writeString(function.className);
            parcel.writeString(function.packageName);
            parcel.writeString(function.key);
        }
    }

    @Override public int describeContents() {
        return 0;
    }

    public Function getParcel() {
        return function;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<Function$$Parcelable> CREATOR = new Parcelable.Creator<Function$$Parcelable>() {
        @Override public Function$$Parcelable createFromParcel(Parcel parcel) {
            return new Function$$Parcelable(read(parcel, new IdentityCollection()));
        }
        @Override public Function$$Parcelable[] newArray(int size) {
            return new Function$$Parcelable[size];
        }
    };

    /**
     * The instance is bound to a reservation before its fields are read. A handle reserved but not
     * yet bound aborts with ParcelerRuntimeException. A known handle returns the object already
     * rebuilt.
     */
    public static Function read(Parcel parcel, IdentityCollection identityMap) {
        int handle = parcel.readInt();
        if (!identityMap.containsKey(handle)) {
            if (identityMap.isReserved(handle)) { throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."); }
            Function function;
            int reservation = identityMap.reserve();
            function = new Function();
            identityMap.put(reservation, function);
            function.changeCustom = parcel.readString();
            function.formula = parcel.readString();
            function.action = parcel.readString();
            function.className = parcel.readString();
            function.packageName = parcel.readString();
            // Reads key last because write wrote it last. Swapping any two reads would assign
            // strings to the wrong fields without any error.
            function.key = parcel.readString();
            identityMap.put(handle, function);
            return function;
        }
        return identityMap.get(handle);
    }

}
