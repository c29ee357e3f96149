/*
 * Holds one page of pie spending history: the entries under "data" and the next page link under
 * "next". Jackson fills it through the annotated setters. The Parcel form writes nextUrl and then
 * the list, and the private constructor reads them in that same order.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class PieConsumeHistoryItems implements Parcelable
{
    public static final Creator<PieConsumeHistoryItems> CREATOR = new Creator<PieConsumeHistoryItems>()
    {
        @Override
        public PieConsumeHistoryItems createFromParcel(Parcel source)
        {
            return new PieConsumeHistoryItems(source);
        }

        @Override
        public PieConsumeHistoryItems[] newArray(int size)
        {
            return new PieConsumeHistoryItems[size];
        }
    };
    List<PieConsumeHistoryItem> items;

    @JsonProperty("data")
    public List<PieConsumeHistoryItem> getItems()
    {
        return items;
    }

    @JsonProperty("next")
    public String getNextUrl()
    {
        return nextUrl;
    }

    @JsonProperty("data")
    public void setItems(List<PieConsumeHistoryItem> items)
    {
        this.items = items;
    }

    @JsonProperty("next")
    public void setNextUrl(String nextUrl)
    {
        this.nextUrl = nextUrl;
    }

    String nextUrl;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(nextUrl);
        // writeValue records a type tag before the list, so that readValue can rebuild a List and
        // each element through its own Parcelable form.
        dest.writeValue(items);
    }

    public PieConsumeHistoryItems()
    {
    }

    private PieConsumeHistoryItems(Parcel in)
    {
        nextUrl = in.readString();
        // The unchecked cast relies on writeToParcel having put only PieConsumeHistoryItem
        // elements in this slot.
        items = (List<PieConsumeHistoryItem>)in.readValue(PieItem.class.getClassLoader());
    }
}
