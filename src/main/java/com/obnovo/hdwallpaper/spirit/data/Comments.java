/*
 * Holds one page of comments bound from the JSON keys "data", "next" and "total_count". The total
 * is stored apart from the list, and nothing here ties it to the list's size. The parcel order is
 * the next link, the total count, then the typed list through Comment.CREATOR. Each element goes
 * through Comment's own parcel form, so its note and flagged values are not kept.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public final class Comments implements Parcelable
{
	String nextUrl;
	int totalCount;
	List<Comment> commentsList;

	@JsonProperty("data")
	public List<Comment> getCommentsList()
	{
		return commentsList;
	}

	@JsonProperty("next")
	public String getNextUrl()
	{
		return nextUrl;
	}

	@JsonProperty("total_count")
	public int getTotalCount()
	{
		return totalCount;
	}

	@JsonProperty("data")
	public void setCommentsList(List<Comment> commentsList)
	{
		this.commentsList = commentsList;
	}

	@JsonProperty("next")
	public void setNextUrl(String nextUrl)
	{
		this.nextUrl = nextUrl;
	}

	@JsonProperty("total_count")
	public void setTotalCount(int totalCount)
	{
		this.totalCount = totalCount;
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
		out.writeInt(totalCount);
		out.writeTypedList(commentsList);
	}

	public Comments()
	{
	}

	private Comments(Parcel in)
	{
		nextUrl = in.readString();
		totalCount = in.readInt();

		// A new list is filled in place, so commentsList is never null after unparceling, even
		// when an empty or null list was written.
		commentsList = new ArrayList<>();
		in.readTypedList(commentsList, Comment.CREATOR);
	}

	public static final Parcelable.Creator<Comments> CREATOR = new Parcelable.Creator<Comments>()
	{
		public Comments createFromParcel(Parcel in)
		{
			return new Comments(in);
		}

		public Comments[] newArray(int size)
		{
			return new Comments[size];
		}
	};
}
