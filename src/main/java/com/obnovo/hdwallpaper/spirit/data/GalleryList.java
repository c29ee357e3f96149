/*
 * One page of galleries from a list response: data becomes a list of Gallery and next becomes a
 * URL string. The parcel carries nextUrl first and then the list, and the private constructor
 * reads them back in that order.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@SuppressWarnings("unused")
public class GalleryList implements Parcelable {

    List<Gallery> galleries;
    String nextUrl;

    @JsonProperty("data")
    public List<Gallery> getGalleries() {
        return galleries;
    }

    @JsonProperty("next")
    public String getNextUrl() {
        return nextUrl;
    }

    @JsonProperty("data")
    public void setGalleries(List<Gallery> galleries) {
        this.galleries = galleries;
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
        // writeValue stores the list with each element's class name, unlike the typed lists inside
        // Gallery, and each element is then written through its own writeToParcel.
        dest.writeValue(galleries);
    }

    public GalleryList() {
    }

    private GalleryList(Parcel parcel) {
        nextUrl = parcel.readString();
        // Gallery's class loader lets readValue find Gallery.CREATOR for each element, and the
        // result is cast without checking the element types.
        galleries = (List<Gallery>) parcel.readValue(Gallery.class.getClassLoader());
    }

    public static final Creator<GalleryList> CREATOR = new Creator<GalleryList>() {

        @Override
        public GalleryList createFromParcel(Parcel source) {
            return new GalleryList(source);
        }

        @Override
        public GalleryList[] newArray(int size) {
            return new GalleryList[size];
        }
    };
}
