/*
 * Pairs a type string with one TopBanner under the JSON key "data", and carries both through a
 * parcel, type first.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public final class TopBanners implements Parcelable {

	private String type;

	private TopBanner banner;

	public static final Creator<TopBanners> CREATOR = new Creator<TopBanners>() {

		@Override
		public TopBanners createFromParcel(Parcel in) {

			return new TopBanners(in);
		}

		@Override
		public TopBanners[] newArray(int size) {

			return new TopBanners[size];
		}
	};

	@JsonProperty("data")
	public TopBanner getBanner() {

		return banner;
	}

	@JsonProperty("type")
	public String getType() {

		return type;
	}

	@JsonProperty("data")
	public void setBanner(TopBanner banner) {

		this.banner = banner;
	}

	@JsonProperty("type")
	public void setType(String type) {

		this.type = type;
	}

	@Override
	public boolean equals(Object other) {

		if (!(other instanceof TopBanners)) {
			return false;
		}

		if (other == this) {
			return true;
		}

		TopBanners rhs = (TopBanners) other;
		// Requires a non-null banner on both sides, because getId is called on each. Two objects
		// with different types but the same banner id compare equal.
		return new EqualsBuilder().append(banner.getId(), rhs.banner.getId()).isEquals();
	}

	@Override
	public int hashCode() {

		// Hashes the same banner id that equals compares, so equal objects share a hash code.
		return new HashCodeBuilder().append(banner.getId()).toHashCode();
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The parcel constructor reads in the same order, type then banner, with TopBanner's class
		// loader for the nested object.
		dest.writeString(type);
		dest.writeParcelable(banner, 0);
	}

	public TopBanners() {

	}

	private TopBanners(Parcel in) {

		type = in.readString();
		banner = in.readParcelable(TopBanner.class.getClassLoader());
	}
}
