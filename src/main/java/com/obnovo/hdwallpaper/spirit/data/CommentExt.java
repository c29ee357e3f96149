/*
 * Carries a single comment string, bound by Jackson to the JSON key "comment" through getComment
 * and setComment, and parceled as that one string. The JSON name comes from the annotations, so
 * renaming the commentText field does not change the JSON shape.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("unused")
public final class CommentExt implements Parcelable
{
	String commentText;

	@JsonProperty("comment")
	public String getComment()
	{
		return commentText;
	}

	@JsonProperty("comment")
	public void setComment(String comment)
	{
		this.commentText = comment;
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
		out.writeString(commentText);
	}

	public CommentExt()
	{
	}

	private CommentExt(Parcel in)
	{
	    commentText = in.readString();
	}

	public static final Creator<CommentExt> CREATOR = new Creator<CommentExt>()
	{
		public CommentExt createFromParcel(Parcel in)
		{
			return new CommentExt(in);
		}

		public CommentExt[] newArray(int size)
		{
			return new CommentExt[size];
		}
	};
}
