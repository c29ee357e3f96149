/*
 * Holds one page of collection entries bound from JSON "data", together with the "next_url" link.
 * Each entry is a CollectionType, and Jackson picks its concrete class from the entry's "type"
 * field. For parceling, the link goes first and the list is written as a generic value. Each
 * element is recorded with its own type tag and must be a type that Parcel.writeValue supports.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@SuppressWarnings("unused")
public class CollectionItems implements Parcelable
{
	String nextUrl;
	List<CollectionType> collections;

	@JsonProperty("data")
	public List<CollectionType> getCollections()
	{
		return collections;
	}

	@JsonProperty("next_url")
	public String getNextUrl()
	{
		return nextUrl;
	}

	@JsonProperty("data")
	public void setCollections(List<CollectionType> collections)
	{
		this.collections = collections;
	}

	@JsonProperty("next_url")
	public void setNextUrl(String nextUrl)
	{
		this.nextUrl = nextUrl;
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
		out.writeString(nextUrl);
		out.writeValue(collections);
	}

	public CollectionItems()
	{
	}

	private CollectionItems(Parcel in)
	{
		nextUrl = in.readString();
		// readValue rebuilds the list as it was written, finding element classes through this
		// loader. The result is cast without a check, so nothing here verifies the element types.
		collections = (List) in.readValue(CollectionType.class.getClassLoader());
	}

	public static final Creator<CollectionItems> CREATOR = new Creator<CollectionItems>()
	{
		public CollectionItems createFromParcel(Parcel in)
		{
			return new CollectionItems(in);
		}

		public CollectionItems[] newArray(int size)
		{
			return new CollectionItems[size];
		}
	};
}
