/*
 * Describes one pie spending record: pies paid, time, item type, title, item id, bundle id,
 * sub-bundle id and thumbnail URL. Jackson binds each of them to a snake_case key through the
 * annotated getter and setter pair. getFormattedDate renders the stored time for display. The
 * Parcel form writes an int, a long and six strings in a fixed order that the private constructor
 * reads back the same way.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PieConsumeHistoryItem implements Parcelable
{
    public static final Creator<PieConsumeHistoryItem> CREATOR = new Creator<PieConsumeHistoryItem>()
    {
        @Override
        public PieConsumeHistoryItem createFromParcel(Parcel source)
        {
            return new PieConsumeHistoryItem(source);
        }

        @Override
        public PieConsumeHistoryItem[] newArray(int size)
        {
            return new PieConsumeHistoryItem[size];
        }
    };

    @JsonIgnore
    public String getFormattedDate()
    {
        return new SimpleDateFormat("yyyy.MM.dd   HH:mm").format(new Date(date));
    }

    @JsonProperty("bundle_id")
    public String getBundleId()
    {
        return bundleId;
    }

    @JsonProperty("regdate")
    public long getDate()
    {
        return date;
    }

    @JsonProperty("thumbnail")
    public String getImageUrl()
    {
        return imageUrl;
    }

    @JsonProperty("item_id")
    public String getItemId()
    {
        return itemId;
    }

    /**
     * The JSON key is "paid_pies", though the Java property is named pie.
     */
    @JsonProperty("paid_pies")
    public int getPie()
    {
        return pie;
    }

    @JsonProperty("bundle_sub_id")
    public String getSubBundleId()
    {
        return subBundleId;
    }

    @JsonProperty("title")
    public String getTitle()
    {
        return title;
    }

    /**
     * The JSON key "item_type" maps to getType/setType, whose Java names differ from the itemType
     * field they wrap.
     */
    @JsonProperty("item_type")
    public String getType()
    {
        return itemType;
    }

    @JsonProperty("bundle_id")
    public void setBundleId(String bundleId)
    {
        this.bundleId = bundleId;
    }

    @JsonProperty("regdate")
    public void setDate(long date)
    {
        this.date = date;
    }

    @JsonProperty("thumbnail")
    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    @JsonProperty("item_id")
    public void setItemId(String itemId)
    {
        this.itemId = itemId;
    }

    @JsonProperty("paid_pies")
    public void setPie(int pie)
    {
        this.pie = pie;
    }

    @JsonProperty("bundle_sub_id")
    public void setSubBundleId(String subBundleId)
    {
        this.subBundleId = subBundleId;
    }

    @JsonProperty("title")
    public void setTitle(String title)
    {
        this.title = title;
    }

    @JsonProperty("item_type")
    public void setType(String itemType)
    {
        this.itemType = itemType;
    }

    int pie;
    long date;
    String itemType;
    String title;
    String itemId;
    String bundleId;
    String subBundleId;
    String imageUrl;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Six of these values are strings, so reordering only the write side or only the read side
        // would not fail. It would quietly move, for example, the title into itemType. Both sides
        // keep the order pie, date, itemType, title, itemId, bundleId, subBundleId, imageUrl.
        dest.writeInt(pie);
        dest.writeLong(date);
        dest.writeString(itemType);
        dest.writeString(title);
        dest.writeString(itemId);
        dest.writeString(bundleId);
        dest.writeString(subBundleId);
        dest.writeString(imageUrl);
    }

    public PieConsumeHistoryItem()
    {
    }

    private PieConsumeHistoryItem(Parcel in)
    {
        pie = in.readInt();
        date = in.readLong();
        itemType = in.readString();
        title = in.readString();
        itemId = in.readString();
        bundleId = in.readString();
        subBundleId = in.readString();
        imageUrl = in.readString();
    }
}
