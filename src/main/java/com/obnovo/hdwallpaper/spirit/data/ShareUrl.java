/*
 * Holds a short ID and a URL used for sharing, bound to the JSON keys "short_id" and "url", and
 * parcelled as two strings.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ShareUrl implements Parcelable {

	 	/**
	 	 * Exposed through getId and setId under the JSON key "short_id" instead of under its own
	 	 * field name.
	 	 */
	 	String shortId;
	    String url;

	    public ShareUrl() {
			super();
		}
		
		@JsonProperty("short_id")
		public String getId() {
			return shortId;
		}

		@JsonProperty("url")
		public String getUrl() {
			return url;
		}
		
		@JsonProperty("short_id")
		public void setId(String shortId) {
			this.shortId = shortId;
		}
		
		@JsonProperty("url")
		public void setUrl(String url) {
			this.url = url;
		}
		
	    public static final Creator<ShareUrl> CREATOR = new Creator<ShareUrl>() {
	        public ShareUrl createFromParcel(Parcel in) {
	            return new ShareUrl(in);
	        }

	        public ShareUrl[] newArray(int size) {
	            return new ShareUrl[size];
	        }
	    };

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The short ID is written before the URL, and the constructor reads them back in that
			// order; either may be null.
			dest.writeString(this.shortId);
			dest.writeString(this.url);
		}
		
		private ShareUrl(Parcel in) {
	        this.shortId=in.readString();
	        this.url=in.readString();
	    }
}
