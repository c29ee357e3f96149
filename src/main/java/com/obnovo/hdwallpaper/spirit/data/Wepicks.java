/*
 * Holds a titled list of Wepick entries, mapped from the JSON keys "title" and "data". The
 * Parcelable side writes the title and then the list with writeValue, and reads them back in the
 * same order, using Wepick's class loader to rebuild the elements.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Wepicks implements Parcelable {

    public static final Creator<Wepicks> CREATOR = new Creator<Wepicks>() {
        public Wepicks createFromParcel(Parcel p) {
            return new Wepicks(p);
        }

        public Wepicks[] newArray(int i) {
            return new Wepicks[i];
        }
    };

    String title;

    List<Wepick> wepickList;

    public Wepicks() {
    }

    private Wepicks(Parcel p) {
        this.title = p.readString();
        // The unchecked cast relies on writeToParcel having written a list of Wepick; Wepick's
        // class loader lets readValue resolve its CREATOR.
        this.wepickList = (List<Wepick>) p.readValue(Wepick.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @JsonProperty("title")
    public String getTitle() {
        return this.title;
    }

    @JsonProperty("data")
    public List<Wepick> getWepickList() {
        return this.wepickList;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("data")
    public void setWepickList(List<Wepick> list) {
        this.wepickList = list;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(this.title);
        // Written after the title to match the read order in the Parcel constructor.
        p.writeValue(this.wepickList);
    }

}
