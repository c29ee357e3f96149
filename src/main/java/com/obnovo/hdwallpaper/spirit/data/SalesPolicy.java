/*
 * Describes how an item is sold: a license name, a price string, a content URL and a purchased
 * flag, mapped to JSON keys by Jackson and parcelled for passing between components. Three license
 * names pair with the integer codes 1 to 3, and nameFromCode and codeFromName convert between the
 * two forms. toJson emits only license and price, so the content URL and the purchased flag appear
 * in Jackson output and in parcels but not in that object.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

public final class SalesPolicy implements Parcelable {

	String license;
	String price;
	String contentUrl;
	boolean purchased;

    public SalesPolicy() {
    	super();
	}
	
	public static final String LICENSE_GALLERY = "GALLERY";
	public static final String LICENSE_DOWNLOAD = "DWNLD";
	public static final String LICENSE_WEB = "WEB";
	
	/**
	 * Each code pairs with one name above, and nameFromCode and codeFromName depend on this
	 * pairing.
	 */
	public static final int LICENSE_GALLERY_CODE = 1;
	public static final int LICENSE_DOWNLOAD_CODE = 2;
	public static final int LICENSE_WEB_CODE = 3;
	
	@JsonIgnore
	public static String nameFromCode(int licenseCode) {
		String name = null;
		// Any code outside 1 to 3 falls through and returns null; for example, 2 gives "DWNLD" and
		// 0 gives null.
		switch (licenseCode) {
		case LICENSE_GALLERY_CODE:
			name = LICENSE_GALLERY;
			break;
		case LICENSE_DOWNLOAD_CODE:
			name = LICENSE_DOWNLOAD;
			break;
		case LICENSE_WEB_CODE:
			name = LICENSE_WEB;
			break;
		}
		return name;
	}
	
	@JsonIgnore
	public static int codeFromName(String name) {
		// Unknown names keep -1. The name must be non-null, because switching on a null String
		// throws NullPointerException. Matching is exact and case-sensitive, so "gallery" returns
		// -1.
		int code = -1;
		switch (name) {
		case LICENSE_GALLERY:
			code = LICENSE_GALLERY_CODE;
			break;
		case LICENSE_DOWNLOAD:
			code = LICENSE_DOWNLOAD_CODE;
			break;
		case LICENSE_WEB:
			code = LICENSE_WEB_CODE;
			break;
		}
		
		return code;
	}

	@JsonIgnore
    public JSONObject toJson() {
    	// An empty license or price is left out instead of being written as an empty string. An
    	// exception during put makes the method return null.
    	JSONObject json = new JSONObject();
    	try {
    		if (!TextUtils.isEmpty(license)) {
    			json.put("license", license);
    		}
    		if (!TextUtils.isEmpty(price)) {
    			json.put("price", price);
    		}
    	} catch (Exception ex) {
    		json = null;
    	}
    	return json;
    }

	@JsonProperty("content_url")
	public String getContentUrl() {
		return contentUrl;
	}

	@JsonProperty("license")
	public String getLicense() {
		return license;
	}
	
	@JsonProperty("price")
	public String getPrice() {
		return price;
	}

	@JsonProperty("purchased")
	public boolean isPurchased() {
		return purchased;
	}

	@JsonProperty("content_url")
	public void setContentUrl(String content_url) {
		this.contentUrl = content_url;
	}
	
	@JsonProperty("license")
    public void setLicense(String license) {
		this.license = license;
	}
	
	@JsonProperty("price")
    public void setPrice(String price) {
		this.price = price;
	}
	
	@JsonProperty("purchased")
    public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}
	
    public static final Creator<SalesPolicy> CREATOR = new Creator<SalesPolicy>() {
        public SalesPolicy createFromParcel(Parcel in) {
            return new SalesPolicy(in);
        }

        public SalesPolicy[] newArray(int size) {
            return new SalesPolicy[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.license);
		dest.writeString(this.price);
		dest.writeString(contentUrl);
        // The boolean travels as 1 or 0, and the constructor treats only 1 as true.
        dest.writeInt(purchased?1:0);
	}
	
	private SalesPolicy(Parcel in) {
        // Reads the fields in the exact order writeToParcel wrote them: license, price, content
        // URL, purchased.
        this.license=in.readString();
        this.price=in.readString();
        this.contentUrl=in.readString();
        this.purchased=(in.readInt()==1);
    }

}
