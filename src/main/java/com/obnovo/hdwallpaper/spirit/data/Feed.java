/*
 * Holds one feed entry (an id, a registration time, a user and a list of backgrounds), bound to
 * JSON keys by Jackson annotations on its accessors and passed between Android components as a
 * Parcelable. Identity rests on the feed id alone, so two instances with the same id are equal
 * even if their other fields differ. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@SuppressWarnings("unused")
public class Feed implements Parcelable {

    /**
     * Serialized under the JSON key feed_id, and the only field used by equals and hashCode.
     */
    String uuid;
    long regDate;
    SimpleUser user;
    List<SimpleBackground> backgrounds;
    // Not read from JSON and not parceled
    int position = 0;

    @JsonIgnore
    public int getPosition() {
        return position;
    }

    @JsonIgnore
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test runs first, so null yields false before any cast.
        if (!(obj instanceof Feed))
            return false;
        if (obj == this)
            return true;

        Feed rhs = (Feed) obj;
        // Two feeds whose ids are both null compare equal, because EqualsBuilder treats two nulls
        // as equal.
        return new EqualsBuilder().append(uuid, rhs.uuid).isEquals();
    }

    @JsonProperty("backgrounds")
    public List<SimpleBackground> getBackgroundsList() {
        return backgrounds;
    }

    @JsonProperty("regdate")
    public long getRegDate() {
        return regDate;
    }

    @JsonProperty("user")
    public SimpleUser getUser() {
        return user;
    }

    @JsonProperty("feed_id")
    public String getUuid() {
        return uuid;
    }

    @Override
    public int hashCode() {
        // Hashes only uuid to stay consistent with equals, so changing uuid after putting the feed
        // in a hash-based collection moves it to a different bucket.
        return new HashCodeBuilder().append(uuid).toHashCode();
    }

    @JsonProperty("backgrounds")
    public void setBackgroundsList(List<SimpleBackground> backgrounds) {
        this.backgrounds = backgrounds;
    }

    @JsonProperty("regdate")
    public void setRegDate(long regDate) {
        this.regDate = regDate;
    }

    @JsonProperty("user")
    public void setUser(SimpleUser user) {
        this.user = user;
    }

    @JsonProperty("feed_id")
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        // A null user is written as a null marker and comes back from readParcelable as null.
        dest.writeParcelable(user, 0);
        // writeValue tags the list and each element with its class name, so readValue needs a
        // class loader that can find SimpleBackground.
        dest.writeValue(backgrounds);
    }

    public Feed() {
    }

    private Feed(Parcel parcel) {
        uuid = parcel.readString();
        user = parcel.readParcelable(SimpleUser.class.getClassLoader());
        // readValue returns Object, so this cast is unchecked and the element type is not
        // verified.
        backgrounds = (List<SimpleBackground>) parcel.readValue(SimpleBackground.class.getClassLoader());
    }

    public static final Creator<Feed> CREATOR = new Creator<Feed>() {

        @Override
        public Feed createFromParcel(Parcel source) {
            return new Feed(source);
        }

        @Override
        public Feed[] newArray(int size) {
            return new Feed[size];
        }
    };
}
