/*
 * Describes a link entry with title, subtitle, uri, condition, type, button text and an icon
 * Image, all mapped from JSON. Sorting uses order, while equals and hashCode use only uuid, so
 * links with equal order compare as 0 yet stay unequal. getCategory turns the type string into one
 * of the TYPE_ codes, and getButtonTitle supplies a fallback label. The icon is nested in the
 * parcel as its own Parcelable.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public final class Link implements Parcelable, Comparable<Link> {

    /**
     * Category codes that getCategory returns. Both comics and comics_iframe map to TYPE_COMICS.
     */
    public static int TYPE_DEFAULT = 0x00;
    public static int TYPE_COMICS = 0x01;
    public static int TYPE_GAME = 0x02;
    public static int TYPE_TRAVEL = 0x03;
    public static int TYPE_WATCHMASTER = 0x04;

    /**
     * Type strings as they appear in JSON. getCategory's switch matches these same literal values.
     */
    public static String TYPE_COMICS_IFRAME_KEY = "comics_iframe";
    public static String TYPE_COMICS_KEY = "comics";
    public static String TYPE_GAME_KEY = "game";
    public static String TYPE_TRAVEL_KEY = "travel";
    public static String TYPE_WATCHMASTER_KEY = "watchmaster";

    /**
     * Sort key used by compareTo. Lower values come first.
     */
    int order;
    String uuid;
    String title;
    String subtitle;
    String uri;
    String condition;
    String type;
    String buttonTitle;
    Image icon;

    @Override
    public int compareTo(final Link link) {
        // Compares the int orders. For example, order 2 against order 5 gives a negative result,
        // so the link with order 2 sorts first.
        return Integer.valueOf(order).compareTo(link.order);
    }

    @Override
    public boolean equals(final Object another) {
        if (!(another instanceof Link)) {
            return false;
        }
        if (another == this) {
            return true;
        }

        final Link link = (Link) another;

        // Equality depends on uuid alone and is null-safe, so title, order and the other fields
        // are ignored.
        return new EqualsBuilder().append(uuid, link.uuid).isEquals();
    }

    @JsonProperty("btn_title")
    public String getButtonTitle() {
        // TextUtils.isEmpty covers both null and an empty string, and either one yields the label
        // MORE.
        if (TextUtils.isEmpty(buttonTitle)) {
            return "MORE";
        }
        return buttonTitle;
    }

    @JsonProperty("condition")
    public String getCondition() {
        return condition;
    }

    @JsonProperty("icon")
    public Image getIcon() {
        return icon;
    }

    @JsonProperty("order")
    public int getOrder() {
        return order;
    }

    @JsonProperty("subtitle")
    public String getSubtitle() {
        return subtitle;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("uri")
    public String getUri() {
        return uri;
    }

    @JsonProperty("uuid")
    public String getUuid() {
        return uuid;
    }

    @Override
    public int hashCode() {
        // Hashes only uuid, which matches equals.
        return new HashCodeBuilder().append(uuid).toHashCode();
    }

    @JsonProperty("btn_title")
    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    @JsonProperty("condition")
    public void setCondition(String condition) {
        this.condition = condition;
    }

    @JsonProperty("icon")
    public void setIcon(Image icon) {
        this.icon = icon;
    }

    @JsonProperty("order")
    public void setOrder(int order) {
        this.order = order;
    }

    @JsonProperty("subtitle")
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("uri")
    public void setUri(String uri) {
        this.uri = uri;
    }

    @JsonProperty("uuid")
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public static final Parcelable.Creator<Link> CREATOR = new Parcelable.Creator<Link>() {
        public Link createFromParcel(Parcel source) {
            return new Link(source);
        }

        public Link[] newArray(int size) {
            return new Link[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(order);
        dest.writeString(uuid);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(uri);
        dest.writeString(condition);
        dest.writeString(type);
        dest.writeString(buttonTitle);
        // writeParcelable stores the icon's class name and then its contents, or a null marker
        // when there is no icon.
        dest.writeParcelable(icon, 0);
    }

    public Link() {
    }

    @JsonIgnore
    public int getCategory() {
        // A null or empty type skips the switch and falls through to TYPE_DEFAULT.
        if (!TextUtils.isEmpty(type)) {
            // Stays -1 for any string the switch does not list. The match is case-sensitive, so
            // "Game" or "movie" both end up as TYPE_DEFAULT.
            int typeIndex = -1;
            switch (type) {
                case "comics_iframe":
                    typeIndex = 0;
                    break;
                case "comics":
                    typeIndex = 1;
                    break;
                case "game":
                    typeIndex = 2;
                    break;
                case "travel":
                    typeIndex = 3;
                    break;
                case "watchmaster":
                    typeIndex = 4;
                    break;
            }

            // Indices 0 and 1 share a category. For example, "comics_iframe" gives 0, so
            // TYPE_COMICS is returned, while "game" gives 2 and returns TYPE_GAME.
            if (typeIndex == 0 || typeIndex == 1) {
                return TYPE_COMICS;
            } else if (typeIndex == 2) {
                return TYPE_GAME;
            } else if (typeIndex == 3) {
                return TYPE_TRAVEL;
            } else if (typeIndex == 4) {
                return TYPE_WATCHMASTER;
            }
        }

        return TYPE_DEFAULT;
    }

    private Link(Parcel in) {
        this.order = in.readInt();
        this.uuid = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.uri = in.readString();
        this.condition = in.readString();
        this.type = in.readString();
        this.buttonTitle = in.readString();
        // The icon is read back with Image's class loader, in the last position, matching
        // writeToParcel.
        this.icon = in.readParcelable(Image.class.getClassLoader());
    }
}
