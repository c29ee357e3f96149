/*
 * Holds two URL strings for a live watch, taken from the JSON keys ldw_url and lw_background. They
 * are parcelled as two strings, ldwUrl first, and the private constructor reads them in that
 * order.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class LiveWatchData implements Parcelable {

    String ldwUrl;
    String backgroundUrl;

    @JsonProperty("lw_background")
    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    @JsonProperty("ldw_url")
    public String getLdwUrl() {
        return ldwUrl;
    }

    @JsonProperty("lw_background")
    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    @JsonProperty("ldw_url")
    public void setLdwUrl(String ldwUrl) {
        this.ldwUrl = ldwUrl;
    }

    public static final Parcelable.Creator<LiveWatchData> CREATOR = new Parcelable.Creator<LiveWatchData>() {
        public LiveWatchData createFromParcel(Parcel source) {
            return new LiveWatchData(source);
        }

        public LiveWatchData[] newArray(int size) {
            return new LiveWatchData[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Both values are strings, so a mismatch in order between write and read would swap the
        // two URLs without any error.
        dest.writeString(ldwUrl);
        dest.writeString(backgroundUrl);
    }

    public LiveWatchData() {
    }

    private LiveWatchData(Parcel in) {
        this.ldwUrl = in.readString();
        this.backgroundUrl = in.readString();
    }
}
