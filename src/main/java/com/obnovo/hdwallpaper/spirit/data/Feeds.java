/*
 * Wraps one page of feed results: the JSON data array becomes a list of Feed and the next key
 * becomes a URL string. Parceling writes nextUrl and then the list, and the private constructor
 * reads them back in the same order.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@SuppressWarnings("unused")
public class Feeds implements Parcelable {

    List<Feed> feeds;
    String nextUrl;

    @JsonProperty("data")
    public List<Feed> getFeedList() {
        return feeds;
    }

    @JsonProperty("next")
    public String getNextUrl() {
        return nextUrl;
    }

    @JsonProperty("data")
    public void setFeedList(List<Feed> feeds) {
        this.feeds = feeds;
    }

    @JsonProperty("next")
    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nextUrl);
        // writeValue tags the list and each Feed by class name, and the constructor reads it back
        // with Feed's class loader so each element can be rebuilt through Feed.CREATOR.
        dest.writeValue(feeds);
    }

    public Feeds() {
    }

    private Feeds(Parcel parcel) {
        nextUrl = parcel.readString();
        feeds = (List<Feed>) parcel.readValue(Feed.class.getClassLoader());
    }

    public static final Creator<Feeds> CREATOR = new Creator<Feeds>() {

        @Override
        public Feeds createFromParcel(Parcel source) {
            return new Feeds(source);
        }

        @Override
        public Feeds[] newArray(int size) {
            return new Feeds[size];
        }
    };
}
