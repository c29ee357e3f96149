/*
 * Holds a category listing: Jackson maps the "headers" array to Header objects and the "data"
 * array to Category objects. For Parcel transport both lists go through writeValue/readValue,
 * headers first and then categories, and the private constructor reads them back in that same
 * order. Either list may be null.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Categories implements Parcelable {
    public static final Creator<Categories> CREATOR = new Creator<Categories>() {
        @Override
        public Categories createFromParcel(Parcel source) {
            return new Categories(source);
        }

        @Override
        public Categories[] newArray(final int size) {
            return new Categories[size];
        }
    };

    List<Header> headers;
    List<Category> categories;

    public Categories() {
    }

    private Categories(final Parcel source) {
        // Each list is read with its own element class's loader so readValue can rebuild the
        // Parcelable elements inside it.
        headers = (List<Header>) source.readValue(Header.class.getClassLoader());
        categories = (List<Category>) source.readValue(Category.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @JsonProperty("data")
    public List<Category> getCategoriesList() {
        return categories;
    }

    @JsonProperty("headers")
    public List<Header> getHeadersList() {
        return headers;
    }

    @JsonProperty("data")
    public void setCategoriesList(final List<Category> categories) {
        this.categories = categories;
    }

    @JsonProperty("headers")
    public void setHeadersList(final List<Header> headers) {
        this.headers = headers;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeValue(headers);
        dest.writeValue(categories);
    }
}
