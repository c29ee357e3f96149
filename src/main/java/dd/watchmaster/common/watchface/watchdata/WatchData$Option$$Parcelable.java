/*
 * Writes and reads a single WatchData.Option enum value to a Parcel, as an identity key followed
 * by the constant's name. Parceler's IdentityCollection lets a value already written in the same
 * pass be sent as the key alone. A null value is written as a null name and read back as null. The
 * wrapper holds one value for the Parcelable API, and CREATOR starts each read with a new identity
 * map.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WatchData$Option$$Parcelable
    implements Parcelable, ParcelWrapper<WatchData.Option> {

  public static final Parcelable.Creator<WatchData$Option$$Parcelable> CREATOR = new Parcelable.Creator<WatchData$Option$$Parcelable>() {
    public WatchData$Option$$Parcelable createFromParcel(
        Parcel parcel) {
      return new WatchData$Option$$Parcelable(
          WatchData$Option$$Parcelable
              .read(parcel, new IdentityCollection()));
    }

    public WatchData$Option$$Parcelable[] newArray(
        int size) {
      return new WatchData$Option$$Parcelable[size];
    }
  };
  private WatchData.Option option$$0;

  public WatchData$Option$$Parcelable(WatchData.Option option) {
    option$$0 = option;
  }

  public static WatchData.Option read(Parcel parcel,
      IdentityCollection identityMap) {
    int key = parcel.readInt();
    // A known key returns the stored value. A key that is still only reserved is treated as an
    // instance loop and throws.
    if (identityMap.containsKey(key)) {
      if (identityMap.isReserved(key)) {
        throw new ParcelerRuntimeException(
            "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return identityMap.get(key);
    }

    WatchData.Option option;

    String name = parcel.readString();
    if (name == null) {
      option = null;
    } else {
      // A name that matches no constant makes Enum.valueOf throw IllegalArgumentException.
      option = Enum.valueOf(WatchData.Option.class, name);
    }
    // The decoded value is stored under the parcel's key, so later references in the same parcel
    // return it.
    identityMap.put(key, option);
    return option;
  }

  public static void write(WatchData.Option option, Parcel parcel, int flags,
      IdentityCollection identityMap) {
    // getKey returns -1 when the value has not been written yet in this pass.
    int key = identityMap.getKey(option);
    if (key != -1) {
      parcel.writeInt(key);
    } else {
      parcel.writeInt(
          identityMap.put(option));
      parcel
          .writeString(option == null ? null : option.name());
    }
  }

  @Override
  public WatchData.Option getParcel() {
    return option$$0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(option$$0, parcel, flags,
        new IdentityCollection());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
