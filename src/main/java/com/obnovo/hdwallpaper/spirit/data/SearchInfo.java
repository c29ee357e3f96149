/*
 * Bundles three lists from a search-info payload: featured creators, followed tags and featured
 * tags, each bound to its JSON key by Jackson. It is parcelled as three typed lists in a fixed
 * order, and the private Parcel constructor rebuilds each list with the matching element CREATOR.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public final class SearchInfo implements Parcelable {
	
	List<SimpleCreator> creators;
	List<Tag> followingTags;
    List<Tag> featuredTags;

    public SearchInfo() {
    	super();
    }
    
	@JsonProperty("featured_creators")
	public List<SimpleCreator> getCreators() {
		return creators;
	}

	@JsonProperty("featured_tags")
	public List<Tag> getFeaturedTags() {
		return featuredTags;
	}

	@JsonProperty("followed_tags")
	public List<Tag> getFollowingTags() {
		return followingTags;
	}

	@JsonProperty("featured_creators")
	public void setCreators(List<SimpleCreator> creators) {
		this.creators = creators;
	}

	@JsonProperty("featured_tags")
	public void setFeaturedTags(List<Tag> featuredTags) {
		this.featuredTags = featuredTags;
	}

	@JsonProperty("followed_tags")
	public void setFollowingTags(List<Tag> followingTags) {
		this.followingTags = followingTags;
	}
	
    public static final Creator<SearchInfo> CREATOR = new Creator<SearchInfo>() {
        public SearchInfo createFromParcel(Parcel in) {
            return new SearchInfo(in);
        }

        public SearchInfo[] newArray(int size) {
            return new SearchInfo[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order creators, following tags, featured tags must match the constructor. Both tag
		// lists use Tag.CREATOR, so swapping them on one side would not fail but would silently
		// exchange their contents.
		dest.writeTypedList(this.creators);
		dest.writeTypedList(this.followingTags);
		dest.writeTypedList(this.featuredTags);
	}
	
	private SearchInfo(Parcel in) {
		// Each list is created before reading because readTypedList fills a list it is given. As a
		// result, the fields are non-null after unparcelling.
		this.creators = new ArrayList<SimpleCreator> ();
		in.readTypedList(this.creators, SimpleCreator.CREATOR);
		this.followingTags = new ArrayList<Tag> ();
		in.readTypedList(this.followingTags, Tag.CREATOR);
		this.featuredTags = new ArrayList<Tag> ();
		in.readTypedList(this.featuredTags, Tag.CREATOR);
    }

}
