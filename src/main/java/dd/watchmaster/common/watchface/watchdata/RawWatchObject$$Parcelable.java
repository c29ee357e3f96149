/*
 * Converts a RawWatchObject to and from an Android Parcel using the Parceler runtime types.
 * writeToParcel and CREATOR each start a fresh IdentityCollection and pass it to the static write
 * and read. Those two methods walk the fields in one fixed order, and read must consume values in
 * exactly the order write produced them, so adding, removing or reordering a field means editing
 * both methods the same way. Each object is prefixed with an integer identity, so a repeated
 * reference within one parcel is written once and read back as the same instance. Null collections
 * and arrays are marked by a length of -1, and enums travel as their name strings.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dd.watchmaster.common.watchface.watchdata.BaseWatchObject.AmbientMode;
import dd.watchmaster.common.watchface.watchdata.BaseWatchObject.Custom;
import dd.watchmaster.common.watchface.watchdata.BaseWatchObject.Gravity;
import dd.watchmaster.common.watchface.watchdata.BaseWatchObject.Option;
import dd.watchmaster.common.watchface.watchdata.BaseWatchObject.TextType;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RawWatchObject$$Parcelable implements Parcelable, ParcelWrapper<RawWatchObject> {

	/**
	 * Rebuilds the wrapper by reading one object graph with a new identity map, so identities are
	 * shared only within a single parcel, not across separate parcels.
	 */
	public static final Parcelable.Creator<RawWatchObject$$Parcelable> CREATOR = new Parcelable.Creator<RawWatchObject$$Parcelable>() {
		public RawWatchObject$$Parcelable createFromParcel(Parcel parcel) {
			return new RawWatchObject$$Parcelable(RawWatchObject$$Parcelable.read(parcel, new IdentityCollection()));
		}

		public RawWatchObject$$Parcelable[] newArray(int size) {
			return new RawWatchObject$$Parcelable[size];
		}
	};
	/**
	 * The object given at construction; getParcel returns this same reference.
	 */
	private RawWatchObject rawWatchObject$$0;

	public RawWatchObject$$Parcelable(RawWatchObject rawWatchObject$$2) {
		rawWatchObject$$0 = rawWatchObject$$2;
	}

	@Override
	public int describeContents() {
		// Zero declares that the parcel content holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags) {
		write(rawWatchObject$$0, parcel$$0, flags, new IdentityCollection());
	}

	/**
	 * Writes the identity first; the full field list follows only the first time this object is
	 * met in identityMap$$0, so a second reference to the same instance costs one int.
	 */
	public static void write(RawWatchObject rawWatchObject$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
		int identity$$0 = identityMap$$0.getKey(rawWatchObject$$1);
		if (identity$$0 != -1) {
			parcel$$1.writeInt(identity$$0);
		} else {
			// Registering the object before writing its fields means any later reference to it in
			// the same parcel is written as the identity alone.
			identity$$0 = identityMap$$0.put(rawWatchObject$$1);
			parcel$$1.writeInt(identity$$0);
			parcel$$1.writeString(rawWatchObject$$1.shadowDistance);
			parcel$$1.writeString(rawWatchObject$$1.color);
			parcel$$1.writeString(rawWatchObject$$1.thickness);
			parcel$$1.writeString(rawWatchObject$$1.customization);
			// A null map is written as length -1, distinct from an empty map's 0, so read can
			// restore null and empty separately; each entry follows as a key string then a value
			// string, e.g. {"a":"1"} becomes 1, "a", "1".
			if (rawWatchObject$$1.extras == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(rawWatchObject$$1.extras.size());
				for (Map.Entry<String, String> entry$$0 : rawWatchObject$$1.extras.entrySet()) {
					parcel$$1.writeString(entry$$0.getKey());
					parcel$$1.writeString(entry$$0.getValue());
				}
			}
			parcel$$1.writeString(rawWatchObject$$1.language);
			// Enums are written by name, with a null string for a null enum, so read's
			// Enum.valueOf must find a constant with exactly that name.
			parcel$$1.writeString(rawWatchObject$$1.type == null ? null : rawWatchObject$$1.type.name());
			parcel$$1.writeFloat(rawWatchObject$$1.clockHandMulti);
			parcel$$1.writeString(rawWatchObject$$1.path);
			parcel$$1.writeString(rawWatchObject$$1.angle);
			parcel$$1.writeString(rawWatchObject$$1.text);
			parcel$$1.writeString(rawWatchObject$$1.functionKey);
			parcel$$1.writeString(rawWatchObject$$1.shadowSpread);
			parcel$$1.writeString(rawWatchObject$$1.hand == null ? null : rawWatchObject$$1.hand.name());
			parcel$$1.writeInt(rawWatchObject$$1.textSize);
			parcel$$1.writeString(rawWatchObject$$1.rotation);
			// Arrays and enum lists use the same length-prefix scheme: -1 for null, otherwise the
			// count followed by one string per element, with null elements written as null
			// strings.
			if (rawWatchObject$$1.center == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(rawWatchObject$$1.center.length);
				for (String string$$0 : rawWatchObject$$1.center) {
					parcel$$1.writeString(string$$0);
				}
			}
			if (rawWatchObject$$1.custom == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(rawWatchObject$$1.custom.size());
				for (Custom custom$$0 : rawWatchObject$$1.custom) {
					parcel$$1.writeString(custom$$0 == null ? null : custom$$0.name());
				}
			}
			if (rawWatchObject$$1.resources == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(rawWatchObject$$1.resources.size());
				for (Map.Entry<String, String> entry$$1 : rawWatchObject$$1.resources.entrySet()) {
					parcel$$1.writeString(entry$$1.getKey());
					parcel$$1.writeString(entry$$1.getValue());
				}
			}
			parcel$$1.writeInt(rawWatchObject$$1.letterSpacing);
			parcel$$1.writeString(rawWatchObject$$1.timeZone);
			if (rawWatchObject$$1.textType == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(rawWatchObject$$1.textType.size());
				for (TextType textType$$0 : rawWatchObject$$1.textType) {
					parcel$$1.writeString(textType$$0 == null ? null : textType$$0.name());
				}
			}
			parcel$$1.writeInt(rawWatchObject$$1.version);
			parcel$$1.writeString(rawWatchObject$$1.shadowAngle);
			if (rawWatchObject$$1.gravity == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(rawWatchObject$$1.gravity.size());
				for (Gravity gravity$$0 : rawWatchObject$$1.gravity) {
					parcel$$1.writeString(gravity$$0 == null ? null : gravity$$0.name());
				}
			}
			parcel$$1.writeString(rawWatchObject$$1.name);
			if (rawWatchObject$$1.position == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(rawWatchObject$$1.position.length);
				for (String string$$1 : rawWatchObject$$1.position) {
					parcel$$1.writeString(string$$1);
				}
			}
			parcel$$1.writeString(rawWatchObject$$1.opacity);
			if (rawWatchObject$$1.ambientModes == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(rawWatchObject$$1.ambientModes.size());
				for (AmbientMode ambientMode$$0 : rawWatchObject$$1.ambientModes) {
					parcel$$1.writeString(ambientMode$$0 == null ? null : ambientMode$$0.name());
				}
			}
			parcel$$1.writeString(rawWatchObject$$1.font);
			if (rawWatchObject$$1.option == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(rawWatchObject$$1.option.size());
				for (Option option$$0 : rawWatchObject$$1.option) {
					parcel$$1.writeString(option$$0 == null ? null : option$$0.name());
				}
			}
		}
	}

	/**
	 * Reads an identity, then either returns the instance already built for it or builds a new
	 * RawWatchObject from the field values that follow, in write's order.
	 */
	public static RawWatchObject read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
		int identity$$1 = parcel$$2.readInt();
		// A known identity means the object was already read earlier in this parcel, so no field
		// data follows it here and the stored instance is returned.
		if (identityMap$$1.containsKey(identity$$1)) {
			// A reserved identity belongs to an instance still under construction; rather than
			// hand out a partly built object, reading stops with an exception.
			if (identityMap$$1.isReserved(identity$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return identityMap$$1.get(identity$$1);
		} else {
			// Reserve a fresh identity slot for the instance being built
			int reservation$$0 = identityMap$$1.reserve();
			RawWatchObject rawWatchObject$$3 = new RawWatchObject();
			// The new, empty object is registered under the reserved slot before any of its fields
			// are read.
			identityMap$$1.put(reservation$$0, rawWatchObject$$3);
			rawWatchObject$$3.shadowDistance = parcel$$2.readString();
			rawWatchObject$$3.color = parcel$$2.readString();
			rawWatchObject$$3.thickness = parcel$$2.readString();
			rawWatchObject$$3.customization = parcel$$2.readString();
			int int$$0 = parcel$$2.readInt();
			HashMap<String, String> hashMap$$0;
			// A negative count restores null; a count of 0 or more builds a map from that many
			// key/value pairs, so a count of 0 gives an empty, non-null map.
			if (int$$0 < 0) {
				hashMap$$0 = null;
			} else {
				hashMap$$0 = new HashMap(int$$0);
				for (int int$$1 = 0; int$$1 < int$$0; int$$1++) {
					hashMap$$0.put(parcel$$2.readString(), parcel$$2.readString());
				}
			}
			rawWatchObject$$3.extras = hashMap$$0;
			rawWatchObject$$3.language = parcel$$2.readString();
			String readString$$0 = parcel$$2.readString();
			// Enum.valueOf throws IllegalArgumentException when the name matches no ObjectType
			// constant, so a parcel holding an unknown name cannot be read.
			rawWatchObject$$3.type = readString$$0 == null ? null : Enum.valueOf(BaseWatchObject.ObjectType.class, readString$$0);
			rawWatchObject$$3.clockHandMulti = parcel$$2.readFloat();
			rawWatchObject$$3.path = parcel$$2.readString();
			rawWatchObject$$3.angle = parcel$$2.readString();
			rawWatchObject$$3.text = parcel$$2.readString();
			rawWatchObject$$3.functionKey = parcel$$2.readString();
			rawWatchObject$$3.shadowSpread = parcel$$2.readString();
			String readString$$1 = parcel$$2.readString();
			rawWatchObject$$3.hand = readString$$1 == null ? null : Enum.valueOf(BaseWatchObject.ClockHand.class, readString$$1);
			rawWatchObject$$3.textSize = parcel$$2.readInt();
			rawWatchObject$$3.rotation = parcel$$2.readString();
			int int$$2 = parcel$$2.readInt();
			String[] stringArray$$0;
			if (int$$2 < 0) {
				stringArray$$0 = null;
			} else {
				stringArray$$0 = new String[int$$2];
				for (int int$$3 = 0; int$$3 < int$$2; int$$3++) {
					stringArray$$0[int$$3] = parcel$$2.readString();
				}
			}
			rawWatchObject$$3.center = stringArray$$0;
			int int$$4 = parcel$$2.readInt();
			ArrayList<Custom> arrayList$$0;
			if (int$$4 < 0) {
				arrayList$$0 = null;
			} else {
				arrayList$$0 = new ArrayList(int$$4);
				for (int int$$5 = 0; int$$5 < int$$4; int$$5++) {
					String readString$$2 = parcel$$2.readString();
					// A null string becomes a null list entry, so null elements written by write
					// survive the round trip.
					arrayList$$0.add(readString$$2 == null ? null : Enum.valueOf(Custom.class, readString$$2));
				}
			}
			rawWatchObject$$3.custom = arrayList$$0;
			int int$$6 = parcel$$2.readInt();
			HashMap<String, String> hashMap$$1;
			if (int$$6 < 0) {
				hashMap$$1 = null;
			} else {
				hashMap$$1 = new HashMap(int$$6);
				for (int int$$7 = 0; int$$7 < int$$6; int$$7++) {
					hashMap$$1.put(parcel$$2.readString(), parcel$$2.readString());
				}
			}
			rawWatchObject$$3.resources = hashMap$$1;
			rawWatchObject$$3.letterSpacing = parcel$$2.readInt();
			rawWatchObject$$3.timeZone = parcel$$2.readString();
			int int$$8 = parcel$$2.readInt();
			ArrayList<TextType> arrayList$$1;
			if (int$$8 < 0) {
				arrayList$$1 = null;
			} else {
				arrayList$$1 = new ArrayList(int$$8);
				for (int int$$9 = 0; int$$9 < int$$8; int$$9++) {
					String readString$$3 = parcel$$2.readString();
					arrayList$$1.add(readString$$3 == null ? null : Enum.valueOf(TextType.class, readString$$3));
				}
			}
			rawWatchObject$$3.textType = arrayList$$1;
			rawWatchObject$$3.version = parcel$$2.readInt();
			rawWatchObject$$3.shadowAngle = parcel$$2.readString();
			int int$$10 = parcel$$2.readInt();
			ArrayList<Gravity> arrayList$$2;
			if (int$$10 < 0) {
				arrayList$$2 = null;
			} else {
				arrayList$$2 = new ArrayList(int$$10);
				for (int int$$11 = 0; int$$11 < int$$10; int$$11++) {
					String readString$$4 = parcel$$2.readString();
					arrayList$$2.add(readString$$4 == null ? null : Enum.valueOf(Gravity.class, readString$$4));
				}
			}
			rawWatchObject$$3.gravity = arrayList$$2;
			rawWatchObject$$3.name = parcel$$2.readString();
			int int$$12 = parcel$$2.readInt();
			String[] stringArray$$1;
			if (int$$12 < 0) {
				stringArray$$1 = null;
			} else {
				stringArray$$1 = new String[int$$12];
				for (int int$$13 = 0; int$$13 < int$$12; int$$13++) {
					stringArray$$1[int$$13] = parcel$$2.readString();
				}
			}
			rawWatchObject$$3.position = stringArray$$1;
			rawWatchObject$$3.opacity = parcel$$2.readString();
			int int$$14 = parcel$$2.readInt();
			ArrayList<AmbientMode> arrayList$$3;
			if (int$$14 < 0) {
				arrayList$$3 = null;
			} else {
				arrayList$$3 = new ArrayList(int$$14);
				for (int int$$15 = 0; int$$15 < int$$14; int$$15++) {
					String readString$$5 = parcel$$2.readString();
					arrayList$$3.add(readString$$5 == null ? null : Enum.valueOf(AmbientMode.class, readString$$5));
				}
			}
			rawWatchObject$$3.ambientModes = arrayList$$3;
			rawWatchObject$$3.font = parcel$$2.readString();
			int int$$16 = parcel$$2.readInt();
			ArrayList<Option> arrayList$$4;
			if (int$$16 < 0) {
				arrayList$$4 = null;
			} else {
				arrayList$$4 = new ArrayList(int$$16);
				for (int int$$17 = 0; int$$17 < int$$16; int$$17++) {
					String readString$$6 = parcel$$2.readString();
					arrayList$$4.add(readString$$6 == null ? null : Enum.valueOf(Option.class, readString$$6));
				}
			}
			rawWatchObject$$3.option = arrayList$$4;
			// Also records the object under the identity read from the parcel, the key that later
			// references in the same parcel carry.
			identityMap$$1.put(identity$$1, rawWatchObject$$3);
			return rawWatchObject$$3;
		}
	}

	@Override
	public RawWatchObject getParcel() {
		// Returns the wrapped instance required by ParcelWrapper, whether the wrapper came from
		// the constructor or from CREATOR.
		return rawWatchObject$$0;
	}

}
