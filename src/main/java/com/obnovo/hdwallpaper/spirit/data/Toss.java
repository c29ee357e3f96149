/*
 * Envelope for a TossData payload plus the "type" and "data_type" strings from JSON. The payload
 * is written to the parcel as a nested Parcelable ahead of the two strings and read back in that
 * order.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Toss implements Parcelable {

	TossData data;

	String type;

	String dataType;

	public static final Creator<Toss> CREATOR = new Creator<Toss>() {

		@Override
		public Toss createFromParcel(Parcel in) {

			return new Toss(in);
		}

		@Override
		public Toss[] newArray(int size) {

			return new Toss[size];
		}
	};

	@JsonProperty("data")
	public TossData getData() {

		return data;
	}

	@JsonProperty("data_type")
	public String getDataType() {

		return dataType;
	}

	@JsonProperty("type")
	public String getType() {

		return type;
	}

	@JsonProperty("data")
	public void setData(TossData data) {

		this.data = data;
	}

	@JsonProperty("data_type")
	public void setDataType(String dataType) {

		this.dataType = dataType;
	}

	@JsonProperty("type")
	public void setType(String type) {

		this.type = type;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// data goes first and is read back with TossData's class loader; a null data is written as
		// null and comes back as null.
		dest.writeParcelable(data, 0);
		dest.writeString(type);
		dest.writeString(dataType);
	}

	public Toss() {

	}

	private Toss(Parcel in) {

		data = in.readParcelable(TossData.class.getClassLoader());
		type = in.readString();
		dataType = in.readString();
	}
}
