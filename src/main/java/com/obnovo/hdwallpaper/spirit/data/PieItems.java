/*
 * Holds the list of purchasable PieItem entries under "data", filled by Jackson through the
 * annotated setter. nextUrl has no accessor or JSON mapping in this class, so it only travels
 * through the Parcel form, written first and read first.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class PieItems implements Parcelable
{
    public static final Creator<PieItems> CREATOR = new Creator<PieItems>()
    {
        @Override
        public PieItems createFromParcel(Parcel source)
        {
            return new PieItems(source);
        }

        @Override
        public PieItems[] newArray(int size)
        {
            return new PieItems[size];
        }
    };
    List<PieItem> pieItems;

    @JsonProperty("data")
    public List<PieItem> getPieItems()
    {
        return pieItems;
    }

    @JsonProperty("data")
    public void setPieItems(List<PieItem> pieItems)
    {
        this.pieItems = pieItems;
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
        // writeValue stores a type tag with the list, so that readValue can rebuild it as a List
        // of PieItem through each element's Parcelable form.
        dest.writeValue(pieItems);
    }

    public PieItems()
    {
    }

    private PieItems(Parcel in)
    {
        nextUrl = in.readString();
        pieItems = (List<PieItem>)in.readValue(PieItem.class.getClassLoader());
    }
}
