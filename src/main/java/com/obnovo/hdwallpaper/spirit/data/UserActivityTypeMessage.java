/*
 * Represents an activity entry for a ChatRoom with its sender, registration time, an int offset
 * and a uuid. Jackson deserializes it from the keys chatRoom, sender, regdate, offset and uuid. It
 * keeps no formatted-date cache; instead it has a summary string that goes through the parcel but
 * has no JSON mapping. Parcel writing and reading follow one fixed order of seven values.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserActivityTypeMessage implements UserActivityType, Parcelable
{
    private ChatRoom chatRoom;
    private User sender;
    private long regDate;
    /**
     * Not bound to any JSON key. Only the Parcel constructor assigns it, from the value that
     * writeToParcel wrote.
     */
    private String summary;
    /**
     * Mapped to the offset JSON key. It is stored and returned exactly as given, with no range
     * check.
     */
    private int offset;

    private String uuid;

    private String title;

    public UserActivityTypeMessage()
    {
    }

    @JsonProperty("chatRoom")
    public ChatRoom getChatRoom()
    {
        return chatRoom;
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

    @JsonProperty("offset")
    public int getOffset()
    {
        return offset;
    }

    @Override
    @JsonProperty("uuid")
    public String getUuid()
    {
        return uuid;
    }

    @JsonProperty("chatRoom")
    public void setChatRoom(ChatRoom chatRoom)
    {
        this.chatRoom = chatRoom;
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

    @JsonProperty("offset")
    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    @JsonProperty("uuid")
    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    @Override
    public String getType()
    {
        return "MSG";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The int offset is written second, right after title and before the parcelables. The
     * constructor calls readInt at that same spot, so moving either call breaks every later field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(this.title);
        parcel.writeInt(this.offset);
        parcel.writeParcelable(this.chatRoom, flags);
        parcel.writeParcelable(this.sender, flags);
        parcel.writeLong(this.regDate);
        parcel.writeString(this.summary);
        parcel.writeString(this.uuid);
    }

    /**
     * Restores the fields in writeToParcel's order. ChatRoom and User are read with their own
     * class loaders to resolve the nested objects.
     */
    protected UserActivityTypeMessage(Parcel parcel)
    {
        this.title = parcel.readString();
        this.offset = parcel.readInt();
        this.chatRoom = parcel.readParcelable(ChatRoom.class.getClassLoader());
        this.sender = parcel.readParcelable(User.class.getClassLoader());
        this.regDate = parcel.readLong();
        this.summary = parcel.readString();
        this.uuid = parcel.readString();
    }

    public static final Parcelable.Creator<UserActivityTypeMessage> CREATOR = new Parcelable.Creator<UserActivityTypeMessage>()
    {
        @Override
        public UserActivityTypeMessage createFromParcel(Parcel parcel)
        {
            return new UserActivityTypeMessage(parcel);
        }

        @Override
        public UserActivityTypeMessage[] newArray(int size)
        {
            return new UserActivityTypeMessage[size];
        }
    };
}
