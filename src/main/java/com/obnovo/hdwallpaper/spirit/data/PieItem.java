/*
 * Describes one purchasable pie product: the store product id from "google_product_id", a title, a
 * description and a premium month count from "premium_months". The description has no annotation,
 * so Jackson maps it under the default name "description" through getDescription/setDescription.
 * The Parcel form is three strings and an int, written and read in the same order.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PieItem implements Parcelable
{
    public static final Creator<PieItem> CREATOR = new Creator<PieItem>()
    {
        @Override
        public PieItem createFromParcel(Parcel source)
        {
            return new PieItem(source);
        }

        @Override
        public PieItem[] newArray(int size)
        {
            return new PieItem[size];
        }
    };

    public String getDescription()
    {
        return description;
    }

    @JsonProperty("premium_months")
    public int getMonthOfPremium()
    {
        return premiumMonths;
    }

    /**
     * The JSON key is "google_product_id" rather than "product_id", which the history and purchase
     * classes use.
     */
    @JsonProperty("google_product_id")
    public String getProductId()
    {
        return productId;
    }

    @JsonProperty("title")
    public String getTitle()
    {
        return title;
    }

    @JsonProperty("premium_months")
    public void setMonthOfPremium(int premiumMonths)
    {
        this.premiumMonths = premiumMonths;
    }

    @JsonProperty("google_product_id")
    public void setProductId(String productId)
    {
        this.productId = productId;
    }

    @JsonProperty("title")
    public void setTitle(String title)
    {
        this.title = title;
    }

    String productId;
    String title;
    String description;
    int premiumMonths;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The three strings here are productId, title and description. Because they share a type,
        // a mismatch in order with the Parcel constructor would silently swap their values rather
        // than fail.
        dest.writeString(productId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(premiumMonths);
    }

    public PieItem()
    {
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    private PieItem(Parcel in)
    {
        productId = in.readString();
        title = in.readString();
        description = in.readString();
        premiumMonths = in.readInt();
    }
}
