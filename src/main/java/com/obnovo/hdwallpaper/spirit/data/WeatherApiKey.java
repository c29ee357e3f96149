/*
 * Wraps one weather API key string. Jackson reads and writes it under the JSON name "api_key"
 * through the getter and setter, and the Parcelable side writes and reads that single string.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class WeatherApiKey implements Parcelable {
    public static final Creator<WeatherApiKey> CREATOR = new Creator<WeatherApiKey>() {
        public WeatherApiKey createFromParcel(Parcel p) {
            return new WeatherApiKey(p);
        }

        public WeatherApiKey[] newArray(int i) {
            return new WeatherApiKey[i];
        }
    };
    String apiKey;

    public WeatherApiKey() {
    }

    /**
     * Reads the one string that writeToParcel writes; a null key comes back as null.
     */
    private WeatherApiKey(Parcel p) {
        this.apiKey = p.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The getter and setter both carry "api_key", so the JSON name does not follow the method
     * names.
     */
    @JsonProperty("api_key")
    public String getWeatherKey() {
        return this.apiKey;
    }

    @JsonProperty("api_key")
    public void setWeatherKey(String key) {
        this.apiKey = key;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(this.apiKey);
    }
}
