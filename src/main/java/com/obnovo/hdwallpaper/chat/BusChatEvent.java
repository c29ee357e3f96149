package com.obnovo.hdwallpaper.chat;

import com.obnovo.hdwallpaper.spirit.data.ChatRoom;

/**
 * Carries a chat room and the kind of event; type stays 0 unless setType is called.
 */
public class BusChatEvent
{
	public ChatRoom getRoom()
	{
		return room;
	}

	private ChatRoom room;

	public int getType()
	{
		return type;
	}

	private int type;

	public BusChatEvent()
	{
	}

	public BusChatEvent(ChatRoom room)
	{
		this.room = room;
	}

	public void setType(int type)
	{
		this.type = type;
	}
}
