/*
 * Describes one pie charge record: the pie count from "pies", the time from "regdate" and the
 * product from "product_id". Jackson maps these through the annotated accessors, and the label
 * through the plain getLabel/setLabel pair under the default name "label". getFormattedDate turns
 * the stored time into display text. The Parcel form writes and reads int, string, long, string in
 * a fixed shared order.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PieChargeHistoryItem implements Parcelable
{
    public static final Creator<PieChargeHistoryItem> CREATOR = new Creator<PieChargeHistoryItem>()
    {
        @Override
        public PieChargeHistoryItem createFromParcel(Parcel source)
        {
            return new PieChargeHistoryItem(source);
        }

        @Override
        public PieChargeHistoryItem[] newArray(int size)
        {
            return new PieChargeHistoryItem[size];
        }
    };

    int pie;
    String label;
    long date;
    String productId;

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getLabel()
    {
        return this.label;
    }

    /**
     * The value is handed unchanged to java.util.Date in getFormattedDate, so it is treated there
     * as milliseconds since the epoch.
     */
    @JsonProperty("regdate")
    public long getDate()
    {
        return date;
    }

    @JsonProperty("pies")
    public int getPie()
    {
        return pie;
    }

    @JsonProperty("product_id")
    public String getProductId()
    {
        return productId;
    }

    @JsonProperty("regdate")
    public void setDate(long date)
    {
        this.date = date;
    }

    @JsonProperty("pies")
    public void setPie(int pie)
    {
        this.pie = pie;
    }

    @JsonProperty("product_id")
    public void setProductId(String productId)
    {
        this.productId = productId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order int, string, long, string here must match the Parcel constructor exactly,
        // because Parcel values carry no names.
        dest.writeInt(pie);
        dest.writeString(label);
        dest.writeLong(date);
        dest.writeString(productId);
    }

    public PieChargeHistoryItem()
    {
    }

    @JsonIgnore
    public String getFormattedDate()
    {
        return new SimpleDateFormat("yyyy.MM.dd   HH:mm").format(new Date(date));
    }

    private PieChargeHistoryItem(Parcel in)
    {
        pie = in.readInt();
        label = in.readString();
        date = in.readLong();
        productId = in.readString();
    }
}
