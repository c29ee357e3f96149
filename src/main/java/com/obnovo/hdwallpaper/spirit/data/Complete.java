/*
 * Describes a request target as a URL plus a method string, both bound by Jackson from "url" and
 * "method" and parceled as two strings. The parcel order is url then method on both sides.
 * Changing only one side would swap the two values when reading, and since both are strings
 * nothing would fail.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("unused")
public final class Complete implements Parcelable
{
	String url;
	String method;

	@JsonProperty("method")
	public String getMethod()
	{
		return method;
	}

	@JsonProperty("url")
	public String getUrl()
	{
		return url;
	}

	@JsonProperty("method")
	public void setMethod(String method)
	{
		this.method = method;
	}

	@JsonProperty("url")
	public void setUrl(String url)
	{
		this.url = url;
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
		out.writeString(url);
		out.writeString(method);
	}

	public Complete()
	{
	}

	private Complete(Parcel in)
	{
		url = in.readString();
		method = in.readString();
	}

	public static final Creator<Complete> CREATOR = new Creator<Complete>()
	{
		public Complete createFromParcel(Parcel in)
		{
			return new Complete(in);
		}

		public Complete[] newArray(int size)
		{
			return new Complete[size];
		}
	};
}
