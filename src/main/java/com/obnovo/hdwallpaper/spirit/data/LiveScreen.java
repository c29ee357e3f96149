/*
 * Describes a live-screen item: a preview string, a type, a nested Complete object, a price and a
 * paid flag, all mapped from JSON. The price starts at 0 when neither JSON nor a parcel sets it.
 * The parcel order is preview, type, complete, paid as an int, then price, and the private
 * constructor reads in that same order.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class LiveScreen implements Parcelable {

    String preview;
    String type;
    Complete complete;
    /**
     * Stays 0 unless JSON or a parcel supplies a value.
     */
    int price = 0;
    boolean paid;

    @JsonProperty("complete")
    public Complete getComplete() {
        return complete;
    }

    @JsonProperty("paid")
    public boolean getPaid() {
        return paid;
    }

    @JsonProperty("preview")
    public String getPreview() {
        return preview;
    }

    @JsonProperty("price")
    public int getPrice() {
        return price;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("complete")
    public void setComplete(Complete complete) {
        this.complete = complete;
    }

    @JsonProperty("paid")
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @JsonProperty("preview")
    public void setPreview(String preview) {
        this.preview = preview;
    }

    @JsonProperty("price")
    public void setPrice(int price) {
        this.price = price;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    public static final Parcelable.Creator<LiveScreen> CREATOR = new Parcelable.Creator<LiveScreen>() {
        public LiveScreen createFromParcel(Parcel source) {
            return new LiveScreen(source);
        }

        public LiveScreen[] newArray(int size) {
            return new LiveScreen[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(preview);
        dest.writeString(type);
        // writeParcelable nests Complete with its class name, or writes a null marker when it is
        // absent. The reader rebuilds it with Complete's class loader.
        dest.writeParcelable(complete, 0);
        // The paid flag is written as 1 or 0 before price. Since both are ints, swapping the order
        // on only one side would silently swap their values.
        dest.writeInt(paid ? 1 : 0);
        dest.writeInt(price);
    }

    public LiveScreen() {
    }

    private LiveScreen(Parcel in) {
        this.preview = in.readString();
        this.type = in.readString();
        this.complete = in.readParcelable(Complete.class.getClassLoader());
        // Only 1 reads back as true, matching the 1 or 0 written for paid.
        this.paid = in.readInt() == 1;
        this.price = in.readInt();
    }
}
