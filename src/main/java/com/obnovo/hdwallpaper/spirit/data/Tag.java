/*
 * Models one tag read from JSON through the annotated accessors, with two derived strings built
 * lazily and cached: a count label and a "#"-prefixed name. The setter for each source value
 * clears the matching cache. Equality and hashing use only the tag text, so Tags with different
 * ids or counts but the same tag are equal. Only the six source fields go into the parcel, and
 * both caches are rebuilt on demand after unparceling.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.commons.utils.ParcelUtils;
import com.obnovo.commons.utils.StringUtils;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public final class Tag implements Parcelable {

	boolean followed;

	String dataUrl;

	String tag;

	String tagId;

	String thumbnail;

	int backgroundsCount;

	/**
	 * Cached result of getHashTag; null means it has not been built yet or setTag has cleared it.
	 */
	String hashTag;

	String backgroundsLabel;

	public static final Creator<Tag> CREATOR = new Creator<Tag>() {

		@Override
		public Tag createFromParcel(Parcel in) {

			return new Tag(in);
		}

		@Override
		public Tag[] newArray(int size) {

			return new Tag[size];
		}
	};

	@JsonIgnore
	public String getBackgroundsLabel() {

		// Builds the label from backgroundsCount through StringUtils.formatCount on first use and
		// keeps it until setBackgroundsCount clears it.
		if (backgroundsLabel == null) {
			backgroundsLabel = StringUtils.formatCount(backgroundsCount);
		}

		return backgroundsLabel;
	}

	@JsonProperty("backgrounds_count")
	public int getBackgroundsCount() {

		return backgroundsCount;
	}

	@JsonProperty("data_url")
	public String getDataUrl() {

		return dataUrl;
	}

	@JsonIgnore
	public String getHashTag() {

		// A null tag yields "#null", because string concatenation renders null that way.
		if (hashTag == null) {
			hashTag = "#" + tag;
		}

		return hashTag;
	}

	@JsonProperty("tag")
	public String getTag() {

		return tag;
	}

	@JsonProperty("tag_id")
	public String getTagId() {

		return tagId;
	}

	@JsonProperty("thumbnail")
	public String getThumbnail() {

		return thumbnail;
	}

	@JsonProperty("is_followed")
	public boolean isFollow() {

		return followed;
	}

	@JsonProperty("backgrounds_count")
	public void setBackgroundsCount(int backgroundsCount) {

		this.backgroundsCount = backgroundsCount;
		// drop the cached label so it is rebuilt from the new count
		backgroundsLabel = null;
	}

	@JsonProperty("data_url")
	public void setDataUrl(String dataUrl) {

		this.dataUrl = dataUrl;
	}

	@JsonProperty("is_followed")
	public void setFollow(boolean follow) {

		followed = follow;
	}

	@JsonProperty("tag")
	public void setTag(String tag) {

		this.tag = tag;
		// Clears the cached hash tag so the next getHashTag call prefixes the new text.
		hashTag = null;
	}

	@JsonProperty("tag_id")
	public void setTagId(String tagId) {

		this.tagId = tagId;
	}

	@JsonProperty("thumbnail")
	public void setThumbnail(String thumbnail) {

		this.thumbnail = thumbnail;
	}

	@Override
	public boolean equals(Object other) {

		// instanceof also rejects null, so equals(null) returns false.
		if (!(other instanceof Tag)) {
			return false;
		}

		if (other == this) {
			return true;
		}

		Tag rhs = (Tag) other;
		return new EqualsBuilder().append(tag, rhs.tag).isEquals();
	}

	@Override
	public int hashCode() {

		return new HashCodeBuilder().append(tag).toHashCode();
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The parcel constructor reads these values in exactly this order, so adding or moving a
		// field here needs the same change there.
		ParcelUtils.writeBoolean(dest, followed);
		dest.writeString(dataUrl);
		dest.writeString(tag);
		dest.writeString(tagId);
		dest.writeString(thumbnail);
		dest.writeInt(backgroundsCount);
	}

	public Tag() {

	}

	private Tag(Parcel in) {

		followed = ParcelUtils.readBoolean(in);
		dataUrl = in.readString();
		tag = in.readString();
		tagId = in.readString();
		thumbnail = in.readString();
		backgroundsCount = in.readInt();
	}
}
