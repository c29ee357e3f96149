/*
 * Implements CollectionType for an entry that carries no fields. Both accessors return null, and
 * the parcel form holds no data, so a round trip only records the class and creates a new empty
 * instance.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class CollectionTypeUnknown implements CollectionType, Parcelable
{
	@Override
	public String getType()
	{
		return null;
	}

	@Override
	public String getElementId()
	{
		return null;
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
	}

	public CollectionTypeUnknown()
	{
	}

	/**
	 * Nothing is read, matching the empty writeToParcel. Any field added later must be written and
	 * read in the same order on both sides.
	 */
	private CollectionTypeUnknown(Parcel in)
	{
	}

	public static final Creator<CollectionTypeUnknown> CREATOR = new Creator<CollectionTypeUnknown>()
	{
		public CollectionTypeUnknown createFromParcel(Parcel in)
		{
			return new CollectionTypeUnknown(in);
		}

		public CollectionTypeUnknown[] newArray(int size)
		{
			return new CollectionTypeUnknown[size];
		}
	};
}
