/*
 * Represents one activity entry linking a gallery to the user who sent it. Jackson fills it from
 * the JSON keys gallery, sender, regdate and uuid through the annotated setters, and Android
 * passes it between components as a Parcelable. getFormattedRegDate formats regDate once and
 * caches the text in regDateText. writeToParcel and the Parcel constructor must keep the same
 * field order, because a parcel is read back by position.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.commons.utils.DateTimeUtils;

public class UserActivityTypeGalleryLike implements UserActivityType, Parcelable
{
    private Gallery gallery;
    private User sender;
    private long regDate;
    /**
     * Cache for getFormattedRegDate, null until the date is first formatted. It also travels
     * through the parcel, so a restored copy reuses the text.
     */
    private String regDateText;
    private String uuid;

    private String title;

    public UserActivityTypeGalleryLike()
    {
    }

    @JsonProperty("gallery")
    public Gallery getGallery()
    {
        return gallery;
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
     * JsonIgnore keeps this derived text out of JSON. The date is formatted only while regDateText
     * is null, and later calls return the cached string.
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

    @JsonProperty("gallery")
    public void setGallery(Gallery gallery)
    {
        this.gallery = gallery;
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
        return "LOG";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The write order is title, gallery, sender, regDate, regDateText, uuid. The Parcel
     * constructor reads in exactly this order, so a new field must go at the same position in
     * both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(this.title);
        parcel.writeParcelable(this.gallery, flags);
        parcel.writeParcelable(this.sender, flags);
        parcel.writeLong(this.regDate);
        parcel.writeString(this.regDateText);
        parcel.writeString(this.uuid);
    }

    protected UserActivityTypeGalleryLike(Parcel parcel)
    {
        this.title = parcel.readString();
        this.gallery = parcel.readParcelable(Gallery.class.getClassLoader());
        this.sender = parcel.readParcelable(User.class.getClassLoader());
        this.regDate = parcel.readLong();
        this.regDateText = parcel.readString();
        this.uuid = parcel.readString();
    }

    public static final Parcelable.Creator<UserActivityTypeGalleryLike> CREATOR = new Parcelable.Creator<UserActivityTypeGalleryLike>()
    {
        @Override
        public UserActivityTypeGalleryLike createFromParcel(Parcel parcel)
        {
            return new UserActivityTypeGalleryLike(parcel);
        }

        @Override
        public UserActivityTypeGalleryLike[] newArray(int size)
        {
            return new UserActivityTypeGalleryLike[size];
        }
    };
}
