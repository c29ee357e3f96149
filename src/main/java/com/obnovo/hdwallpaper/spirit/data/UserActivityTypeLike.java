/*
 * Models an activity entry tying a Background to the User who sent it, together with a
 * registration time and a uuid. Jackson maps the keys background, sender, regdate and uuid onto
 * the annotated accessors. getFormattedRegDate caches the formatted date in regDateText. The
 * parcel methods carry every field in one fixed order, so the writer and the protected constructor
 * must match.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.commons.utils.DateTimeUtils;

public class UserActivityTypeLike implements UserActivityType, Parcelable
{
    private Background background;
    private User sender;
    private long regDate;
    private String regDateText;

    private String uuid;

    private String title;

    public UserActivityTypeLike()
    {
    }

    @JsonProperty("background")
    public Background getBackground()
    {
        return background;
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
     * Formats regDate through DateTimeUtils only while regDateText is null. For example, after
     * unparceling with regDateText already set, no formatting is done and the restored text is
     * returned.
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

    /**
     * JsonProperty binds the background key here, so Jackson uses this setter for that key even
     * though its method name differs from getBackground.
     */
    @JsonProperty("background")
    public void setBacground(Background background)
    {
        this.background = background;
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
        return "LB";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Background and sender go through writeParcelable, which records each object's class, or a
     * null marker, so the reader can recreate it. The long and string fields follow in the order
     * the constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(this.title);
        parcel.writeParcelable(this.background, flags);
        parcel.writeParcelable(this.sender, flags);
        parcel.writeLong(this.regDate);
        parcel.writeString(this.regDateText);
        parcel.writeString(this.uuid);
    }

    protected UserActivityTypeLike(Parcel parcel)
    {
        this.title = parcel.readString();
        this.background = parcel.readParcelable(Background.class.getClassLoader());
        this.sender = parcel.readParcelable(User.class.getClassLoader());
        this.regDate = parcel.readLong();
        this.regDateText = parcel.readString();
        this.uuid = parcel.readString();
    }

    public static final Parcelable.Creator<UserActivityTypeLike> CREATOR = new Parcelable.Creator<UserActivityTypeLike>()
    {
        @Override
        public UserActivityTypeLike createFromParcel(Parcel parcel)
        {
            return new UserActivityTypeLike(parcel);
        }

        @Override
        public UserActivityTypeLike[] newArray(int size)
        {
            return new UserActivityTypeLike[size];
        }
    };
}
