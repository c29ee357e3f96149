/*
 * Holds an activity entry pairing a TossReplyPush with the sending User. Jackson fills it from the
 * keys toss_reply, sender, regdate and uuid, and Android passes it between components as a
 * Parcelable. getFormattedRegDate builds display text from regDate on first use and reuses it
 * afterwards. The parcel carries title, sender, tossReplyPush, regDate, regDateText and uuid, and
 * the writer and the protected constructor must stay in step.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.commons.utils.DateTimeUtils;

public class UserActivityTypeTossReply implements UserActivityType, Parcelable
{
    private TossReplyPush tossReplyPush;
    private User sender;
    private long regDate;
    /**
     * Null until the date is first formatted. It is not a JSON property, but it is written to and
     * read from the parcel with the other fields.
     */
    private String regDateText;
    private String uuid;

    private String title;

    public UserActivityTypeTossReply()
    {
    }

    /**
     * The snake_case key toss_reply maps to this getter and its setter through the annotations,
     * not through the method names.
     */
    @JsonProperty("toss_reply")
    public TossReplyPush getTossReplyPush()
    {
        return tossReplyPush;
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

    @JsonProperty("toss_reply")
    public void setTossReplyPush(TossReplyPush tossReplyPush)
    {
        this.tossReplyPush = tossReplyPush;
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
     * Returns a constant tag, the same for every instance.
     */
    @Override
    public String getType()
    {
        return "TOSS_REPLY";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * writeParcelable stores each nested object's class name before its data, which is why the
     * reader passes class loaders. The plain strings and the long need no such marker.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(this.title);
        parcel.writeParcelable(this.sender, flags);
        parcel.writeParcelable(this.tossReplyPush, flags);
        parcel.writeLong(this.regDate);
        parcel.writeString(this.regDateText);
        parcel.writeString(this.uuid);
    }

    protected UserActivityTypeTossReply(Parcel parcel)
    {
        this.title = parcel.readString();
        this.sender = parcel.readParcelable(User.class.getClassLoader());
        this.tossReplyPush = parcel.readParcelable(TossUrl.class.getClassLoader());
        this.regDate = parcel.readLong();
        this.regDateText = parcel.readString();
        this.uuid = parcel.readString();
    }

    public static final Parcelable.Creator<UserActivityTypeTossReply> CREATOR = new Parcelable.Creator<UserActivityTypeTossReply>()
    {
        @Override
        public UserActivityTypeTossReply createFromParcel(Parcel parcel)
        {
            return new UserActivityTypeTossReply(parcel);
        }

        @Override
        public UserActivityTypeTossReply[] newArray(int size)
        {
            return new UserActivityTypeTossReply[size];
        }
    };
}
