/*
 * Holds one page of chat messages that Jackson reads from a JSON object with the keys "messages",
 * "next" and "prev", and carries that page as a Parcelable. The parcel form is the prev link, then
 * the next link, then the typed list of Chat. The private Parcel constructor must read these in
 * exactly that order, or the two strings would be swapped without any error.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public final class Chats implements Parcelable
{
	String prevUrl;
	String nextUrl;
	List<Chat> chatList;

	@JsonProperty("messages")
	public List<Chat> getChatList()
	{
		return chatList;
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

	@JsonProperty("messages")
	public void setChatList(List<Chat> chatList)
	{
		this.chatList = chatList;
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
		out.writeTypedList(chatList);
	}

	public Chats()
	{
	}

	private Chats(Parcel in)
	{
		prevUrl = in.readString();
		nextUrl = in.readString();

		// The fresh list is filled in place using Chat.CREATOR for each element, so chatList is
		// never null after unparceling.
		chatList = new ArrayList<>();
		in.readTypedList(chatList, Chat.CREATOR);
	}

	public static final Creator<Chats> CREATOR = new Creator<Chats>()
	{
		public Chats createFromParcel(Parcel in)
		{
			return new Chats(in);
		}

		public Chats[] newArray(int size)
		{
			return new Chats[size];
		}
	};
}
