/*
 * Wraps a single AdFreeItem found under the JSON key "data" and carries it through parcels.
 * writeValue stores a type marker ahead of the value, so readValue can rebuild the item, or a
 * null, when given a class loader that can find AdFreeItem.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AdFreeItemData implements Parcelable{

	AdFreeItem adFreeItem;

	@JsonProperty("data")
	public AdFreeItem getAdFreeItem() {
		return adFreeItem;
	}

	@JsonProperty("data")
	public void setAdFreeItem(AdFreeItem adFreeItem) {
		this.adFreeItem = adFreeItem;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.adFreeItem);
	}

	public AdFreeItemData() {
	}

	private AdFreeItemData(Parcel in) {
		// The class loader lets readValue locate AdFreeItem's CREATOR when it rebuilds the nested
		// item.
		this.adFreeItem = (AdFreeItem) in.readValue(AdFreeItem.class.getClassLoader());
	}

	public static final Parcelable.Creator<AdFreeItemData> CREATOR = new Parcelable.Creator<AdFreeItemData>() {
		public AdFreeItemData createFromParcel(Parcel source) {
			return new AdFreeItemData(source);
		}

		public AdFreeItemData[] newArray(int size) {
			return new AdFreeItemData[size];
		}
	};
}
