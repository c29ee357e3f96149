/*
 * Holds one Wepick entry, filled by Jackson from the JSON keys wp_id, item_id, vote_score and
 * image, and passed between components as a Parcelable. Equality and hash code depend only on
 * pickId, so entries compare the same whatever their score or image. A display string for the vote
 * score is built on demand and cached.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.commons.utils.StringUtils;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Wepick implements Parcelable {

    public static final Creator<Wepick> CREATOR = new Creator<Wepick>() {
        public Wepick createFromParcel(Parcel p) {
            return new Wepick(p);
        }

        public Wepick[] newArray(int i) {
            return new Wepick[i];
        }
    };

    String pickId;

    String itemId;

    int voteScore;

    Background background;

    /**
     * Cache for getFormattedScore; it is not parcelled, so an unparcelled copy builds it again on
     * first use.
     */
    String formattedScore;

    public Wepick() {
    }

    private Wepick(Parcel p) {
        this.pickId = p.readString();
        this.itemId = p.readString();
        this.voteScore = p.readInt();
        // Background is read with its own class loader, matching the writeParcelable call in
        // writeToParcel.
        this.background = p.readParcelable(Background.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Formats voteScore through StringUtils.formatNumber on the first call only; later calls
     * return the cached string, even if setVoteScore has changed the score since then.
     */
    @JsonIgnore
    public String getFormattedScore() {
        if (formattedScore == null) {
            formattedScore = StringUtils.formatNumber(voteScore);
        }
        return formattedScore;
    }

    /**
     * Only pickId is compared, so two instances that both have a null pickId count as equal.
     */
    @Override
    public boolean equals(Object p) {
        if (!(p instanceof Wepick)) {
            return false;
        }
        if (p == this) {
            return true;
        }
        Wepick other = (Wepick) p;
        return new EqualsBuilder().append(pickId, other.pickId).isEquals();
    }

    @JsonProperty("image")
    public Background getBackground() {
        return background;
    }

    @JsonProperty("wp_id")
    public String getId() {
        return pickId;
    }

    @JsonProperty("item_id")
    public String getItemId() {
        return itemId;
    }

    @JsonProperty("vote_score")
    public int getVoteScore() {
        return voteScore;
    }

    /**
     * Hashes pickId alone, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(pickId).toHashCode();
    }

    @JsonProperty("image")
    public void setBackground(Background p) {
        this.background = p;
    }

    @JsonProperty("wp_id")
    public void setId(String pickId) {
        this.pickId = pickId;
    }

    @JsonProperty("item_id")
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @JsonProperty("vote_score")
    public void setVoteScore(int voteScore) {
        this.voteScore = voteScore;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them: pickId, itemId, voteScore,
     * then background.
     */
    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(this.pickId);
        p.writeString(this.itemId);
        p.writeInt(this.voteScore);
        p.writeParcelable(this.background, 0);
    }
}
