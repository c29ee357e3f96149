/*
 * Holds one page of backgrounds from a JSON response: the entries under "data", headers under
 * "headers", the URL under "next" and a "view" string. It carries all four through parcels. The
 * two lists go through writeValue and come back through readValue with an unchecked cast, so the
 * element classes must be ones Parcel.writeValue can encode.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Backgrounds implements Parcelable{
	String nextUrl;
	List<Header> headersList;
	List<Background> backgroundsList;
	String view;

	@JsonProperty("data")
	public List<Background> getBackgroundsList() {
		return backgroundsList;
	}

	@JsonProperty("headers")
	public List<Header> getHeadersList() {
		return headersList;
	}

	@JsonProperty("next")
	public String getNextUrl() {
		return nextUrl;
	}

	@JsonProperty("view")
	public String getView() {
		return view;
	}

	@JsonProperty("data")
	public void setBackgroundsList(List<Background> backgroundsList) {
		this.backgroundsList = backgroundsList;
	}

	@JsonProperty("headers")
	public void setHeadersList(List<Header> headersList) {
		this.headersList = headersList;
	}

	@JsonProperty("next")
	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}

	@JsonProperty("view")
	public void setView(String view) {
		this.view = view;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The reader takes the next URL, headers, backgrounds and view in exactly this order, so
		// both sides must change together.
		dest.writeString(this.nextUrl);
		dest.writeValue(this.headersList);
		dest.writeValue(this.backgroundsList);
		dest.writeString(this.view);
	}

	public Backgrounds() {
	}

	private Backgrounds(Parcel in) {
		this.nextUrl = in.readString();
		// The class loader is used to find the element classes while the list is rebuilt; a null
		// list written by writeValue reads back as null.
		this.headersList = (List<Header>) in.readValue(Header.class.getClassLoader());
		this.backgroundsList = (List<Background>) in.readValue(Background.class.getClassLoader());
		this.view = in.readString();
	}

	public static final Parcelable.Creator<Backgrounds> CREATOR = new Parcelable.Creator<Backgrounds>() {
		public Backgrounds createFromParcel(Parcel source) {
			return new Backgrounds(source);
		}

		public Backgrounds[] newArray(int size) {
			return new Backgrounds[size];
		}
	};
}
