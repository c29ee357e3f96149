/*
 * Implements UserActivityType with no data: regDate is 0, and uuid and type are null. Its parcel
 * form is empty, so writeToParcel writes nothing and the private Parcel constructor reads nothing,
 * which keeps the two consistent.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserActivityTypeUnknown implements UserActivityType, Parcelable
{
    public UserActivityTypeUnknown()
    {
    }

    @Override
    public long getRegDate()
    {
        return 0;
    }

    @Override
    public String getUuid()
    {
        return null;
    }

    /**
     * Returns null rather than a tag, so calling a method on the result throws
     * NullPointerException.
     */
    @Override
    public String getType()
    {
        return null;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
    }

    private UserActivityTypeUnknown(Parcel parcel)
    {
    }

    public static final Parcelable.Creator<UserActivityTypeUnknown> CREATOR = new Parcelable.Creator<UserActivityTypeUnknown>()
    {
        @Override
        public UserActivityTypeUnknown createFromParcel(Parcel parcel)
        {
            return new UserActivityTypeUnknown(parcel);
        }

        @Override
        public UserActivityTypeUnknown[] newArray(int size)
        {
            return new UserActivityTypeUnknown[size];
        }
    };
}
