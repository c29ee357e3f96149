/*
 * Represents one liked item by its id, along with an updated_action string from JSON. equals and
 * hashCode look only at id, so two Likes with the same id but different actions count as equal and
 * collapse to one entry in a set. Only the id goes into a parcel.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public final class Like implements Parcelable {

    private String id;
    private String updateAction;

    @Override
    public boolean equals(final Object another) {
        // The instanceof test rejects null and other types before the identity check runs.
        if (!(another instanceof Like)) {
            return false;
        }
        if (another == this) {
            return true;
        }

        final Like other = (Like) another;

        // EqualsBuilder compares the ids null-safely, so two Likes that both have a null id are
        // equal.
        return new EqualsBuilder().append(id, other.id).isEquals();
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("updated_action")
    public String getUpdateAction() {
        return updateAction;
    }

    @Override
    public int hashCode() {
        // Hashes only id, which keeps hashCode consistent with equals.
        return new HashCodeBuilder().append(id).toHashCode();
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("updated_action")
    public void setUpdateAction(String updateAction) {
        this.updateAction = updateAction;
    }

    public static final Parcelable.Creator<Like> CREATOR = new Parcelable.Creator<Like>() {
        public Like createFromParcel(Parcel source) {
            return new Like(source);
        }

        public Like[] newArray(int size) {
            return new Like[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Only id is written, so a Like rebuilt from a parcel has a null updateAction.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    public Like() {
    }

    public Like(String wallpaperHash) {
        // The wallpaper hash becomes the id, which then drives equality.
        this.id = wallpaperHash;
    }

    private Like(Parcel in) {
        this.id = in.readString();
    }
}
