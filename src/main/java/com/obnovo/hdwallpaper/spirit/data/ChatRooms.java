/*
 * Holds one page of chat rooms that Jackson reads from a JSON object with the keys "chatRooms",
 * "next" and "prev", and lets that page pass between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor must handle the same fields in the same order:
 * the prev link, the next link, then the typed room list. The platform calls CREATOR to rebuild an
 * instance from a parcel.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public final class ChatRooms implements Parcelable
{
	String prevUrl;
	String nextUrl;
	List<ChatRoom> chatRoomList;

	@JsonProperty("chatRooms")
	public List<ChatRoom> getChatRoomList()
	{
		return chatRoomList;
	}

	@JsonProperty("next")
	public String getNextUrl()
	{
		return nextUrl;
	}

	@JsonProperty("prev")
	public String getPrevUrl()
	{
		return prevUrl;
	}

	@JsonProperty("chatRooms")
	public void setChatRoomList(List<ChatRoom> chatRoomList)
	{
		this.chatRoomList = chatRoomList;
	}

	@JsonProperty("next")
	public void setNextUrl(String nextUrl)
	{
		this.nextUrl = nextUrl;
	}

	@JsonProperty("prev")
	public void setPrevUrl(String prevUrl)
	{
		this.prevUrl = prevUrl;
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
		out.writeString(prevUrl);
		out.writeString(nextUrl);
		out.writeTypedList(chatRoomList);
	}

	public ChatRooms()
	{
	}

	private ChatRooms(Parcel in)
	{
		prevUrl = in.readString();
		nextUrl = in.readString();

		// A new list is filled in place by readTypedList, which uses ChatRoom.CREATOR for each
		// element. The field is therefore never null after unparceling, whatever was written.
		chatRoomList = new ArrayList<>();
		in.readTypedList(chatRoomList, ChatRoom.CREATOR);
	}

	public static final Creator<ChatRooms> CREATOR = new Creator<ChatRooms>()
	{
		public ChatRooms createFromParcel(Parcel in)
		{
			return new ChatRooms(in);
		}

		public ChatRooms[] newArray(int size)
		{
			return new ChatRooms[size];
		}
	};
}
