/*
 * Holds a product id and a purchased flag, bound from the JSON keys "product_id" and "purchased"
 * through the annotated accessors, and carries both through Android parcels. The parcel
 * constructor has to read the id string first and then the flag, which is the order writeToParcel
 * writes them in.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.commons.utils.ParcelUtils;

public class AdFreeItem implements Parcelable{

	String productId;
	boolean purchased;

	@JsonProperty("product_id")
	public String getProductId() {
		return productId;
	}

	@JsonProperty("purchased")
	public boolean getPurchased() {
		return purchased;
	}

	@JsonProperty("product_id")
	public void setProductId(String productId) {
		this.productId = productId;
	}

	@JsonProperty("purchased")
	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.productId);
		ParcelUtils.writeBoolean(dest, this.purchased);
	}

	public AdFreeItem() {
	}

	private AdFreeItem(Parcel in) {
		this.productId = in.readString();
		// Reads the flag with the same ParcelUtils helper that wrote it, so both sides use one
		// encoding.
		this.purchased = ParcelUtils.readBoolean(in);
	}

	public static final Parcelable.Creator<AdFreeItem> CREATOR = new Parcelable.Creator<AdFreeItem>() {
		public AdFreeItem createFromParcel(Parcel source) {
			return new AdFreeItem(source);
		}

		public AdFreeItem[] newArray(int size) {
			return new AdFreeItem[size];
		}
	};
}
