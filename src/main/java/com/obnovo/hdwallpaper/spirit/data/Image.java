/*
 * Holds one image's type, URL and pixel size, filled by Jackson from the JSON keys type, url,
 * width and height, and passed between Android components as a Parcelable. getUrl returns the
 * stored URL as is until setRedirect(true) is called. After that, every call asks the
 * ImageRedirectionManager singleton to rewrite it. getAspectRatio divides width by height on first
 * use and caches the result. The parcel carries type, url, width, height and aspectRatio, read
 * back by the private constructor in that same order.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.hdwallpaper.spirit.system.ImageRedirectionManager;

public final class Image implements Parcelable {

    String type;
    String url;
    int width;
    int height;
    float aspectRatio;

    /**
     * Starts false, so getUrl hands back the raw URL until setRedirect(true) is called.
     */
    boolean redirect = false;

    @JsonIgnore
    public void setRedirect(boolean redirect) {
        this.redirect = redirect;
    }

    @JsonProperty("height")
    public int getHeight() {
        return height;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("url")
    public String getUrl() {
        // Redirection happens at read time, so url always keeps the value that was set and
        // switching the flag changes only what later calls return.
        if (redirect == false) {
            return url;
        } else {
            return ImageRedirectionManager.getInstance().redirectUrl(url);
        }
    }

    @JsonProperty("width")
    public int getWidth() {
        return width;
    }

    @JsonProperty("height")
    public void setHeight(int height) {
        this.height = height;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("url")
    public void setUrl(String url) {
        this.url = url;
    }

    @JsonProperty("width")
    public void setWidth(int width) {
        this.width = width;
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Parcel reads are positional, so this write order must match the private Parcel constructor
     * field for field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeFloat(aspectRatio);
    }

    public Image() {
    }

    private Image(Parcel in) {
        this.type = in.readString();
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.aspectRatio = in.readFloat();
    }

    @JsonIgnore
    public float getAspectRatio() {
        // A value of 0 means not yet computed. For example, width 1920 and height 1080 give about
        // 1.778, which is stored so later calls skip the division. A nonzero ratio that came in
        // through a parcel is returned unchanged.
        if (aspectRatio == 0.f) {
            aspectRatio = (float)width / (float)height;
        }

        return aspectRatio;
    }

}
