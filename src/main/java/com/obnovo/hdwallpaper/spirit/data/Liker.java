/*
 * Extends SimpleUser with a registration timestamp, mapped from the JSON key regdate, plus a
 * display string formatted from it on first request. When parcelled, SimpleUser's fields are
 * written first through super, then the timestamp. The Parcel constructor reads them back in the
 * same order.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.commons.utils.DateTimeUtils;

public class Liker extends SimpleUser {

    long regDate;

    /**
     * Caches the formatted text. It stays null until getFormattedRegDate first runs, and
     * setRegDate does not reset it.
     */
    String formattedRegDate;

    @JsonIgnore
    public String getFormattedRegDate() {
        if (formattedRegDate == null) {
            // Formats only when the cache is empty, so DateTimeUtils runs at most once per
            // instance.
            formattedRegDate = DateTimeUtils.formatDate(regDate);
        }

        return formattedRegDate;
    }

    @JsonProperty("regdate")
    public long getRegDate() {
        return regDate;
    }

    @JsonProperty("regdate")
    public void setRegDate(long regDate) {
        this.regDate = regDate;
    }

    public static final Parcelable.Creator<Liker> CREATOR = new Parcelable.Creator<Liker>() {
        public Liker createFromParcel(Parcel source) {
            return new Liker(source);
        }

        public Liker[] newArray(int size) {
            return new Liker[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first so that the Parcel constructor's super(in) call consumes
        // exactly them before regDate is read.
        super.writeToParcel(dest, flags);
        dest.writeLong(regDate);
    }

    public Liker() {
    }

    public Liker(Parcel in) {
        super(in);
        this.regDate = in.readLong();
    }
}
