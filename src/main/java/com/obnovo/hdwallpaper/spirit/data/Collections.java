/*
 * Holds one page of Collection objects bound from JSON "data", together with the "next_url" link
 * for the following page. For parceling, the link string is written first and the list is written
 * as a generic value, so each element is tagged with its own type. The private Parcel constructor
 * reads both back in that order.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@SuppressWarnings("unused")
public class Collections implements Parcelable
{
	String nextUrl;
	List<Collection> collectionList;

	@JsonProperty("data")
	public List<Collection> getCollectionList()
	{
		return collectionList;
	}

	@JsonProperty("next_url")
	public String getNextUrl()
	{
		return nextUrl;
	}

	@JsonProperty("data")
	public void setCollectionList(List<Collection> collectionList)
	{
		this.collectionList = collectionList;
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
		// writeValue records the list and each element with type tags. Every element must be a
		// type that Parcel can write this way, or writing fails.
		out.writeValue(collectionList);
	}

	public Collections()
	{
	}

	private Collections(Parcel in)
	{
		nextUrl = in.readString();
		// The value is cast to a raw List without a check, and element classes are looked up
		// through the given loader.
		collectionList = (List) in.readValue(Collection.class.getClassLoader());
	}

	public static final Creator<Collections> CREATOR = new Creator<Collections>()
	{
		public Collections createFromParcel(Parcel in)
		{
			return new Collections(in);
		}

		public Collections[] newArray(int size)
		{
			return new Collections[size];
		}
	};
}
