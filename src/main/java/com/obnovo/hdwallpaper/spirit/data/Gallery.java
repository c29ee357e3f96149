/*
 * Models a gallery: ids, title text, cover image metadata, dimensions, tags, two flags, the owning
 * user, links and a list of GalleryArtwork, each mapped to a JSON key by Jackson on its accessors.
 * toJsonObject builds a smaller outbound JSON holding only the content fields that are set, and it
 * hands each artwork to GalleryArtwork.toJsonObject. toMap reparses that JSON into a HashMap
 * through Jackson. Equality and hashing use gallery_id only, and writeToParcel and the private
 * constructor share one fixed field order.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Gallery implements Parcelable {

    /**
     * Exposed as gallery_id, and the only field compared by equals and hashCode.
     */
    String galleryId;
    String elementId;
    String title;
    String subTitle;
    String coverHash;
    String coverExt;
    String coverUrl;
    int width;
    int height;
    String tags;
    boolean published;
    boolean purchasedGallery;
    User user;
    Link link;
    List<GalleryArtwork> artworks;

    /**
     * Leaves out the ids, cover URL, flags, user and links, and omits any field that is zero, null
     * or empty instead of sending an empty value. For example, width 1080, height 0 and title ""
     * produce {"width":1080}.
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
            if (!TextUtils.isEmpty(subTitle))
                obj.put("subtitle", subTitle);
            if (!TextUtils.isEmpty(coverExt))
                obj.put("cover_extension", coverExt);
            if (!TextUtils.isEmpty(coverHash))
                obj.put("cover_content_hash", coverHash);
            if (!TextUtils.isEmpty(tags))
                obj.put("tags", tags);
            // The artworks key is added only when the list has at least one item, and each array
            // entry is the object built by GalleryArtwork.toJsonObject.
            if (artworks != null && !artworks.isEmpty()) {
                JSONArray array = new JSONArray();
                for (GalleryArtwork ga : artworks) {
                    array.put(ga.toJsonObject());
                }
                obj.put("artworks", array);
            }
        } catch (Exception e) {
            // Any failure while building, such as a JSONException from put, makes the method
            // return null rather than a partially filled object.
            return null;
        }
        return obj;
    }

    /**
     * Round-trips through a JSON string so that nested JSONObject and JSONArray values become
     * plain Jackson maps and lists. Any Jackson parse or mapping error is printed, and the method
     * returns null.
     */
    @JsonIgnore
    public HashMap<String, Object> toMap() {
        JSONObject json = toJsonObject();
        try {
            ObjectMapper mapper = new ObjectMapper();
            return mapper.readValue(json.toString(), HashMap.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument fails the instanceof test and yields false.
        if (!(obj instanceof Gallery))
            return false;
        if (obj == this)
            return true;

        Gallery rhs = (Gallery) obj;
        // Two galleries whose ids are both null compare equal.
        return new EqualsBuilder().append(galleryId, rhs.galleryId)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(galleryId).toHashCode();
    }

    @JsonProperty("artworks")
    public List<GalleryArtwork> getArtworkList() {
        return artworks;
    }

    @JsonProperty("cover_extension")
    public String getCoverExt() {
        return coverExt;
    }

    @JsonProperty("cover_content_hash")
    public String getCoverHash() {
        return coverHash;
    }

    @JsonProperty("cover_image_url")
    public String getCoverUrl() {
        return coverUrl;
    }

    @JsonProperty("element_id")
    public String getElementId() {
        return elementId;
    }

    @JsonProperty("height")
    public int getHeight() {
        return height;
    }

    @JsonProperty("gallery_id")
    public String getId() {
        return galleryId;
    }

    @JsonProperty("gallery_links")
    public Link getLink() {
        return link;
    }

    @JsonProperty("published")
    public boolean getPublished() {
        return published;
    }

    @JsonProperty("purchased_gallery")
    public boolean getPurchasedGallery() {
        return purchasedGallery;
    }

    @JsonProperty("subtitle")
    public String getSubTitle() {
        return subTitle;
    }

    @JsonProperty("tags")
    public String getTags() {
        return tags;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("user")
    public User getUser() {
        return user;
    }

    @JsonProperty("width")
    public int getWidth() {
        return width;
    }

    @JsonProperty("artworks")
    public void setArtworkList(List<GalleryArtwork> artworks) {
        this.artworks = artworks;
    }

    @JsonProperty("cover_extension")
    public void setCoverExt(String coverExt) {
        this.coverExt = coverExt;
    }

    @JsonProperty("cover_content_hash")
    public void setCoverHash(String coverHash) {
        this.coverHash = coverHash;
    }

    @JsonProperty("cover_image_url")
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @JsonProperty("element_id")
    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    @JsonProperty("height")
    public void setHeight(int height) {
        this.height = height;
    }

    @JsonProperty("gallery_id")
    public void setId(String galleryId) {
        this.galleryId = galleryId;
    }

    @JsonProperty("gallery_links")
    public void setLink(Link link) {
        this.link = link;
    }

    @JsonProperty("published")
    public void setPublished(boolean published) {
        this.published = published;
    }

    @JsonProperty("purchased_gallery")
    public void setPurchasedGallery(boolean purchasedGallery) {
        this.purchasedGallery = purchasedGallery;
    }

    @JsonProperty("subtitle")
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    @JsonProperty("tags")
    public void setTags(String tags) {
        this.tags = tags;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("user")
    public void setUser(User user) {
        this.user = user;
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
        dest.writeString(galleryId);
        dest.writeString(elementId);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(coverHash);
        dest.writeString(coverExt);
        dest.writeString(coverUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(tags);
        // Booleans travel as the ints 1 or 0, and the constructor treats only 1 as true.
        dest.writeInt(published ? 1 : 0);
        dest.writeInt(purchasedGallery ? 1 : 0);
        // writeParcelable records the class name of user and link before their contents, so
        // readParcelable needs the matching class loader to rebuild them.
        dest.writeParcelable(user, 0);
        dest.writeParcelable(link, 0);
        // writeTypedList stores no class names, so decoding the elements depends on
        // GalleryArtwork.CREATOR at read time.
        dest.writeTypedList(artworks);
    }

    public Gallery() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, so a new field must be added at
     * the same position on both sides.
     */
    private Gallery(Parcel parcel) {
        galleryId = parcel.readString();
        elementId = parcel.readString();
        title = parcel.readString();
        subTitle = parcel.readString();
        coverHash = parcel.readString();
        coverExt = parcel.readString();
        coverUrl = parcel.readString();
        width = parcel.readInt();
        height = parcel.readInt();
        tags = parcel.readString();
        published = parcel.readInt() == 1;
        purchasedGallery = parcel.readInt() == 1;
        user = parcel.readParcelable(User.class.getClassLoader());
        link = parcel.readParcelable(Link.class.getClassLoader());
        // readTypedList fills an existing list in place, so a target list has to be allocated here
        // first.
        artworks = new ArrayList<>();
        parcel.readTypedList(artworks, GalleryArtwork.CREATOR);
    }

    public static final Creator<Gallery> CREATOR = new Creator<Gallery>() {

        @Override
        public Gallery createFromParcel(Parcel source) {
            return new Gallery(source);
        }

        @Override
        public Gallery[] newArray(int size) {
            return new Gallery[size];
        }
    };
}
