/*
 * Holds one page of Wepick themes plus the URL of the next page, mapped from the JSON keys "next"
 * and "data". The list is parcelled with writeValue and read back with readValue using
 * WepickTheme's class loader, so each element is restored as a WepickTheme through its CREATOR.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class WepickThemes implements Parcelable {
    public static final Parcelable.Creator<WepickThemes> CREATOR = new Parcelable.Creator<WepickThemes>() {
        public WepickThemes createFromParcel(Parcel p) {
            return new WepickThemes(p);
        }

        public WepickThemes[] newArray(int i) {
            return new WepickThemes[i];
        }
    };
    /**
     * URL of the following page as given in the response; it is stored as-is and may be null.
     */
    String nextUrl;
    List<WepickTheme> wepickThemes;

    public WepickThemes() {
    }

    private WepickThemes(Parcel p) {
        this.nextUrl = p.readString();
        // The WepickTheme class loader lets readValue resolve the Parcelable elements; the
        // unchecked cast assumes the list was written by writeToParcel.
        this.wepickThemes = (List<WepickTheme>) p.readValue(WepickTheme.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @JsonProperty("next")
    public String getNextUrl() {
        return this.nextUrl;
    }

    @JsonProperty("data")
    public List<WepickTheme> getWepickThemeList() {
        return this.wepickThemes;
    }

    @JsonProperty("next")
    public void setNextUrl(String url) {
        this.nextUrl = url;
    }

    @JsonProperty("data")
    public void setWepickThemeList(List<WepickTheme> themeList) {
        this.wepickThemes = themeList;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(this.nextUrl);
        // writeValue accepts a null list as well as a populated one, and readValue mirrors either
        // case.
        p.writeValue(this.wepickThemes);
    }
}
