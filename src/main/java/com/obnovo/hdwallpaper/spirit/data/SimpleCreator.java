/*
 * A short creator profile of name, username, thumbnail and avatar URL, filled from JSON by Jackson
 * and parcelled as four strings. The avatar arrives as a nested object, and setAvatar keeps only
 * its "url" entry. getAvatarUrl is excluded from Jackson, so serializing produces no avatar key.
 * Equality and hash code depend on name only.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SimpleCreator implements Parcelable {

    String name;
    String thumbnail;
    String avatarUrl;
    String username;
    
    public SimpleCreator() {
		super();
	}
	
	@JsonIgnore
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SimpleCreator)) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        SimpleCreator other = (SimpleCreator) obj;

        // Creators with the same name are equal even when their usernames differ, and two null
        // names are equal.
        return new EqualsBuilder().append(name, other.name).isEquals();
    }

    @JsonProperty("name")
	public String getName() {
		return name;
	}

    @JsonProperty("thumbnail")
	public String getThumbnail() {
		return thumbnail;
	}

    @JsonProperty("username")
	public String getUsername() {
		return username;
	}

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(name).toHashCode();
    }
    
	@JsonProperty("avatar")
	public void setAvatar(Map<String, String> map) {
		// map must be non-null, and a nested object without "url" leaves avatarUrl null. For
		// {"url":"a.png"}, avatarUrl becomes "a.png".
		this.avatarUrl = map.get("url");
	}

    @JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

    @JsonProperty("thumbnail")
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

    @JsonProperty("username")
	public void setUsername(String username) {
		this.username = username;
	}


    public static final Creator<SimpleCreator> CREATOR = new Creator<SimpleCreator>() {
        public SimpleCreator createFromParcel(Parcel in) {
            return new SimpleCreator(in);
        }

        public SimpleCreator[] newArray(int size) {
            return new SimpleCreator[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order name, username, avatar URL, thumbnail differs from the field declaration
		// order, and the constructor follows this write order.
		dest.writeString(name);
        dest.writeString(username);
        dest.writeString(avatarUrl);
        dest.writeString(thumbnail);
	}
	
	/**
	 * Protected so that subclasses can call it; it reads the strings in the order writeToParcel
	 * wrote them.
	 */
	protected SimpleCreator(Parcel in) {
		name=in.readString();
		username=in.readString();
		avatarUrl=in.readString();
		thumbnail=in.readString();
    }

}
