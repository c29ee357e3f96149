/*
 * Describes one category as received from JSON through Jackson and passed between components as a
 * Parcelable. Jackson maps data_url, uuid, name, m_name (stored as title), summary, backgrounds,
 * icon_360 (stored as icon) and count. equals and hashCode use uuid alone, while compareTo sorts
 * by name. writeToParcel and the private constructor keep the same nine-field order, ending with
 * tag; visible is not part of that order.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public final class Category implements Parcelable, Comparable<Category> {
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(final int size) {
            return new Category[size];
        }
    };

    String dataUrl;
    String uuid;
    String name;
    String title;
    String summary;
    List<Background> backgrounds;
    Image icon;
    int count;
    /**
     * Has no getter or setter in this class; it only travels through the parcel.
     */
    String tag;
    /**
     * Neither parceled nor read from JSON, so a Category rebuilt from a Parcel or from JSON starts
     * with visible false until setVisible is called.
     */
    boolean visible;

    public Category() {
    }

    private Category(final Parcel source) {
        dataUrl = source.readString();
        uuid = source.readString();
        name = source.readString();
        title = source.readString();
        summary = source.readString();
        // Background.CREATOR builds each element, matching writeTypedList; a list written as null
        // comes back null.
        backgrounds = source.createTypedArrayList(Background.CREATOR);
        // readParcelable returns null when writeParcelable was given a null icon.
        icon = source.readParcelable(Image.class.getClassLoader());
        count = source.readInt();
        tag = source.readString();
    }

    @Override
    public int compareTo(final Category o) {
        // Sorts by name; CompareToBuilder places a null name before non-null names.
        return new CompareToBuilder().append(this.name, o.name).toComparison();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Category)) {
            return false;
        }

        if (o == this) {
            return true;
        }

        final Category that = (Category) o;

        // Only uuid decides equality; two categories with null uuid are equal.
        return new EqualsBuilder().append(this.uuid, that.uuid).isEquals();
    }

    @JsonProperty("backgrounds")
    public List<Background> getBackgroundsList() {
        return backgrounds;
    }

    @JsonProperty("count")
    public int getCount() {
        return count;
    }

    @JsonProperty("data_url")
    public String getDataUrl() {
        return dataUrl;
    }

    @JsonProperty("icon_360")
    public Image getIcon() {
        return icon;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("summary")
    public String getSummary() {
        return summary;
    }

    @JsonProperty("m_name")
    public String getTitle() {
        return title;
    }

    @JsonProperty("uuid")
    public String getUuid() {
        return uuid;
    }

    @JsonIgnore
    public boolean isVisible() {
        return visible;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(uuid).toHashCode();
    }

    @JsonProperty("backgrounds")
    public void setBackgroundsList(final List<Background> backgrounds) {
        this.backgrounds = backgrounds;
    }

    @JsonProperty("count")
    public void setCount(final int count) {
        this.count = count;
    }

    @JsonProperty("data_url")
    public void setDataUrl(final String dataUrl) {
        this.dataUrl = dataUrl;
    }

    @JsonProperty("icon_360")
    public void setIcon(final Image icon) {
        this.icon = icon;
    }

    @JsonProperty("name")
    public void setName(final String name) {
        this.name = name;
    }

    @JsonProperty("summary")
    public void setSummary(final String summary) {
        this.summary = summary;
    }

    @JsonProperty("m_name")
    public void setTitle(final String title) {
        this.title = title;
    }

    @JsonProperty("uuid")
    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    @JsonIgnore
    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(dataUrl);
        dest.writeString(uuid);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(summary);
        // writeTypedList stores elements without class names, so the reader has to supply
        // Background.CREATOR, as the constructor does.
        dest.writeTypedList(backgrounds);
        dest.writeParcelable(icon, 0);
        dest.writeInt(count);
        dest.writeString(tag);
    }
}
