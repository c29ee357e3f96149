/*
 * Describes one artwork in a gallery: title, description, content hash and extension, several
 * URLs, arrangement, media type, license, size, a list of SalesPolicy and optional
 * GalleryPremiumInfo, all bound to JSON keys by Jackson. toJsonObject produces the outbound JSON
 * that Gallery.toJsonObject nests under artworks, and it delegates to SalesPolicy.toJson and
 * GalleryPremiumInfo.toJsonObject. Parceling writes the fields in a fixed order that the private
 * constructor reads back, with the sales policies as a typed list and the premium info as a nested
 * parcelable.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public final class GalleryArtwork implements Parcelable {

    String title;
    String contentHash;
    String contentExt;
    String imageUrl;
    String downloadUrl;
    String backgroundUrl;
    String description;
    String arrangement;
    String mediaType;
    String license;
    int width;
    int height;
    List<SalesPolicy> salesPolicies;
    GalleryPremiumInfo premiumInfo;

    /**
     * True only when both title and description are non-null and non-empty, so one blank value is
     * enough to return false.
     */
    @JsonIgnore
    public boolean hasTitleAndDescription() {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(description);
    }

    /**
     * Sends only content fields and never includes the image, download or background URLs or the
     * license. Numbers are sent only when positive and strings only when non-empty, so an artwork
     * with width 0 and description "" contributes neither key.
     */
    @JsonIgnore
    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        try {
            if (width > 0)
                obj.put("width", width);
            if (height > 0)
                obj.put("height", height);
            if (!TextUtils.isEmpty(title))
                obj.put("title", title);
            if (!TextUtils.isEmpty(contentExt))
                obj.put("artwork_extension", contentExt);
            if (!TextUtils.isEmpty(contentHash))
                obj.put("artwork_content_hash", contentHash);
            if (!TextUtils.isEmpty(description))
                obj.put("description", description);
            if (!TextUtils.isEmpty(arrangement))
                obj.put("arrangement", arrangement);
            if (!TextUtils.isEmpty(mediaType))
                obj.put("media_type", mediaType);
            // The sales_policy array is built from each policy's toJson and is left out entirely
            // when the list is null or empty.
            if (salesPolicies != null && !salesPolicies.isEmpty()) {
                JSONArray array = new JSONArray();
                for (SalesPolicy policy : salesPolicies) {
                    array.put(policy.toJson());
                }
                obj.put("sales_policy", array);
            }
            // premium_info is nested as the object returned by GalleryPremiumInfo.toJsonObject.
            if (premiumInfo != null)
                obj.put("premium_info", premiumInfo.toJsonObject());
        } catch (Exception e) {
            // Any exception discards the whole object, and the method returns null rather than a
            // partial result.
            return null;
        }
        return obj;
    }

    @JsonProperty("arrangement")
    public String getArrangement() {
        return arrangement;
    }

    @JsonProperty("background_url")
    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    @JsonProperty("artwork_extension")
    public String getContentExt() {
        return contentExt;
    }

    @JsonProperty("artwork_content_hash")
    public String getContentHash() {
        return contentHash;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("download_url")
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @JsonProperty("height")
    public int getHeight() {
        return height;
    }

    @JsonProperty("image_url")
    public String getImageUrl() {
        return imageUrl;
    }

    @JsonProperty("license")
    public String getLicense() {
        return license;
    }

    /**
     * Despite its name, this accessor reads and writes the sales_policy key, while the single
     * license string is a separate field.
     */
    @JsonProperty("sales_policy")
    public List<SalesPolicy> getLicenseList() {
        return salesPolicies;
    }

    @JsonProperty("media_type")
    public String getMediaType() {
        return mediaType;
    }

    /**
     * Returns true at the first policy whose license string equals the argument exactly, matching
     * case, and false if none match. The list and each policy's license are dereferenced, so they
     * must be non-null.
     */
    @JsonIgnore
    public boolean hasSalesPolicyLicense(String license) {
        for (SalesPolicy policy : salesPolicies) {
            if (policy.getLicense().equals(license))
                return true;
        }

        return false;
    }

    @JsonProperty("premium_info")
    public GalleryPremiumInfo getPremiumInfo() {
        return premiumInfo;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("width")
    public int getWidth() {
        return width;
    }

    @JsonProperty("arrangement")
    public void setArrangement(String arrangement) {
        this.arrangement = arrangement;
    }

    @JsonProperty("background_url")
    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    @JsonProperty("artwork_extension")
    public void setContentExt(String contentExt) {
        this.contentExt = contentExt;
    }

    @JsonProperty("artwork_content_hash")
    public void setContentHash(String contentHash) {
        this.contentHash = contentHash;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("download_url")
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @JsonProperty("height")
    public void setHeight(int height) {
        this.height = height;
    }

    @JsonProperty("image_url")
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @JsonProperty("license")
    public void setLicense(String license) {
        this.license = license;
    }

    @JsonProperty("sales_policy")
    public void setLicenseList(List<SalesPolicy> salesPolicies) {
        this.salesPolicies = salesPolicies;
    }

    @JsonProperty("media_type")
    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    @JsonProperty("premium_info")
    public void setPremiumInfo(GalleryPremiumInfo premiumInfo) {
        this.premiumInfo = premiumInfo;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("width")
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(contentHash);
        dest.writeString(contentExt);
        dest.writeString(imageUrl);
        dest.writeString(downloadUrl);
        dest.writeString(backgroundUrl);
        dest.writeString(description);
        dest.writeString(arrangement);
        dest.writeString(mediaType);
        dest.writeString(license);
        dest.writeInt(width);
        dest.writeInt(height);
        // Paired with createTypedArrayList on read, so a null list comes back null and an empty
        // list comes back empty.
        dest.writeTypedList(salesPolicies);
        // Missing premium info is written as a null marker, and readParcelable with
        // GalleryPremiumInfo's class loader returns null for it.
        dest.writeParcelable(premiumInfo, 0);
    }

    public GalleryArtwork() {
    }

    /**
     * Reads the strings, then width and height, then the two nested values, mirroring
     * writeToParcel, and any mismatch shifts every later read.
     */
    private GalleryArtwork(Parcel parcel) {
        title = parcel.readString();
        contentHash = parcel.readString();
        contentExt = parcel.readString();
        imageUrl = parcel.readString();
        downloadUrl = parcel.readString();
        backgroundUrl = parcel.readString();
        description = parcel.readString();
        arrangement = parcel.readString();
        mediaType = parcel.readString();
        license = parcel.readString();
        width = parcel.readInt();
        height = parcel.readInt();
        salesPolicies = parcel.createTypedArrayList(SalesPolicy.CREATOR);
        premiumInfo = parcel.readParcelable(GalleryPremiumInfo.class.getClassLoader());
    }

    public static final Creator<GalleryArtwork> CREATOR = new Creator<GalleryArtwork>() {

        @Override
        public GalleryArtwork createFromParcel(Parcel source) {
            return new GalleryArtwork(source);
        }

        @Override
        public GalleryArtwork[] newArray(int size) {
            return new GalleryArtwork[size];
        }
    };
}
