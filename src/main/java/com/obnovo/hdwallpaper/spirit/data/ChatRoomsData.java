/*
 * Wraps a chat-room page in the response envelope that Jackson reads from JSON: the numeric "code"
 * and the "data" object. Both values are carried as a Parcelable, with the int written first and
 * the nested ChatRooms after it through writeParcelable. The Parcel constructor reads them back in
 * that same order.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("unused")
public final class ChatRoomsData implements Parcelable
{
	int code;
	ChatRooms chatRooms;

	@JsonProperty("data")
	public ChatRooms getChatRooms()
	{
		return chatRooms;
	}

	@JsonProperty("code")
	public int getCode()
	{
		return code;
	}

	@JsonProperty("data")
	public void setChatRooms(ChatRooms chatRooms)
	{
		this.chatRooms = chatRooms;
	}

	@JsonProperty("code")
	public void setCode(int code)
	{
		this.code = code;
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
		out.writeInt(code);
		out.writeParcelable(chatRooms, 0);
	}

	public ChatRoomsData()
	{
	}

	private ChatRoomsData(Parcel in)
	{
		code = in.readInt();
		// readParcelable resolves the class name that writeParcelable stored, using this class
		// loader. A null chatRooms comes back as null.
		chatRooms = in.readParcelable(ChatRooms.class.getClassLoader());
	}

	public static final Creator<ChatRoomsData> CREATOR = new Creator<ChatRoomsData>()
	{
		public ChatRoomsData createFromParcel(Parcel in)
		{
			return new ChatRoomsData(in);
		}

		public ChatRoomsData[] newArray(int size)
		{
			return new ChatRoomsData[size];
		}
	};
}
