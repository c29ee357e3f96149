/*
 * Holds a list of Tag under the JSON key "data" and a "next" URL string. Both go through a parcel
 * in the order nextUrl, then the list.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public final class Tags implements Parcelable {

	String nextUrl;

	List<Tag> tagsList;

	public static final Creator<Tags> CREATOR = new Creator<Tags>() {

		@Override
		public Tags createFromParcel(Parcel in) {

			return new Tags(in);
		}

		@Override
		public Tags[] newArray(int size) {

			return new Tags[size];
		}
	};

	@JsonProperty("next")
	public String getNextUrl() {

		return nextUrl;
	}

	@JsonProperty("data")
	public List<Tag> getTagsList() {

		return tagsList;
	}

	@JsonProperty("next")
	public void setNextUrl(String nextUrl) {

		this.nextUrl = nextUrl;
	}

	@JsonProperty("data")
	public void setTagsList(List<Tag> tagsList) {

		this.tagsList = tagsList;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(nextUrl);
		// writeValue prefixes the list with a type tag. readValue uses that tag and Tag's class
		// loader to rebuild the elements through Tag's own parcel methods, so their cached labels
		// are not carried.
		dest.writeValue(tagsList);
	}

	public Tags() {

	}

	private Tags(Parcel in) {

		nextUrl = in.readString();
		tagsList = (List<Tag>) in.readValue(Tag.class.getClassLoader());
	}
}
