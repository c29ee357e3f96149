/*
 * Envelope for a single-gallery response, in which the JSON data key maps to one Gallery.
 * Parceling delegates entirely to that Gallery through writeParcelable and readParcelable.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("unused")
public final class GalleryData implements Parcelable {

    Gallery gallery;

    @JsonProperty("data")
    public Gallery getGallery() {
        return gallery;
    }

    @JsonProperty("data")
    public void setGallery(Gallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records Gallery's class name ahead of its fields, or a null marker for a
        // null gallery, and the constructor resolves that name with Gallery's class loader.
        dest.writeParcelable(gallery, 0);
    }

    public GalleryData() {
    }

    private GalleryData(Parcel parcel) {
        gallery = parcel.readParcelable(Gallery.class.getClassLoader());
    }

    public static final Creator<GalleryData> CREATOR = new Creator<GalleryData>() {
        @Override
        public GalleryData createFromParcel(Parcel source) {
            return new GalleryData(source);
        }

        @Override
        public GalleryData[] newArray(int size) {
            return new GalleryData[size];
        }
    };
}
