/*
 * Holds a default Splash and a list of further Splash entries. Jackson fills them from the JSON
 * keys "default" and "dynamic", and the object is passed between Android components as a
 * Parcelable. The parcel constructor reads the two values back in the same order that
 * writeToParcel writes them.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public final class Splashs implements Parcelable {

	Splash defaultSplash;

	List<Splash> splashList;

	public static final Creator<Splashs> CREATOR = new Creator<Splashs>() {

		@Override
		public Splashs createFromParcel(Parcel in) {

			return new Splashs(in);
		}

		@Override
		public Splashs[] newArray(int size) {

			return new Splashs[size];
		}
	};

	@JsonProperty("default")
	public Splash getDefault() {

		return defaultSplash;
	}

	@JsonProperty("dynamic")
	public List<Splash> getSplashList() {

		return splashList;
	}

	@JsonProperty("default")
	public void setDefault(Splash defaultSplash) {

		this.defaultSplash = defaultSplash;
	}

	@JsonProperty("dynamic")
	public void setSplashList(List<Splash> splashList) {

		this.splashList = splashList;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeParcelable(defaultSplash, 0);
		// writeValue tags the list with its type, so readValue in the parcel constructor can
		// rebuild it and resolve each element with Splash's class loader.
		dest.writeValue(splashList);
	}

	public Splashs() {

	}

	private Splashs(Parcel in) {

		defaultSplash = in.readParcelable(Splash.class.getClassLoader());
		splashList = (List<Splash>) in.readValue(Splash.class.getClassLoader());
	}
}
