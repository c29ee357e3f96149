/*
 * Fallback that Type's JSON dispatch builds when "type" is absent or not recognised. It keeps none
 * of the JSON's fields and parcels as an empty record.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class TypeUnknown implements Type, Parcelable {

    //  Constructors  //

    public TypeUnknown() {}

    // Parcel constructor.
    private TypeUnknown(Parcel source) {}


    //  Type Methods  //

    @Override
    public String getType() {
        // Null instead of a name, so a check such as "gallery".equals(getType()) matches no known
        // type.
        return null;
    }


    //  Parcelable Methods  //

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {}

    public static final Creator<TypeUnknown> CREATOR = new Creator<TypeUnknown>() {
        @Override
        public TypeUnknown createFromParcel(Parcel source) {
            return new TypeUnknown(source);
        }

        @Override
        public TypeUnknown[] newArray(int size) {
            return new TypeUnknown[size];
        }
    };
}
