/*
 * Holds an activity entry combining a Background, a Comment and the sending User with a
 * registration time and uuid. Jackson populates it through the annotated setters for background,
 * comment, sender, regdate and uuid, and Android moves it between components through the
 * Parcelable methods. The formatted date is produced on demand and cached. The parcel layout is a
 * fixed sequence shared by the writer and the reader.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.commons.utils.DateTimeUtils;

public class UserActivityTypeMention implements UserActivityType, Parcelable
{
    private Background background;
    private Comment comment;
    private User sender;
    private long regDate;
    /**
     * Filled lazily by getFormattedRegDate and written to the parcel, so formatting done before
     * parceling is not repeated afterwards.
     */
    private String regDateText;
    private String uuid;

    private String title;

    public UserActivityTypeMention()
    {
    }

    @JsonProperty("background")
    public Background getBackground()
    {
        return background;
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

    @JsonProperty("background")
    public void setBacground(Background background)
    {
        this.background = background;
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
     * Returns a constant tag, the same for every instance of this class and unaffected by the
     * entry's data.
     */
    @Override
    public String getType()
    {
        return "MIC";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes seven values in order: title, background, comment, sender, regDate, regDateText,
     * uuid. The protected constructor reads the same sequence, so adding a field to only one side
     * misaligns every read after it.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(this.title);
        parcel.writeParcelable(this.background, flags);
        parcel.writeParcelable(this.comment, flags);
        parcel.writeParcelable(this.sender, flags);
        parcel.writeLong(this.regDate);
        parcel.writeString(this.regDateText);
        parcel.writeString(this.uuid);
    }

    /**
     * Counterpart of writeToParcel, reached through CREATOR. The class loaders of Background,
     * Comment and User let the Parcel resolve each nested object's recorded class.
     */
    protected UserActivityTypeMention(Parcel parcel)
    {
        this.title = parcel.readString();
        this.background = parcel.readParcelable(Background.class.getClassLoader());
        this.comment = parcel.readParcelable(Comment.class.getClassLoader());
        this.sender = parcel.readParcelable(User.class.getClassLoader());
        this.regDate = parcel.readLong();
        this.regDateText = parcel.readString();
        this.uuid = parcel.readString();
    }

    public static final Parcelable.Creator<UserActivityTypeMention> CREATOR = new Parcelable.Creator<UserActivityTypeMention>()
    {
        @Override
        public UserActivityTypeMention createFromParcel(Parcel parcel)
        {
            return new UserActivityTypeMention(parcel);
        }

        @Override
        public UserActivityTypeMention[] newArray(int size)
        {
            return new UserActivityTypeMention[size];
        }
    };
}
