/*
 * Holds one page of likers: the list under the JSON key data and the URL of the next page under
 * next. The parcel holds the URL first, then the list as a typed list that is rebuilt through
 * Liker.CREATOR.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public final class Likeres implements Parcelable {

    String nextUrl;
    List<Liker> likerlist;

    @JsonProperty("data")
    public List<Liker> getLikerlist() {
        return likerlist;
    }

    @JsonProperty("next")
    public String getNextUrl() {
        return nextUrl;
    }

    @JsonProperty("data")
    public void setLikerlist(List<Liker> likerlist) {
        this.likerlist = likerlist;
    }

    @JsonProperty("next")
    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public static final Parcelable.Creator<Likeres> CREATOR = new Parcelable.Creator<Likeres>() {
        public Likeres createFromParcel(Parcel source) {
            return new Likeres(source);
        }

        public Likeres[] newArray(int size) {
            return new Likeres[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nextUrl);
        // writeTypedList writes each Liker through its own writeToParcel without a class tag. A
        // null list is written as a -1 count, and createTypedArrayList turns that back into null.
        dest.writeTypedList(likerlist);
    }

    public Likeres() {
    }

    private Likeres(Parcel in) {
        this.nextUrl = in.readString();
        // Elements are rebuilt with Liker.CREATOR, so every entry must have been written as a
        // Liker.
        this.likerlist = in.createTypedArrayList(Liker.CREATOR);
    }
}
