/*
 * A compact user profile of name, username, avatar URL, an update-action string and a
 * message-receivable flag, exchanged with JSON through Jackson and parcelled for passing between
 * components. The avatar is stored as a flat URL but read from and written to JSON as a nested
 * object whose key is "url". Equality and hash code use username alone. fromUser builds one from a
 * User by copying the name, username, avatar URL and message flag.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.commons.utils.ParcelUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SimpleUser implements Parcelable {

    String name;
    String avatarUrl;
    String username;
    String updateAction;
    boolean msgReceivable;
    
    public SimpleUser() {
		super();
	}
	
	@JsonIgnore
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SimpleUser)) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        SimpleUser other = (SimpleUser) obj;

        // Users with the same username are equal regardless of name or avatar, and two null
        // usernames are equal.
        return new EqualsBuilder().append(username, other.username).isEquals();
    }

	@JsonProperty("avatar")
	public Map<String,String> getAvatar() {
    	// A new map is built on each call, so the JSON output is {"avatar":{"url":...}} even when
    	// the URL is null.
    	Map<String,String> avatar = new HashMap<String,String>();
    	avatar.put("url", avatarUrl);
		return avatar;
	}

    @JsonProperty("msg_receivable")
	public boolean getMsgreceivable() {
		return msgReceivable;
	}

    @JsonProperty("name")
	public String getName() {
		return name;
	}

    @JsonProperty("updated_action")
	public String getUpdateAction() {
		return updateAction;
	}

    @JsonProperty("username")
	public String getUsername() {
		return username;
	}

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(username).toHashCode();
    }

	@JsonProperty("avatar")
	public void setAvatar(Map<String, String> map) {
		// Keeps only the "url" entry of the incoming object. map must be non-null, and a missing
		// key sets avatarUrl to null.
		this.avatarUrl = map.get("url");
	}

    @JsonProperty("msg_receivable")
	public void setMsgreceivable(boolean msgReceivable) {
		this.msgReceivable = msgReceivable;
	}

    @JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

    @JsonProperty("updated_action")
	public void setUpdateAction(String updateAction) {
		this.updateAction = updateAction;
	}

    @JsonProperty("username")
	public void setUsername(String username) {
		this.username = username;
	}


    public static final Creator<SimpleUser> CREATOR = new Creator<SimpleUser>() {
        public SimpleUser createFromParcel(Parcel in) {
            return new SimpleUser(in);
        }

        public SimpleUser[] newArray(int size) {
            return new SimpleUser[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
        dest.writeString(avatarUrl);
        dest.writeString(username);
        dest.writeString(updateAction);
        // The flag goes through ParcelUtils, so the constructor must use the matching readBoolean
        // at the same position.
        ParcelUtils.writeBoolean(dest, msgReceivable);
	}
	
	protected SimpleUser(Parcel in) {
		name=in.readString();
		avatarUrl=in.readString();
	    username=in.readString();
	    updateAction=in.readString();
	    this.msgReceivable=ParcelUtils.readBoolean(in);
    }
	
	/**
	 * Excluded from Jackson, like getAvatarUrl, so that JSON sees the avatar only as the nested
	 * "avatar" object.
	 */
	@JsonIgnore
	public void setAvatarUrl(String url) {
		this.avatarUrl=url;
	}
	
	@JsonIgnore
    public static SimpleUser fromUser(User user) {
        SimpleUser simpleUser = new SimpleUser();
        // updateAction is not copied and stays null. user.getAvatar() must be non-null, because
        // its URL is read without a check.
        simpleUser.setName(user.getName());
        simpleUser.setUsername(user.getUsername());
        simpleUser.setAvatarUrl(user.getAvatar().getUrl());
        simpleUser.setMsgreceivable(user.getIsMsgReceivable());
        return simpleUser;
    }
}
