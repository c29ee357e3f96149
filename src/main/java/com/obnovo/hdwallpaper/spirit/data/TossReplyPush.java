/*
 * Has the same shape as TossPush, but its id comes from the JSON key "toss_reply_id". The three
 * strings move through JSON and a parcel, and null strings pass through the parcel as null.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TossReplyPush implements Parcelable {

	String dataUrl;

	String thumbnail;

	String id;

	public static final Creator<TossReplyPush> CREATOR = new Creator<TossReplyPush>() {

		@Override
		public TossReplyPush createFromParcel(Parcel in) {

			return new TossReplyPush(in);
		}

		@Override
		public TossReplyPush[] newArray(int size) {

			return new TossReplyPush[size];
		}
	};

	@JsonProperty("data_url")
	public String getDataUrl() {

		return dataUrl;
	}

	@JsonProperty("toss_reply_id")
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

	@JsonProperty("toss_reply_id")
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

		// Written as id, dataUrl, thumbnail, and the constructor reads the same sequence. Because
		// every value is a string, reordering only one side would swap field contents without any
		// error.
		dest.writeString(id);
		dest.writeString(dataUrl);
		dest.writeString(thumbnail);
	}

	public TossReplyPush() {

	}

	private TossReplyPush(Parcel in) {

		id = in.readString();
		dataUrl = in.readString();
		thumbnail = in.readString();
	}
}
