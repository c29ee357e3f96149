/*
 * A light wallpaper record from a list payload: size, uuid, an image string, data and comments
 * URLs, a live-screen value and a list of typed Image entries, each bound to a JSON key by
 * Jackson. toBackground copies the uuid, URLs and images into a Background, and getPreviewImage
 * scans the images for the type "preview". Equality and hash code use uuid only, so two records
 * with the same uuid count as one in sets and maps. The parcel holds two ints, five strings and
 * the image list in a fixed order that the private constructor mirrors.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SimpleBackground implements Parcelable {

    List<Image> images;
    int width;
    int height;
    String uuid;
    String image;
    String dataUrl;
    String commentsUrl;
    String liveScreen;
	
    public SimpleBackground() {
		super();
	}
	
    @JsonIgnore
    public Background toBackground() {
        // Only uuid, data URL, comments URL and the image list are set on the Background; width,
        // height, image and live screen are not passed on.
        Background background = new Background();
        background.setUuid(uuid);
        background.setDataUrl(dataUrl);
        background.setCommentsUrl(commentsUrl);
        background.setImagesList(images);
        return background;
    }

    @JsonIgnore
    public Image getPreviewImage() {
        // Returns null when the list is null or when no image has the type "preview".
        return findImageByType("preview");
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test also rejects null. The identity check after it only skips the field
        // comparison.
        if (!(obj instanceof SimpleBackground)) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        SimpleBackground other = (SimpleBackground) obj;

        // Two records whose uuids are both null are equal, because EqualsBuilder treats a pair of
        // nulls as equal.
        return new EqualsBuilder().append(uuid, other.uuid).isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes uuid alone so that the result stays consistent with equals.
        return new HashCodeBuilder().append(uuid).toHashCode();
    }
    
    @JsonProperty("comments_url")
	public String getCommentsUrl() {
		return commentsUrl;
	}

    @JsonProperty("data_url")
	public String getDataUrl() {
		return dataUrl;
	}

    @JsonProperty("height")
	public int getHeight() {
		return height;
	}

    @JsonProperty("image")
	public String getImage() {
		return image;
	}

    @JsonProperty("images")
	public List<Image> getImagesList() {
		return images;
	}

    @JsonProperty("live_screen")
	public String getLiveScreen() {
		return liveScreen;
	}

    @JsonProperty("uuid")
	public String getUuid() {
		return uuid;
	}

    @JsonProperty("width")
	public int getWidth() {
		return width;
	}
    
    @JsonProperty("comments_url")
	public void setCommentsUrl(String commentsUrl) {
		this.commentsUrl = commentsUrl;
	}
    
    @JsonProperty("data_url")
	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}
    
    @JsonProperty("height")
	public void setHeight(int height) {
		this.height = height;
	}

    @JsonProperty("image")
	public void setImage(String image) {
		this.image = image;
	}

    @JsonProperty("images")
	public void setImagesList(List<Image> images) {
		this.images = images;
	}

    @JsonProperty("live_screen")
	public void setLiveScreen(String liveScreen) {
		this.liveScreen = liveScreen;
	}

    @JsonProperty("uuid")
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

    @JsonProperty("width")
	public void setWidth(int width) {
		this.width = width;
	}
    
    public static final Creator<SimpleBackground> CREATOR = new Creator<SimpleBackground>() {
        public SimpleBackground createFromParcel(Parcel in) {
            return new SimpleBackground(in);
        }

        public SimpleBackground[] newArray(int size) {
            return new SimpleBackground[size];
        }
    };
    
    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Ints come first, then strings, then the image list; the constructor must read in this
		// same order.
		dest.writeInt(width);
		dest.writeInt(height);
        dest.writeString(this.uuid);
        dest.writeString(image);
        dest.writeString(this.dataUrl);
        dest.writeString(commentsUrl);
        dest.writeString(liveScreen);
        dest.writeTypedList(this.images);
	}
	
	private SimpleBackground(Parcel in) {
        this.width=in.readInt();
        this.height=in.readInt();
        this.uuid=in.readString();
        this.image=in.readString();
        this.dataUrl=in.readString();
        this.commentsUrl=in.readString();
        this.liveScreen=in.readString();
        // createTypedArrayList returns a new list, or null when the writer's list was null, so
        // images can still be null after unparcelling.
        this.images=in.createTypedArrayList(Image.CREATOR);
    }
    
    /**
     * Requires a non-null type on every image; a null images list yields null. The first match in
     * list order wins.
     */
    private Image findImageByType(String type) {
        if (images == null) {
            return null;
        }
        // Example: with types [thumb, preview, preview], the second entry is returned.
        for (Image image : images) {
            if (image.type.equals(type)) {
                return image;
            }
        }
        return null;
    }
}
