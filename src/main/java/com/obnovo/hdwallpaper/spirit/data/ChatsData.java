/*
 * Wraps a Chats page as the "data" member of a JSON response, and parcels it as one nested
 * Parcelable with no other fields.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("unused")
public final class ChatsData implements Parcelable
{
	Chats chats;

	@JsonProperty("data")
	public Chats getChats()
	{
		return chats;
	}

	@JsonProperty("data")
	public void setChats(Chats chats)
	{
		this.chats = chats;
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
		// writeParcelable stores the class name ahead of the fields, so the reader can rebuild the
		// nested object without knowing its type in advance. A null value is allowed.
		out.writeParcelable(chats, 0);
	}

	public ChatsData()
	{
	}

	private ChatsData(Parcel in)
	{
		chats = in.readParcelable(ChatRooms.class.getClassLoader());
	}

	public static final Creator<ChatsData> CREATOR = new Creator<ChatsData>()
	{
		public ChatsData createFromParcel(Parcel in)
		{
			return new ChatsData(in);
		}

		public ChatsData[] newArray(int size)
		{
			return new ChatsData[size];
		}
	};
}
