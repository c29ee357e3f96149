/*
 * Describes one Wepick theme: its id, images, title, type, counters and four timestamps. Jackson
 * fills it from the JSON keys named on the getters and setters, and the same twelve fields are
 * parcelled in a fixed order. Timestamps are read as epoch milliseconds: daysUntil subtracts
 * System.currentTimeMillis from them and getDateRange wraps them in Date. Equality and hash code
 * depend on themeId alone.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.commons.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class WepickTheme implements Parcelable {

    public static final Creator<WepickTheme> CREATOR = new Creator<WepickTheme>() {
        public WepickTheme createFromParcel(Parcel p) {
            return new WepickTheme(p);
        }

        public WepickTheme[] newArray(int i) {
            return new WepickTheme[i];
        }
    };

    String themeId;

    String thumbUrl;

    String previewUrl;

    String title;

    String type;

    /**
     * totalPicks, pendingCount and totalUploads are plain counts; pendingCount has no JSON
     * accessor here, so it only carries a value across a Parcel.
     */
    int totalPicks;

    int pendingCount;

    int totalUploads;

    /**
     * startDate, endDate and both upload dates are epoch milliseconds.
     */
    long startDate;

    long endDate;

    long uploadStartDate;

    long uploadEndDate;

    public WepickTheme() {
    }

    private WepickTheme(Parcel p) {
        this.themeId = p.readString();
        this.thumbUrl = p.readString();
        this.previewUrl = p.readString();
        this.title = p.readString();
        this.type = p.readString();
        this.totalPicks = p.readInt();
        this.pendingCount = p.readInt();
        this.totalUploads = p.readInt();
        this.startDate = p.readLong();
        this.endDate = p.readLong();
        this.uploadStartDate = p.readLong();
        this.uploadEndDate = p.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Never reports fewer than one day, even once the date has passed.
    @JsonIgnore
    public int daysUntil(long endDate) {
        // Works on the argument, not the endDate field, so any of the four timestamps can be
        // passed in.
        long remain = endDate - System.currentTimeMillis();

        int days = 0;
        if (remain > 0) {
            // Rounds partial days up: 1.5 days left gives ceil(1.5) = 2, and 1 ms left gives 1.
            days = (int) Math.ceil(remain / (double) DateUtils.DAY_IN_MILLIS);
        }
        if (days <= 0) {
            return 1;
        }
        return days;
    }

    /**
     * Only themeId is compared, so a refreshed copy with new counts still equals the old one.
     */
    @Override
    public boolean equals(Object p) {
        if (!(p instanceof WepickTheme)) {
            return false;
        }
        if (p == this) {
            return true;
        }
        WepickTheme other = (WepickTheme) p;

        return new EqualsBuilder().append(themeId, other.themeId).isEquals();
    }

    /**
     * The JSON key "end_date" binds this getter to setEndDate, even though the two method names
     * differ.
     */
    @JsonProperty("end_date")
    public long getEndtDate() {
        return endDate;
    }

    @JsonProperty("wp_id")
    public String getId() {
        return themeId;
    }

    @JsonProperty("upload_intro_img")
    public String getPreviewUrl() {
        return previewUrl;
    }

    @JsonProperty("start_date")
    public long getStartDate() {
        return startDate;
    }

    @JsonProperty("thumb_img")
    public String getThumbUrl() {
        return thumbUrl;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("total_picks")
    public int getTotalPicks() {
        return totalPicks;
    }

    @JsonProperty("total_uploads")
    public int getTotalUploads() {
        return totalUploads;
    }

    @JsonProperty("wp_type")
    public String getType() {
        return type;
    }

    @JsonProperty("upload_end_date")
    public long getUploadEndDate() {
        return uploadEndDate;
    }

    @JsonProperty("upload_start_date")
    public long getUploadStartDate() {
        return uploadStartDate;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(themeId).toHashCode();
    }

    /**
     * Does not touch any field; it only formats the number passed in.
     */
    @JsonIgnore
    public String formatCount(int count) {
        return StringUtils.formatNumber(count);
    }

    @JsonProperty("end_date")
    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    @JsonProperty("wp_id")
    public void setId(String themeId) {
        this.themeId = themeId;
    }

    @JsonProperty("upload_intro_img")
    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    @JsonProperty("start_date")
    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    @JsonProperty("thumb_img")
    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("total_picks")
    public void setTotalPicks(int totalPicks) {
        this.totalPicks = totalPicks;
    }

    @JsonProperty("total_uploads")
    public void setTotalUploads(int totalUploads) {
        this.totalUploads = totalUploads;
    }

    @JsonProperty("wp_type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("upload_end_date")
    public void setUploadEndDate(long uploadEndDate) {
        this.uploadEndDate = uploadEndDate;
    }

    @JsonProperty("upload_start_date")
    public void setUploadStartDate(long uploadStartDate) {
        this.uploadStartDate = uploadStartDate;
    }

    /**
     * Builds "yyyy.MM.dd~MM.dd": the year appears on the start date only, and both dates use the
     * default time zone of SimpleDateFormat.
     */
    @JsonIgnore
    public String getDateRange() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");

        Date startDate = new Date(this.startDate);
        String startDateStr = formatter.format(startDate);

        formatter = new SimpleDateFormat("MM.dd");
        Date endDate = new Date(this.endDate);
        String endDateStr = formatter.format(endDate);

        StringBuffer buffer = new StringBuffer(startDateStr);
        buffer.append("~").append(endDateStr);

        return buffer.toString();
    }

    /**
     * This order must match the Parcel constructor field for field, because each read takes
     * whatever value comes next.
     */
    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(this.themeId);
        p.writeString(this.thumbUrl);
        p.writeString(this.previewUrl);
        p.writeString(this.title);
        p.writeString(this.type);
        p.writeInt(this.totalPicks);
        p.writeInt(this.pendingCount);
        p.writeInt(this.totalUploads);
        p.writeLong(this.startDate);
        p.writeLong(this.endDate);
        p.writeLong(this.uploadStartDate);
        p.writeLong(this.uploadEndDate);
    }

}
