/*
 * Holds an id from the JSON key "toss_id", a "data_url" and a "thumbnail", all strings carried
 * through a parcel. The parcel order is id, dataUrl, thumbnail, which differs from the declaration
 * order; the constructor reads the same sequence.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TossPush implements Parcelable {

	String dataUrl;

	String thumbnail;

	String id;

	public static final Creator<TossPush> CREATOR = new Creator<TossPush>() {

		@Override
		public TossPush createFromParcel(Parcel in) {

			return new TossPush(in);
		}

		@Override
		public TossPush[] newArray(int size) {

			return new TossPush[size];
		}
	};

	@JsonProperty("data_url")
	public String getDataUrl() {

		return dataUrl;
	}

	@JsonProperty("toss_id")
	public String getId() {

		return id;
	}

	@JsonProperty("thumbnail")
	public String getThumbnail() {

		return thumbnail;
	}

	@JsonProperty("data_url")
	public void setDataUrl(String dataUrl) {

		this.dataUrl = dataUrl;
	}

	@JsonProperty("toss_id")
	public void setId(String id) {

		this.id = id;
	}

	@JsonProperty("thumbnail")
	public void setThumbnail(String thumbnail) {

		this.thumbnail = thumbnail;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// All three values are strings, so if the writer and reader disagree on order, nothing
		// fails; the values are silently swapped between fields.
		dest.writeString(id);
		dest.writeString(dataUrl);
		dest.writeString(thumbnail);
	}

	public TossPush() {

	}

	private TossPush(Parcel in) {

		id = in.readString();
		dataUrl = in.readString();
		thumbnail = in.readString();
	}
}
