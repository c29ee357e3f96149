package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Wraps the list of SalesPolicy entries found under "data" and answers questions about the entry
 * whose license is "WEB". getWebPolicy returns that entry, hasWebPolicy tests whether it exists,
 * and isWebPurchased combines the two with the policy's own purchased flag. The Parcel form is
 * just the typed list.
 */
public final class PurchaseInfo implements Parcelable
{
    public static final Creator<PurchaseInfo> CREATOR = new Creator<PurchaseInfo>()
    {
        @Override
        public PurchaseInfo createFromParcel(Parcel source)
        {
            return new PurchaseInfo(source);
        }

        @Override
        public PurchaseInfo[] newArray(int size)
        {
            return new PurchaseInfo[size];
        }
    };

    @JsonIgnore
    public SalesPolicy getWebPolicy()
    {
        // This is a linear scan that returns the first entry whose license equals "WEB" and null
        // if none matches. licenseList must be set and every license must be non-null, or the loop
        // throws before it finishes.
        for (SalesPolicy obj : licenseList)
        {
            if (obj.getLicense().equals("WEB"))
            {
                return obj;
            }
        }
        return null;
    }

    @JsonIgnore
    public boolean hasWebPolicy()
    {
        for (SalesPolicy obj : licenseList)
        {
            if (obj.getLicense().equals("WEB"))
            {
                return true;
            }
        }
        return false;
    }

    @JsonIgnore
    public boolean isWebPurchased()
    {
        // The && short-circuits, so getWebPolicy is only called once a WEB entry is known to exist
        // and cannot return null here. The list is scanned twice.
        return hasWebPolicy() && getWebPolicy().isPurchased();
    }

    @JsonProperty("data")
    public List<SalesPolicy> getLicenseList()
    {
        return licenseList;
    }

    @JsonProperty("data")
    public void setLicenseList(List<SalesPolicy> licenseList)
    {
        this.licenseList = licenseList;
    }

    List<SalesPolicy> licenseList;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeTypedList(licenseList);
    }

    public PurchaseInfo()
    {
    }

    private PurchaseInfo(Parcel source)
    {
        // A list written as null comes back null, and the policy methods above then need a list
        // set before they can run.
        licenseList = source.createTypedArrayList(SalesPolicy.CREATOR);
    }
}
