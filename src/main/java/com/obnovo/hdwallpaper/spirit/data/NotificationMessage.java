/*
 * Holds one notification entry, with a "message" text and a "condition" string, both mapped by
 * Jackson through the annotated accessors. Its Parcel form is the two strings in a fixed order
 * that the write and read sides share.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class NotificationMessage implements Parcelable
{
    public static final Creator<NotificationMessage> CREATOR = new Creator<NotificationMessage>()
    {
        @Override
        public NotificationMessage createFromParcel(Parcel source)
        {
            return new NotificationMessage(source);
        }

        @Override
        public NotificationMessage[] newArray(int size)
        {
            return new NotificationMessage[size];
        }
    };

    @JsonProperty("condition")
    public String getCondition()
    {
        return condition;
    }

    @JsonProperty("message")
    public String getMessage()
    {
        return message;
    }

    @JsonProperty("condition")
    public void setCondition(String condition)
    {
        this.condition = condition;
    }

    @JsonProperty("message")
    public void setMessage(String message)
    {
        this.message = message;
    }

    String condition;
    String message;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The message is written before the condition, which is the reverse of field order. The
        // Parcel constructor reads in this same order, and because both values are strings,
        // changing only one side would silently swap them.
        dest.writeString(message);
        dest.writeString(condition);
    }

    public NotificationMessage()
    {
    }

    protected NotificationMessage(Parcel source)
    {
        message = source.readString();
        condition = source.readString();
    }
}
