/*
 * Describes a tag's details: follow state, a count, an id, a list of SimpleCreator and a list of
 * Background, mapped from JSON and carried through a parcel. Unlike Tag, it recomputes the count
 * label on every call instead of caching it. Both lists are written as typed lists, so the parcel
 * constructor creates empty ArrayLists and fills them with each element type's CREATOR, in the
 * order they were written.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.commons.utils.ParcelUtils;
import com.obnovo.commons.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class TagInfo implements Parcelable {

	boolean followed;

	List<SimpleCreator> creators;

	List<Background> contents;

	int backgroundsCount;

	String tagId;

	public static final Creator<TagInfo> CREATOR = new Creator<TagInfo>() {

		@Override
		public TagInfo createFromParcel(Parcel in) {

			return new TagInfo(in);
		}

		@Override
		public TagInfo[] newArray(int size) {

			return new TagInfo[size];
		}
	};

	@JsonIgnore
	public String getCountLabel() {

		// Recomputed on every call from backgroundsCount; there is no cache, so setCount needs no
		// invalidation.
		return StringUtils.formatCount(backgroundsCount);
	}

	@JsonProperty("contents")
	public List<Background> getContents() {

		return contents;
	}

	@JsonProperty("backgrounds_count")
	public int getCount() {

		return backgroundsCount;
	}

	@JsonProperty("creators")
	public List<SimpleCreator> getCreators() {

		return creators;
	}

	@JsonProperty("tag_id")
	public String getId() {

		return tagId;
	}

	@JsonProperty("is_followed")
	public boolean isFollow() {

		return followed;
	}

	@JsonProperty("contents")
	public void setContents(List<Background> contents) {

		this.contents = contents;
	}

	@JsonProperty("backgrounds_count")
	public void setCount(int count) {

		backgroundsCount = count;
	}

	@JsonProperty("creators")
	public void setCreators(List<SimpleCreator> bs) {

		creators = bs;
	}

	@JsonProperty("is_followed")
	public void setFollow(boolean follow) {

		followed = follow;
	}

	@JsonProperty("tag_id")
	public void setId(String tagId) {

		this.tagId = tagId;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		ParcelUtils.writeBoolean(dest, followed);
		dest.writeInt(backgroundsCount);
		dest.writeString(tagId);
		// writeTypedList stores no class name per element, so the reader must supply the matching
		// CREATOR. creators must come before contents, as in the constructor.
		dest.writeTypedList(creators);
		dest.writeTypedList(contents);
	}

	public TagInfo() {

	}

	private TagInfo(Parcel in) {

		followed = ParcelUtils.readBoolean(in);
		backgroundsCount = in.readInt();
		tagId = in.readString();
		// readTypedList fills a list the caller supplies, hence the fresh ArrayList; both lists
		// are therefore non-null after unparceling.
		creators = new ArrayList<>();
		in.readTypedList(creators, SimpleCreator.CREATOR);
		contents = new ArrayList<>();
		in.readTypedList(contents, Background.CREATOR);
	}
}
