/*
 * Holds a preview URL, a method string and a flag from the JSON key uses_weather. The flag's
 * accessors are named getisWeather and setisWeather, but their annotations bind them to
 * uses_weather, so JSON mapping does not depend on those names. The parcel holds url, method, then
 * the flag as an int.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class LiveWatchPreview implements Parcelable {

    String url;
    String method;
    /**
     * Stays false when the JSON has no uses_weather key.
     */
    boolean usesWeather = false;

    @JsonProperty("method")
    public String getMethod() {
        return method;
    }

    @JsonProperty("url")
    public String getUrl() {
        return url;
    }

    @JsonProperty("uses_weather")
    public boolean getisWeather() {
        return usesWeather;
    }

    @JsonProperty("method")
    public void setMethod(String method) {
        this.method = method;
    }

    @JsonProperty("url")
    public void setUrl(String url) {
        this.url = url;
    }

    @JsonProperty("uses_weather")
    public void setisWeather(boolean usesWeather) {
        this.usesWeather = usesWeather;
    }

    public static final Parcelable.Creator<LiveWatchPreview> CREATOR = new Parcelable.Creator<LiveWatchPreview>() {
        public LiveWatchPreview createFromParcel(Parcel source) {
            return new LiveWatchPreview(source);
        }

        public LiveWatchPreview[] newArray(int size) {
            return new LiveWatchPreview[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(method);
        // The flag is written as 1 or 0. The constructor treats only 1 as true.
        dest.writeInt(usesWeather ? 1 : 0);
    }

    public LiveWatchPreview() {
    }

    private LiveWatchPreview(Parcel in) {
        this.url = in.readString();
        this.method = in.readString();
        // Reads the fields in the same order writeToParcel wrote them: url, method, flag.
        this.usesWeather = in.readInt() == 1;
    }
}
