/*
 * Wraps a single TagInfo under the JSON key "data" and carries it through a parcel as a nested
 * Parcelable.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TagInfoData implements Parcelable {

	TagInfo tagInfo;

	public static final Creator<TagInfoData> CREATOR = new Creator<TagInfoData>() {

		@Override
		public TagInfoData createFromParcel(Parcel in) {

			return new TagInfoData(in);
		}

		@Override
		public TagInfoData[] newArray(int size) {

			return new TagInfoData[size];
		}
	};

	@JsonProperty("data")
	public TagInfo getTagInfo() {

		return tagInfo;
	}

	@JsonProperty("data")
	public void setTagInfo(TagInfo tr) {

		tagInfo = tr;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// writeParcelable records the class name, and the constructor resolves it with TagInfo's
		// class loader. A null tagInfo is written as null and read back as null.
		dest.writeParcelable(tagInfo, 0);
	}

	public TagInfoData() {

	}

	private TagInfoData(Parcel in) {

		tagInfo = in.readParcelable(TagInfo.class.getClassLoader());
	}
}
