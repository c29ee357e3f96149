/*
 * Describes a cartoon with a type, a data type and its chapters under the JSON key "data", and
 * carries them through parcels. The @JsonIgnore helpers forward to CartoonChapters and fall back
 * when no chapters are set: null for a chapter or a name, and 0 for the count. resetChapters asks
 * the chapters to clear their pages and does nothing when there are none.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Cartoon implements Parcelable{

	String type;
	String dataType;
	CartoonChapters cartoonChapters;

	public Cartoon() {
	}

	@JsonIgnore
	public CartoonChapter getChapter(int chapterIndex){
		// The index is passed on unchecked, so any bounds handling is left to
		// CartoonChapters.getChapter.
		return cartoonChapters==null?null:cartoonChapters.getChapter(chapterIndex);
	}

	@JsonIgnore
	public int getChapterCount(){
		return cartoonChapters!=null?cartoonChapters.getChapterCount():0;
	}

	@JsonIgnore
	public String getChaptersName(){
		return cartoonChapters!=null?cartoonChapters.getName():null;
	}

	@JsonProperty("data")
	public CartoonChapters getCartoonChapters() {
		return cartoonChapters;
	}

	@JsonProperty("data_type")
	public String getDataType() {
		return dataType;
	}

	@JsonProperty("type")
	public String getType() {
		return type;
	}

	@JsonIgnore
	public void resetChapters(){
		if(cartoonChapters!=null)
			cartoonChapters.clearChapterPages();
	}

	@JsonProperty("data")
	public void setCartoonChapters(CartoonChapters cartoonChapters) {
		this.cartoonChapters = cartoonChapters;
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
		dest.writeString(this.type);
		dest.writeString(this.dataType);
		dest.writeParcelable(this.cartoonChapters, 0);
	}

	private Cartoon(Parcel in) {
		this.type = in.readString();
		this.dataType = in.readString();
		// Restored through the class loader with CartoonChapters' own CREATOR, mirroring
		// writeParcelable in writeToParcel; a null written there reads back as null.
		this.cartoonChapters = in.readParcelable(CartoonChapters.class.getClassLoader());
	}

	public static final Parcelable.Creator<Cartoon> CREATOR = new Parcelable.Creator<Cartoon>() {
		public Cartoon createFromParcel(Parcel source) {
			return new Cartoon(source);
		}

		public Cartoon[] newArray(int size) {
			return new Cartoon[size];
		}
	};
}
