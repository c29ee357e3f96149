/*
 * Represents an activity entry holding a TossPush and the User who sent it, read by Jackson from
 * the keys toss, sender, regdate and uuid. getFormattedRegDate formats the registration time once
 * and caches it in regDateText. As a Parcelable it is written and read in one fixed order, in
 * which sender comes before tossPush.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.commons.utils.DateTimeUtils;

public class UserActivityTypeToss implements UserActivityType, Parcelable
{
    private TossPush tossPush;
    private User sender;
    private long regDate;
    private String regDateText;
    private String uuid;

    private String title;

    public UserActivityTypeToss()
    {
    }

    /**
     * The JSON key is toss while the Java property is tossPush. The JsonProperty annotations on
     * both accessors keep them bound to the same key.
     */
    @JsonProperty("toss")
    public TossPush getTossPush()
    {
        return tossPush;
    }

    @JsonProperty("sender")
    public User getSender()
    {
        return sender;
    }

    @Override
    @JsonProperty("regdate")
    public long getRegDate()
    {
        return regDate;
    }

    /**
     * Formats only when regDateText is null; a value restored from a parcel is returned unchanged.
     */
    @JsonIgnore
    public String getFormattedRegDate()
    {
        if (regDateText == null)
            regDateText = DateTimeUtils.formatDate(regDate);

        return regDateText;
    }

    @Override
    @JsonProperty("uuid")
    public String getUuid()
    {
        return uuid;
    }

    @JsonProperty("toss")
    public void setTossPush(TossPush tossPush)
    {
        this.tossPush = tossPush;
    }

    @JsonProperty("sender")
    public void setSender(User sender)
    {
        this.sender = sender;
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

    @Override
    public String getType()
    {
        return "TOSS";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Sender is written before tossPush here, and the constructor also reads sender first.
     * Swapping only one side would give each field the other's object.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(this.title);
        parcel.writeParcelable(this.sender, flags);
        parcel.writeParcelable(this.tossPush, flags);
        parcel.writeLong(this.regDate);
        parcel.writeString(this.regDateText);
        parcel.writeString(this.uuid);
    }

    /**
     * Reads the six values in writeToParcel's order: title, sender, tossPush, regDate,
     * regDateText, uuid.
     */
    protected UserActivityTypeToss(Parcel parcel)
    {
        this.title = parcel.readString();
        this.sender = parcel.readParcelable(User.class.getClassLoader());
        this.tossPush = parcel.readParcelable(TossUrl.class.getClassLoader());
        this.regDate = parcel.readLong();
        this.regDateText = parcel.readString();
        this.uuid = parcel.readString();
    }

    public static final Parcelable.Creator<UserActivityTypeToss> CREATOR = new Parcelable.Creator<UserActivityTypeToss>()
    {
        @Override
        public UserActivityTypeToss createFromParcel(Parcel parcel)
        {
            return new UserActivityTypeToss(parcel);
        }

        @Override
        public UserActivityTypeToss[] newArray(int size)
        {
            return new UserActivityTypeToss[size];
        }
    };
}
