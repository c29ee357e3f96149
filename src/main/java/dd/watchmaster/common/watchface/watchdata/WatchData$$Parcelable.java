/*
 * Writes a WatchData into an Android Parcel and rebuilds it from one. Both directions handle the
 * fields in the same fixed order, so any change to one method must be mirrored in the other. Each
 * object first gets an identity key from Parceler's IdentityCollection, and an object already
 * written in the same pass is sent as its key alone, so shared references come back as one
 * instance. Lists are sent as a size and then their elements, with -1 standing for a null list.
 * Function, RawWatchObject and Custom elements go through their own read and write with the same
 * identity map.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WatchData$$Parcelable
    implements Parcelable, ParcelWrapper<WatchData> {

  /**
   * Android calls this to rebuild wrappers. Every createFromParcel starts a new
   * IdentityCollection, so shared instances are kept only within a single parcel.
   */
  public static final Parcelable.Creator<WatchData$$Parcelable> CREATOR = new Parcelable.Creator<WatchData$$Parcelable>() {
    public WatchData$$Parcelable createFromParcel(
        Parcel parcel) {
      return new WatchData$$Parcelable(
          WatchData$$Parcelable
              .read(parcel, new IdentityCollection()));
    }

    public WatchData$$Parcelable[] newArray(
        int size) {
      return new WatchData$$Parcelable[size];
    }
  };
  /**
   * Wrapped object, returned by getParcel and written by writeToParcel.
   */
  private WatchData watchData$$0;

  public WatchData$$Parcelable(WatchData watchData) {
    watchData$$0 = watchData;
  }

  public static WatchData read(Parcel parcel,
      IdentityCollection identityMap) {
    int key = parcel.readInt();
    // A known key means the writer sent only a reference. If that slot is still only reserved, the
    // object is still being built higher up the call chain, so the code treats this as an instance
    // loop and throws.
    if (identityMap.containsKey(key)) {
      if (identityMap.isReserved(key)) {
        throw new ParcelerRuntimeException(
            "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return identityMap.get(key);
    }

    // The empty instance is reserved and stored before any children are read. Nested references
    // back to this WatchData then resolve to it instead of recursing without end.
    int reservedKey = identityMap.reserve();
    WatchData watchData = new WatchData();
    identityMap.put(reservedKey, watchData);

    int functionCount;
    int rawObjectCount;
    int customCount;
    int optionCount;

    functionCount = parcel.readInt();
    ArrayList<Function> functionList;
    // The writer uses -1 for a null list, and any negative count gives null here. A count of 0
    // gives an empty list.
    if (functionCount < 0) {
      functionList = null;
    } else {
      functionList = new ArrayList<Function>(functionCount);
      int i = 0;
      while (i < functionCount) {
        i++;
        functionList.add(Function$$Parcelable
            .read(parcel, identityMap));
      }
    }
    watchData.functions = functionList;
    // The scalar reads between the lists must keep exactly the order used in write; otherwise
    // every later value is read from the wrong bytes.
    watchData.customOpacity = parcel.readFloat();
    watchData.viewWidth = parcel.readInt();
    watchData.type = parcel.readString();
    watchData.title = parcel.readString();
    watchData.version = parcel.readInt();
    watchData.statusBarGravity = parcel.readString();
    watchData.customColor = parcel.readString();
    watchData.customFont = parcel.readString();

    rawObjectCount = parcel.readInt();
    ArrayList<RawWatchObject> rawObjectList;
    if (rawObjectCount < 0) {
      rawObjectList = null;
    } else {
      rawObjectList = new ArrayList<RawWatchObject>(rawObjectCount);
      int i = 0;
      while (i < rawObjectCount) {
        i++;
        rawObjectList
            .add(RawWatchObject$$Parcelable
                .read(parcel, identityMap));
      }
    }

    watchData.rawObjects = rawObjectList;
    watchData.width = parcel.readInt();

    customCount = parcel.readInt();
    ArrayList<Custom> customList;
    if (customCount < 0) {
      customList = null;
    } else {
      customList = new ArrayList<Custom>(customCount);
      int i = 0;
      while (i < customCount) {
        i++;
        customList
            .add(Custom$$Parcelable
                .read(parcel, identityMap));
      }
    }

    watchData.customs = customList;
    watchData.hotwordGravity = parcel.readString();
    watchData.viewProtection = parcel.readString();
    watchData.height = parcel.readInt();

    // Options are stored as enum constant names. A null name becomes a null element, and a name
    // that matches no constant makes Enum.valueOf throw IllegalArgumentException.
    optionCount = parcel.readInt();
    ArrayList<WatchData.Option> optionList;
    if (optionCount < 0) {
      optionList = null;
    } else {
      optionList = new ArrayList<WatchData.Option>(optionCount);
      int i = 0;
      while (i < optionCount) {
        i++;
        WatchData.Option option;
        String name = parcel.readString();
        if (name == null) {
          option = null;
        } else {
          option = Enum.valueOf(WatchData.Option.class, name);
        }
        optionList.add(option);
      }
    }

    watchData.option = optionList;
    // The finished object is stored under the key read from the parcel, so later references to
    // that key return this instance.
    identityMap.put(key, watchData);
    return watchData;
  }

  public static void write(WatchData watchData, Parcel parcel,
      int flags, IdentityCollection identityMap) {
    // getKey returns -1 for an object not yet written in this pass; otherwise only its key is
    // written.
    int key = identityMap.getKey(watchData);
    if (key != -1) {
      parcel.writeInt(key);
    } else {
      // put assigns a new key, and the full body of the object follows it.
      parcel.writeInt(
          identityMap.put(watchData));

      ArrayList<Function> functionList = watchData.functions;
      if (functionList == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(functionList.size());

        for (Function function : watchData.functions) {
          Function$$Parcelable
              .write(function, parcel, flags,
                  identityMap);
        }
      }
      // These writes must keep the same order and types as the reads in read.
      parcel.writeFloat(watchData.customOpacity);
      parcel.writeInt(watchData.viewWidth);
      parcel.writeString(watchData.type);
      parcel.writeString(watchData.title);
      parcel.writeInt(watchData.version);
      parcel.writeString(watchData.statusBarGravity);
      parcel.writeString(watchData.customColor);
      parcel.writeString(watchData.customFont);
      ArrayList<RawWatchObject> rawObjectList = watchData.rawObjects;
      if (rawObjectList == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(rawObjectList.size());

        for (RawWatchObject rawWatchObject : watchData.rawObjects) {
          RawWatchObject$$Parcelable
              .write(rawWatchObject, parcel,
                  flags, identityMap);
        }
      }
      parcel.writeInt(watchData.width);
      ArrayList<Custom> customList = watchData.customs;
      if (customList == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(customList.size());

        for (Custom custom : watchData.customs) {
          Custom$$Parcelable
              .write(custom, parcel, flags,
                  identityMap);
        }
      }
      parcel.writeString(watchData.hotwordGravity);
      parcel.writeString(watchData.viewProtection);
      parcel.writeInt(watchData.height);
      ArrayList<WatchData.Option> optionList = watchData.option;
      if (optionList == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(optionList.size());

        for (WatchData.Option option : watchData.option) {
          // A null option is written as a null string and comes back as a null element.
          parcel.writeString(
              option == null ? null : option.name());
        }
      }
    }
  }

  @Override
  public WatchData getParcel() {
    return watchData$$0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Each top-level write starts with a new identity map, which matches CREATOR starting a new
    // one for each read.
    write(watchData$$0, parcel, flags,
        new IdentityCollection());
  }

  @Override
  public int describeContents() {
    // 0 means the parcel holds no special objects such as file descriptors.
    return 0;
  }
}
