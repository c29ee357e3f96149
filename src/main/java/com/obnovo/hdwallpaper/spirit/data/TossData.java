/*
 * Holds a uuid, a Background, a text, a User mapped from the JSON key "sender" and a "sent_date"
 * number. It derives a display date lazily from sentDate through DateTimeUtils.formatDate. The
 * parcel gets the two nested parcelables first, then uuid, text and sentDate. The formatted date
 * is not written and is rebuilt on the first request after unparceling.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.commons.utils.DateTimeUtils;

public class TossData implements Parcelable {

	String uuid;

	Background background;

	String text;

	User user;

	long sentDate;

	/**
	 * Cache for getFormattedDate; filled on the first call and never written to the parcel.
	 */
	String formattedDate;

	public static final Creator<TossData> CREATOR = new Creator<TossData>() {

		@Override
		public TossData createFromParcel(Parcel in) {

			return new TossData(in);
		}

		@Override
		public TossData[] newArray(int size) {

			return new TossData[size];
		}
	};

	@JsonIgnore
	public String getFormattedDate() {

		// Formats sentDate on the first call only; later calls return the stored string.
		if (formattedDate == null) {
			formattedDate = DateTimeUtils.formatDate(sentDate);
		}

		return formattedDate;
	}

	@JsonProperty("background")
	public Background getBackground() {

		return background;
	}

	@JsonProperty("sent_date")
	public long getSentDate() {

		return sentDate;
	}

	@JsonProperty("text")
	public String getText() {

		return text;
	}

	@JsonProperty("sender")
	public User getUser() {

		return user;
	}

	@JsonProperty("uuid")
	public String getUuid() {

		return uuid;
	}

	@JsonProperty("background")
	public void setBackground(Background background) {

		this.background = background;
	}

	@JsonProperty("sent_date")
	public void setSentDate(long sentDate) {

		this.sentDate = sentDate;
	}

	@JsonProperty("text")
	public void setText(String text) {

		this.text = text;
	}

	@JsonProperty("sender")
	public void setUser(User user) {

		this.user = user;
	}

	@JsonProperty("uuid")
	public void setUuid(String uuid) {

		this.uuid = uuid;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The constructor reads in this exact order: background, user, uuid, text, sentDate. The
		// order differs from the field declarations, so follow these lines, not the fields, when
		// adding a value.
		dest.writeParcelable(background, 0);
		dest.writeParcelable(user, 0);
		dest.writeString(uuid);
		dest.writeString(text);
		dest.writeLong(sentDate);
	}

	public TossData() {

	}

	private TossData(Parcel in) {

		background = in.readParcelable(Background.class.getClassLoader());
		user = in.readParcelable(User.class.getClassLoader());
		uuid = in.readString();
		text = in.readString();
		sentDate = in.readLong();
	}
}
