/*
 * Models one chapter read by Jackson from the JSON keys name, type, uri and pages, and passed
 * between Android components as a Parcelable. writeToParcel and the private Parcel constructor
 * handle the fields in the same order: name, type, uri, then the pages list through
 * writeValue/readValue. equals and hashCode compare uri alone, while compareTo orders by name.
 * isExternalLink decides the chapter kind from type.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public final class CartoonChapter implements Parcelable, Comparable<CartoonChapter> {
    public static final Creator<CartoonChapter> CREATOR = new Creator<CartoonChapter>() {
        @Override
        public CartoonChapter createFromParcel(Parcel source) {
            return new CartoonChapter(source);
        }

        @Override
        public CartoonChapter[] newArray(final int size) {
            return new CartoonChapter[size];
        }
    };

    /**
     * Chapter type values; in this class only TYPE_EXT_LINK is compared, in isExternalLink.
     */
    public static String TYPE_IFRAME = "iframe";
    public static String TYPE_EXT_LINK = "ext_link";

    String name;
    String type;
    String uri;
    /**
     * Page entries as strings; may be null, which getPageCount reports as zero pages.
     */
    List<String> pages;

    public CartoonChapter() {
    }

    private CartoonChapter(final Parcel source) {
        name = source.readString();
        type = source.readString();
        uri = source.readString();
        // readValue reads back whatever writeValue stored in writeToParcel, so a null pages list
        // comes back null.
        pages = (List<String>) source.readValue(String.class.getClassLoader());
    }

    @Override
    public int compareTo(final CartoonChapter o) {
        // Orders by name; CompareToBuilder puts a null name before any non-null one and otherwise
        // uses String.compareTo.
        return new CompareToBuilder().append(this.name, o.name).toComparison();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Empties the list object itself before dropping the reference, so any other holder of that
     * same list (from getPages, or the list given to setPages) also sees it empty. Afterwards
     * getPageCount returns 0.
     */
    @JsonIgnore
    public void clearPages() {
        if (null != pages) {
            pages.clear();
            pages = null;
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof CartoonChapter)) {
            return false;
        }

        if (o == this) {
            return true;
        }

        final CartoonChapter that = (CartoonChapter) o;

        // Equality rests on uri only; two chapters whose uri is null both count as equal.
        return new EqualsBuilder().append(this.uri, that.uri).isEquals();
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("pages")
    public List<String> getPages() {
        return pages;
    }

    @JsonIgnore
    public int getPageCount() {
        // Null pages gives 0 rather than throwing, so callers need no null check.
        return null == pages ? 0 : pages.size();
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("uri")
    public String getUri() {
        return uri;
    }

    @JsonIgnore
    public boolean isExternalLink(){
        // True only when type is exactly "ext_link"; a null, empty or "iframe" type gives false.
        return !TextUtils.isEmpty(this.type) && TYPE_EXT_LINK.equals(this.type);
    }

    @Override
    public int hashCode() {
        // Hashes uri alone, the same field equals compares.
        return new HashCodeBuilder().append(uri).toHashCode();
    }

    @JsonProperty("name")
    public void setName(final String name) {
        this.name = name;
    }

    @JsonProperty("pages")
    public void setPages(final List<String> pages) {
        this.pages = pages;
    }

    @JsonProperty("type")
    public void setType(final String type) {
        this.type = type;
    }

    @JsonProperty("uri")
    public void setUri(final String uri) {
        this.uri = uri;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(uri);
        dest.writeValue(pages);
    }
}
