package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One collection of a user: its id, title, cover image and whether it is the user's default one.
 * The ids "ID_ADD" and "ID_LIKE" are set only on the client for its add and likes entries.
 */
@SuppressWarnings("unused")
public class Collection implements Parcelable
{
	String id;
	String title;
	String imageUrl;
	boolean isDefault;

	@JsonProperty("id")
	public String getId()
	{
		return id;
	}

	@JsonProperty("title")
	public String getTitle()
	{
		return title;
	}

	@JsonProperty("image_url")
	public String getImageUrl()
	{
		return imageUrl;
	}

	@JsonProperty("default")
	public boolean getDefault()
	{
		return isDefault;
	}

	@JsonProperty("id")
	public void setId(String id)
	{
		this.id = id;
	}

	@JsonProperty("title")
	public void setTitle(String title)
	{
		this.title = title;
	}

	@JsonProperty("image_url")
	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	@JsonProperty("default")
	public void setDefault(boolean isDefault)
	{
		this.isDefault = isDefault;
	}

	/*
	------------------------------------------------------------------------
	// Parcelable methods:
	------------------------------------------------------------------------
	*/


	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(id);
		out.writeString(title);
		out.writeString(imageUrl);
		out.writeInt(isDefault ? 1 : 0);
	}

	public Collection()
	{
	}

	private Collection(Parcel in)
	{
		id = in.readString();
		title = in.readString();
		imageUrl = in.readString();
		isDefault = in.readInt() != 0;
	}

	public static final Creator<Collection> CREATOR = new Creator<Collection>()
	{
		public Collection createFromParcel(Parcel in)
		{
			return new Collection(in);
		}

		public Collection[] newArray(int size)
		{
			return new Collection[size];
		}
	};
}
