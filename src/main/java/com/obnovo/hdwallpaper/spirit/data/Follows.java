/*
 * Holds one page of followed users from JSON: a data list of SimpleUser, a next URL and a
 * total_count. Unlike the feed and gallery lists, it parcels the list with typed-list calls, which
 * write no per-element class names and rely on SimpleUser.CREATOR when reading.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@SuppressWarnings("unused")
public final class Follows implements Parcelable {

    List<SimpleUser> follows;
    String nextUrl;
    int totalCount;

    @JsonProperty("data")
    public List<SimpleUser> getFollowsList() {
        return follows;
    }

    @JsonProperty("next")
    public String getNextUrl() {
        return nextUrl;
    }

    @JsonProperty("total_count")
    public int getTotalCount() {
        return totalCount;
    }

    @JsonProperty("data")
    public void setFollowsList(List<SimpleUser> follows) {
        this.follows = follows;
    }

    @JsonProperty("next")
    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    @JsonProperty("total_count")
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public Follows() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nextUrl);
        // writeTypedList writes the count, or -1 for a null list, then each element, and
        // createTypedArrayList turns -1 back into null, so a null list round-trips as null.
        dest.writeTypedList(follows);
        dest.writeInt(totalCount);
    }

    /**
     * Public, so other code can build an instance straight from a parcel, but the fields must
     * still be read in write order.
     */
    public Follows(Parcel in) {
        nextUrl = in.readString();
        follows = in.createTypedArrayList(SimpleUser.CREATOR);
        // totalCount is read last because it was written last, and reordering either side corrupts
        // every field after the change.
        totalCount = in.readInt();
    }

    public static final Creator<Follows> CREATOR = new Creator<Follows>() {
        public Follows createFromParcel(Parcel in) {
            return new Follows(in);
        }

        public Follows[] newArray(int size) {
            return new Follows[size];
        }
    };
}
