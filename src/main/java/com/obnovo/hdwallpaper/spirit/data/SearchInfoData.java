/*
 * Wraps a SearchInfo nested under the JSON key "data" and parcels it as a single nested
 * Parcelable.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SearchInfoData implements Parcelable {
    SearchInfo searchInfo;

    public SearchInfoData() {
		super();
	}
	
	@JsonProperty("data")
	public SearchInfo getSearchInfo() {
		return searchInfo;
	}

    @JsonProperty("data")
    public void setSearchInfo(SearchInfo searchInfo) {
		this.searchInfo = searchInfo;
	}
	
    public static final Creator<SearchInfoData> CREATOR = new Creator<SearchInfoData>() {
        public SearchInfoData createFromParcel(Parcel in) {
            return new SearchInfoData(in);
        }

        public SearchInfoData[] newArray(int size) {
            return new SearchInfoData[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable records the class name ahead of the object's own fields so the reader
		// can find the right CREATOR. A null searchInfo is written as a null marker.
		dest.writeParcelable(this.searchInfo, 0);
	}
	
	private SearchInfoData(Parcel in) {
        // The given class loader is used to resolve the class name that writeParcelable stored.
        this.searchInfo=in.readParcelable(TagInfo.class.getClassLoader());
    }

}
