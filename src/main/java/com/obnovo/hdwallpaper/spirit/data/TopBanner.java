/*
 * Describes one banner: an id, a link type and link, an Image, a condition, a click action and a
 * show count, each mapped one-to-one from a JSON key. Two banners are equal exactly when their ids
 * match, so hash-based collections treat banners with the same id as one entry whatever their
 * other fields. writeToParcel and the parcel constructor walk the seven fields in the same order,
 * mixing ints, strings and the nested Image parcelable.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public final class TopBanner implements Parcelable {

	/**
	 * The only input to equals and hashCode; changing it on an instance already held in a
	 * hash-based set or map leaves the instance filed under its old hash.
	 */
	private int id;

	private String linkType;

	private String link;

	private Image image;

	private String condition;

	private String clickAction;

	private int numOfShowing;

	public static final Creator<TopBanner> CREATOR = new Creator<TopBanner>() {

		@Override
		public TopBanner createFromParcel(Parcel in) {

			return new TopBanner(in);
		}

		@Override
		public TopBanner[] newArray(int size) {

			return new TopBanner[size];
		}
	};

	@JsonProperty("click_action")
	public String getClickAction() {

		return clickAction;
	}

	@JsonProperty("condition")
	public String getCondition() {

		return condition;
	}

	@JsonProperty("id")
	public int getId() {

		return id;
	}

	@JsonProperty("image")
	public Image getImage() {

		return image;
	}

	@JsonProperty("link")
	public String getLink() {

		return link;
	}

	@JsonProperty("link_type")
	public String getLinkType() {

		return linkType;
	}

	@JsonProperty("num_of_showing")
	public int getNumOfShowing() {

		return numOfShowing;
	}

	@JsonProperty("click_action")
	public void setClickAction(String clickAction) {

		this.clickAction = clickAction;
	}

	@JsonProperty("condition")
	public void setCondition(String condition) {

		this.condition = condition;
	}

	@JsonProperty("id")
	public void setId(int id) {

		this.id = id;
	}

	@JsonProperty("image")
	public void setImage(Image image) {

		this.image = image;
	}

	@JsonProperty("link")
	public void setLink(String link) {

		this.link = link;
	}

	@JsonProperty("link_type")
	public void setLinkType(String linkType) {

		this.linkType = linkType;
	}

	@JsonProperty("num_of_showing")
	public void setNumOfShowing(int numOfShowing) {

		this.numOfShowing = numOfShowing;
	}

	@Override
	public boolean equals(Object other) {

		if (!(other instanceof TopBanner)) {
			return false;
		}

		// Reached only for a non-null TopBanner, because instanceof has already rejected null and
		// other types.
		if (other == this) {
			return true;
		}

		TopBanner rhs = (TopBanner) other;
		return new EqualsBuilder().append(id, rhs.id).isEquals();
	}

	@Override
	public int hashCode() {

		return new HashCodeBuilder().append(id).toHashCode();
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(id);
		dest.writeString(linkType);
		dest.writeString(link);
		// Image is written with its class name, and the constructor reads it back with Image's
		// class loader at the same position, between link and condition.
		dest.writeParcelable(image, 0);
		dest.writeString(condition);
		dest.writeString(clickAction);
		dest.writeInt(numOfShowing);
	}

	public TopBanner() {

	}

	private TopBanner(Parcel in) {

		id = in.readInt();
		linkType = in.readString();
		link = in.readString();
		image = in.readParcelable(Image.class.getClassLoader());
		condition = in.readString();
		clickAction = in.readString();
		numOfShowing = in.readInt();
	}
}
