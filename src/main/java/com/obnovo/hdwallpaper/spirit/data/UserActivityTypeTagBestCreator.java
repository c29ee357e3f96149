/*
 * Carries an activity entry made only of plain values: a tag name, a thumbnail string, a
 * registration time and a uuid, with no nested objects. Jackson fills it from the keys tag_name,
 * thumbnail, regdate and uuid. Title and note have no JSON mapping and move only through the
 * parcel. The parcel writer and reader keep one fixed order of six values.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserActivityTypeTagBestCreator implements UserActivityType, Parcelable
{
    private String tagName;
    private String thumbnail;
    private long regDate;
    private String uuid;

    private String title;
    /**
     * Like title, this field is set only by the Parcel constructor; no setter or JSON key touches
     * it.
     */
    private String note;

    public UserActivityTypeTagBestCreator()
    {
    }

    @Override
    @JsonProperty("regdate")
    public long getRegDate()
    {
        return regDate;
    }

    @JsonProperty("tag_name")
    public String getTagName()
    {
        return tagName;
    }

    @JsonProperty("thumbnail")
    public String getThumbnail()
    {
        return thumbnail;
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

    @JsonProperty("tag_name")
    public void setTagName(String tagName)
    {
        this.tagName = tagName;
    }

    @JsonProperty("thumbnail")
    public void setThumbnail(String thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    @JsonProperty("uuid")
    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    /**
     * Returns a constant tag, identical for every instance and exposed through UserActivityType.
     */
    @Override
    public String getType()
    {
        return "TBC";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The order is title, tagName, thumbnail, regDate, note, uuid. The constructor must read the
     * same sequence, because a parcel keeps no field names, only positions.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(this.title);
        parcel.writeString(this.tagName);
        parcel.writeString(this.thumbnail);
        parcel.writeLong(this.regDate);
        parcel.writeString(this.note);
        parcel.writeString(this.uuid);
    }

    protected UserActivityTypeTagBestCreator(Parcel parcel)
    {
        this.title = parcel.readString();
        this.tagName = parcel.readString();
        this.thumbnail = parcel.readString();
        this.regDate = parcel.readLong();
        this.note = parcel.readString();
        this.uuid = parcel.readString();
    }

    public static final Parcelable.Creator<UserActivityTypeTagBestCreator> CREATOR = new Parcelable.Creator<UserActivityTypeTagBestCreator>()
    {
        @Override
        public UserActivityTypeTagBestCreator createFromParcel(Parcel parcel)
        {
            return new UserActivityTypeTagBestCreator(parcel);
        }

        @Override
        public UserActivityTypeTagBestCreator[] newArray(int size)
        {
            return new UserActivityTypeTagBestCreator[size];
        }
    };
}
