/*
 * Carries a url, a sender and an id mapped from the JSON key "enc_toss_id", all strings. They go
 * through a parcel in the order id, url, sender.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TossUrl implements Parcelable {

	String url;

	String id;

	String sender;

	public static final Creator<TossUrl> CREATOR = new Creator<TossUrl>() {

		@Override
		public TossUrl createFromParcel(Parcel in) {

			return new TossUrl(in);
		}

		@Override
		public TossUrl[] newArray(int size) {

			return new TossUrl[size];
		}
	};

	@JsonProperty("enc_toss_id")
	public String getId() {

		return id;
	}

	@JsonProperty("sender")
	public String getSender() {

		return sender;
	}

	@JsonProperty("url")
	public String getUrl() {

		return url;
	}

	@JsonProperty("enc_toss_id")
	public void setId(String id) {

		this.id = id;
	}

	@JsonProperty("sender")
	public void setSender(String sender) {

		this.sender = sender;
	}

	@JsonProperty("url")
	public void setUrl(String url) {

		this.url = url;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The constructor mirrors this order. The getter named getId exposes the "enc_toss_id"
		// value, so JSON output uses that key rather than "id".
		dest.writeString(id);
		dest.writeString(url);
		dest.writeString(sender);
	}

	public TossUrl() {

	}

	private TossUrl(Parcel in) {

		id = in.readString();
		url = in.readString();
		sender = in.readString();
	}
}
