/*
 * Holds the ad-free state from the server: a flag from "eliminates_ads", an expiry value from
 * "expires_ads_free_on" and a count from "total_charge". Jackson binds each one through the
 * annotated accessors, so the Java method names do not affect the JSON keys. The Parcel form is
 * boolean, long, int, in an order that the write and read sides share.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.commons.utils.ParcelUtils;

public class PieEliminateAds implements Parcelable
{
    public static final Creator<PieEliminateAds> CREATOR = new Creator<PieEliminateAds>()
    {
        @Override
        public PieEliminateAds createFromParcel(Parcel source)
        {
            return new PieEliminateAds(source);
        }

        @Override
        public PieEliminateAds[] newArray(int size)
        {
            return new PieEliminateAds[size];
        }
    };

    @JsonProperty("expires_ads_free_on")
    public long getExpiredDate()
    {
        return expiredDate;
    }

    @JsonProperty("eliminates_ads")
    public boolean getIsAdFree()
    {
        return isAdFree;
    }

    @JsonProperty("total_charge")
    public int getPie()
    {
        return pie;
    }

    @JsonProperty("expires_ads_free_on")
    public void setExpiredDate(long expiredDate)
    {
        this.expiredDate = expiredDate;
    }

    @JsonProperty("eliminates_ads")
    public void setIsAdFree(boolean isAdFree)
    {
        this.isAdFree = isAdFree;
    }

    @JsonProperty("total_charge")
    public void setPie(int pie)
    {
        this.pie = pie;
    }

    boolean isAdFree;
    long expiredDate;
    int pie;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The boolean goes through ParcelUtils, and the private constructor reads it back with the
        // matching ParcelUtils.readBoolean. Both sides must keep the order flag, expiry, count.
        ParcelUtils.writeBoolean(dest, isAdFree);
        dest.writeLong(expiredDate);
        dest.writeInt(pie);
    }

    public PieEliminateAds()
    {
    }

    private PieEliminateAds(Parcel in)
    {
        isAdFree = ParcelUtils.readBoolean(in);
        expiredDate = in.readLong();
        pie = in.readInt();
    }
}
