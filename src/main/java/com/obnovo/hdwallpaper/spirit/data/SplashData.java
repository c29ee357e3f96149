/*
 * Wraps a Splashs value nested under the JSON key "data" and parcels it as one nested Parcelable.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class SplashData implements Parcelable {
	
	Splashs splashs;

    public SplashData() {
		super();
	}
	
	@JsonProperty("data")
	public Splashs getSplashs() {
		return splashs;
	}

    @JsonProperty("data")
    public void setSplashs(Splashs splashs) {
		this.splashs = splashs;
	}
	
    public static final Creator<SplashData> CREATOR = new Creator<SplashData>() {
        public SplashData createFromParcel(Parcel in) {
            return new SplashData(in);
        }

        public SplashData[] newArray(int size) {
            return new SplashData[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable stores the class name ahead of the contents. A null value is written as
		// a null marker, which readParcelable returns as null.
		dest.writeParcelable(this.splashs, 0);
	}
	
	private SplashData(Parcel in) {
        // The class loader passed here is used to resolve the class name that writeParcelable
        // stored.
        this.splashs=in.readParcelable(Splash.class.getClassLoader());
    }

}
