/*
 * Holds an activity entry that combines a gallery, a comment and the sending user with a
 * registration time and uuid. Jackson deserializes it from the keys gallery, comment, sender,
 * regdate and uuid, and Android moves it between components as a Parcelable. Display code can call
 * getFormattedRegDate, which formats regDate lazily and keeps the result in regDateText. Writing
 * and reading the parcel share one positional order, so both sides change together.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.commons.utils.DateTimeUtils;

public class UserActivityTypeGalleryMention implements UserActivityType, Parcelable
{
    private Gallery gallery;
    private Comment comment;
    private User sender;
    private long regDate;
    /**
     * No JSON key maps to this field, so an object built by Jackson formats its date on the first
     * getFormattedRegDate call. After that call, or after unparceling, the text already stored
     * here is reused.
     */
    private String regDateText;
    private String uuid;

    private String title;

    public UserActivityTypeGalleryMention()
    {
    }

    @JsonProperty("gallery")
    public Gallery getGallery()
    {
        return gallery;
    }

    @JsonProperty("comment")
    public Comment getComment()
    {
        return comment;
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

    @JsonProperty("comment")
    public void setComment(Comment comment)
    {
        this.comment = comment;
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

    /**
     * Returns a constant tag that is the same for every instance and does not depend on the field
     * values.
     */
    @Override
    public String getType()
    {
        return "MOG";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes title, gallery, comment, sender, regDate, regDateText and uuid in that order, with
     * the comment placed between gallery and sender. The Parcel constructor mirrors this order, so
     * reordering either side shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(this.title);
        parcel.writeParcelable(this.gallery, flags);
        parcel.writeParcelable(this.comment, flags);
        parcel.writeParcelable(this.sender, flags);
        parcel.writeLong(this.regDate);
        parcel.writeString(this.regDateText);
        parcel.writeString(this.uuid);
    }

    /**
     * Each nested object is read with its own class's loader, so the class name that
     * writeParcelable recorded can be resolved.
     */
    protected UserActivityTypeGalleryMention(Parcel parcel)
    {
        this.title = parcel.readString();
        this.gallery = parcel.readParcelable(Gallery.class.getClassLoader());
        this.comment = parcel.readParcelable(Comment.class.getClassLoader());
        this.sender = parcel.readParcelable(User.class.getClassLoader());
        this.regDate = parcel.readLong();
        this.regDateText = parcel.readString();
        this.uuid = parcel.readString();
    }

    /**
     * Static CREATOR field that the Android framework looks up by name to rebuild instances and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<UserActivityTypeGalleryMention> CREATOR = new Parcelable.Creator<UserActivityTypeGalleryMention>()
    {
        @Override
        public UserActivityTypeGalleryMention createFromParcel(Parcel parcel)
        {
            return new UserActivityTypeGalleryMention(parcel);
        }

        @Override
        public UserActivityTypeGalleryMention[] newArray(int size)
        {
            return new UserActivityTypeGalleryMention[size];
        }
    };
}
