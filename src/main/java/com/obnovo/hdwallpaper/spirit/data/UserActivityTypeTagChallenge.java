/*
 * Minimal activity entry that holds only a registration time and a uuid from JSON, plus title and
 * note strings that travel only through the parcel. The parcel layout is title, regDate, note,
 * uuid, and the Parcel constructor reads it back in that order.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserActivityTypeTagChallenge implements UserActivityType, Parcelable
{
    private long regDate;
    private String uuid;

    private String title;
    private String note;

    public UserActivityTypeTagChallenge()
    {
    }

    @Override
    @JsonProperty("regdate")
    public long getRegDate()
    {
        return regDate;
    }

    @Override
    @JsonProperty("uuid")
    public String getUuid()
    {
        return uuid;
    }

    @JsonProperty("regdate")
    public void setRegDate(long regDate)
    {
        this.regDate = regDate;
    }

    @JsonProperty("uuid")
    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    /**
     * Returns a fixed tag, the same for every instance and independent of the fields.
     */
    @Override
    public String getType()
    {
        return "FAT";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes four values: three strings and one long. Because Parcel stores no names, the
     * constructor's readString and readLong calls must follow this exact sequence.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(this.title);
        parcel.writeLong(this.regDate);
        parcel.writeString(this.note);
        parcel.writeString(this.uuid);
    }

    protected UserActivityTypeTagChallenge(Parcel parcel)
    {
        this.title = parcel.readString();
        this.regDate = parcel.readLong();
        this.note = parcel.readString();
        this.uuid = parcel.readString();
    }

    public static final Parcelable.Creator<UserActivityTypeTagChallenge> CREATOR = new Parcelable.Creator<UserActivityTypeTagChallenge>()
    {
        @Override
        public UserActivityTypeTagChallenge createFromParcel(Parcel parcel)
        {
            return new UserActivityTypeTagChallenge(parcel);
        }

        @Override
        public UserActivityTypeTagChallenge[] newArray(int size)
        {
            return new UserActivityTypeTagChallenge[size];
        }
    };
}
