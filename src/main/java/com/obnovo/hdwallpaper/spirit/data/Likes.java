/*
 * Holds one page of Like entries under the JSON key data, plus the next-page URL under next. The
 * URL is parcelled as a string and the list through the generic writeValue and readValue pair,
 * which also records type tags.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Likes implements Parcelable {

    String nextUrl;
    List<Like> likeList;

    @JsonProperty("data")
    public List<Like> getLikeList() {
        return likeList;
    }

    @JsonProperty("next")
    public String getNextUrl() {
        return nextUrl;
    }

    @JsonProperty("data")
    public void setLikeList(List<Like> like) {
        this.likeList = like;
    }

    @JsonProperty("next")
    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public static final Parcelable.Creator<Likes> CREATOR = new Parcelable.Creator<Likes>() {
        public Likes createFromParcel(Parcel source) {
            return new Likes(source);
        }

        public Likes[] newArray(int size) {
            return new Likes[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nextUrl);
        // writeValue records a type marker for the list and then writes each Like as a Parcelable
        // with its class name. A null list is written as a null marker.
        dest.writeValue(likeList);
    }

    public Likes() {
    }

    private Likes(Parcel in) {
        this.nextUrl = in.readString();
        // readValue needs a class loader that can find Like to rebuild the elements. The cast is
        // unchecked, so the list contents are not verified here.
        this.likeList = (List<Like>) in.readValue(Like.class.getClassLoader());
    }

}
