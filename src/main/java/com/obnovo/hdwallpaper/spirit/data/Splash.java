/*
 * A splash entry with an object ID, a creator name, a cover URL and a type string, bound to JSON
 * by Jackson and parcelled as four strings. isGallery and isImage test the type against "gallery"
 * and "image", so a type matching neither makes both return false.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class Splash implements Parcelable {

    String id;
    String name;
    String coverUrl;
    String type;

    public Splash() {
    	super();
	}
	
	@JsonIgnore
    public boolean isGallery(){
		// Requires type to be non-null. The comparison is exact and case-sensitive, so "Gallery"
		// gives false.
		return type.equals("gallery");
	}
	
	@JsonIgnore
	public boolean isImage(){
		return type.equals("image");
	}

    @JsonProperty("cover")
	public String getCoverUrl() {
		return coverUrl;
	}

    @JsonProperty("object_id")
	public String getId() {
		return id;
	}

    /**
     * Shares the JSON key "creator_name" with setName.
     */
    @JsonProperty("creator_name")
	public String getNmae() {
		return name;
	}

    @JsonProperty("type")
	public String getType() {
		return type;
	}
    
    @JsonProperty("cover")
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
    
    @JsonProperty("object_id")
	public void setId(String id) {
		this.id = id;
	}
    
    @JsonProperty("creator_name")
	public void setName(String name) {
		this.name = name;
	}
    
    @JsonProperty("type")
	public void setType(String type) {
		this.type = type;
	}
    
    public static final Creator<Splash> CREATOR = new Creator<Splash>() {
        public Splash createFromParcel(Parcel in) {
            return new Splash(in);
        }

        public Splash[] newArray(int size) {
            return new Splash[size];
        }
    };
    
    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Type is written first and read first; the rest, in the order ID, name, cover, must match
		// the constructor.
		dest.writeString(this.type);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(coverUrl);
	}
	
	private Splash(Parcel in) {
        this.type=in.readString();
        this.id=in.readString();
        this.name=in.readString();
        this.coverUrl=in.readString();
    }
	
}
