/*
 * Wraps a CommentExt as the "data" member of a JSON response and parcels it as one nested
 * Parcelable. writeParcelable stores the class name with the fields. On reading, that stored name
 * decides what is built, and the loader passed to readParcelable is used to find the class.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("unused")
public final class CommentExtData implements Parcelable
{
	CommentExt commentExt;

	@JsonProperty("data")
	public CommentExt getData()
	{
		return commentExt;
	}

	@JsonProperty("data")
	public void setData(CommentExt data)
	{
		this.commentExt = data;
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
		out.writeParcelable(commentExt, 0);
	}

	public CommentExtData()
	{
	}

	private CommentExtData(Parcel in)
	{
		commentExt = in.readParcelable(TossData.class.getClassLoader());
	}

	public static final Creator<CommentExtData> CREATOR = new Creator<CommentExtData>()
	{
		public CommentExtData createFromParcel(Parcel in)
		{
			return new CommentExtData(in);
		}

		public CommentExtData[] newArray(int size)
		{
			return new CommentExtData[size];
		}
	};
}
