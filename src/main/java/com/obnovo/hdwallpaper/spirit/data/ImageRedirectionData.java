/*
 * Holds the settings for image redirection: a default host, a preferred host and a flag saying
 * whether routing is needed. Jackson maps them from the JSON keys default_host, preference_host
 * and need_routing. As a Parcelable, the object writes the flag first as an int, then the two host
 * strings, and the private constructor reads them back in that order.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ImageRedirectionData implements Parcelable {
    String defaultHost;
    String preferenceHost;
    boolean needRouting;

    @JsonProperty("default_host")
    public String getDefaultHost() {
        return defaultHost;
    }

    @JsonProperty("need_routing")
    public boolean getNeedRouting() {
        return needRouting;
    }

    @JsonProperty("preference_host")
    public String getPreferenceHost() {
        return preferenceHost;
    }

    @JsonProperty("default_host")
    public void setDefaultHost(String defaultHost) {
        this.defaultHost = defaultHost;
    }

    @JsonProperty("need_routing")
    public void setNeedRouting(boolean routing) {
        needRouting = routing;
    }

    @JsonProperty("preference_host")
    public void setPreferenceHost(String preferenceHost) {
        this.preferenceHost = preferenceHost;
    }

    public static final Parcelable.Creator<ImageRedirectionData> CREATOR = new Parcelable.Creator<ImageRedirectionData>() {
        public ImageRedirectionData createFromParcel(Parcel source) {
            return new ImageRedirectionData(source);
        }

        public ImageRedirectionData[] newArray(int size) {
            return new ImageRedirectionData[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel int carries the boolean as 1 or 0. The reader treats only 1 as true.
        dest.writeInt(needRouting ? 1 : 0);
        dest.writeString(defaultHost);
        dest.writeString(preferenceHost);
    }

    public ImageRedirectionData() {
    }

    /**
     * The reads follow the write order of flag, default host, preference host. Changing one side
     * without the other would shift every field.
     */
    private ImageRedirectionData(Parcel in) {
        this.needRouting = in.readInt() == 1;
        this.defaultHost = in.readString();
        this.preferenceHost = in.readString();
    }
}
