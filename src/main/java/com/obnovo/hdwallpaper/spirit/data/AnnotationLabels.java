/*
 * Carries a list of label strings from the JSON key "data" and a flag from the key "exists", and
 * moves both through parcels. The list setter is named setLabelTags, so Jackson binds "data" to it
 * through the annotation and not through the method name. In the parcel the list comes first, then
 * the flag as an int.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public final class AnnotationLabels implements Parcelable{


    List<String> labels;
    boolean existsSameImage;

    @JsonProperty("data")
    public List<String> getLabels() {
        return labels;
    }

    @JsonProperty("exists")
    public boolean isExistsSameImage() {
        return existsSameImage;
    }

    @JsonProperty("exists")
    public void setExistsSameImage(boolean existsSameImage) {
        this.existsSameImage = existsSameImage;
    }

    @JsonProperty("data")
    public void setLabelTags(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.labels);
        // The flag is written as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(this.existsSameImage ? 1 : 0);
    }

    public AnnotationLabels() {
    }

    private AnnotationLabels(Parcel in) {
        this.labels = in.createStringArrayList();
        this.existsSameImage = in.readInt() == 1;
    }

    public static final Parcelable.Creator<AnnotationLabels> CREATOR = new Parcelable.Creator<AnnotationLabels>() {
        public AnnotationLabels createFromParcel(Parcel source) {
            return new AnnotationLabels(source);
        }

        public AnnotationLabels[] newArray(int size) {
            return new AnnotationLabels[size];
        }
    };
}
