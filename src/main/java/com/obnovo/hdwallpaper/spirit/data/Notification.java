/*
 * Holds a server response that pairs a list of Background entries under the JSON key "data" with a
 * list of NotificationMessage entries under "messages". Jackson fills it through the annotated
 * setters and reads it through the getters. As a Parcelable, writeToParcel writes the backgrounds
 * list and then the messages list, and the private Parcel constructor reads them back in that same
 * order, so the two sides must change together.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public final class Notification implements Parcelable
{
    /**
     * Android's Parcel looks up this field by name to rebuild instances, and it hands each one to
     * the private Parcel constructor.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>()
    {
        @Override
        public Notification createFromParcel(Parcel source)
        {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size)
        {
            return new Notification[size];
        }
    };

    @JsonProperty("data")
    public List<Background> getBackgroundsList()
    {
        return backgrounds;
    }

    @JsonProperty("messages")
    public List<NotificationMessage> getNotificationMessagesList()
    {
        return notificationMessages;
    }

    @JsonProperty("data")
    public void setBackgroundsList(List<Background> backgrounds)
    {
        this.backgrounds = backgrounds;
    }

    @JsonProperty("messages")
    public void setNotificationMessagesList(List<NotificationMessage> notificationMessages)
    {
        this.notificationMessages = notificationMessages;
    }

    List<Background> backgrounds;
    List<NotificationMessage> notificationMessages;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeTypedList(backgrounds);
        dest.writeTypedList(notificationMessages);
    }

    public Notification()
    {
    }

    private Notification(Parcel source)
    {
        // createTypedArrayList returns a new ArrayList, or null when writeTypedList was given a
        // null list, so a missing list stays null after the round trip.
        backgrounds = source.createTypedArrayList(Background.CREATOR);
        notificationMessages = source.createTypedArrayList(NotificationMessage.CREATOR);
    }
}
