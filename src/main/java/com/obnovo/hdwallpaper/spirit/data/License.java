/*
 * Holds a license's type and link, bound to the JSON keys type and link, and parcelled as two
 * strings in that order.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class License implements Parcelable {

    String type;
    String link;

    @JsonProperty("link")
    public String getLink() {
        return link;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("link")
    public void setLink(String link) {
        this.link = link;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    public static final Parcelable.Creator<License> CREATOR = new Parcelable.Creator<License>() {
        public License createFromParcel(Parcel source) {
            return new License(source);
        }

        public License[] newArray(int size) {
            return new License[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Writes type before link. The private Parcel constructor reads them in the same order, so the
     * two must change together.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(link);
    }

    /**
     * This public no-argument constructor lets Jackson build the object before it calls the
     * annotated setters.
     */
    public License() {
    }

    private License(Parcel in) {
        this.type = in.readString();
        this.link = in.readString();
    }
}
