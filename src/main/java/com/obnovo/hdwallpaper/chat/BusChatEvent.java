package com.obnovo.hdwallpaper.chat;

import com.obnovo.hdwallpaper.spirit.data.ChatRoom;

/**
 * Carries a chat room and a count; count stays 0 unless setCount is called.
 */
public class BusChatEvent
{
	public ChatRoom getRoom()
	{
		return room;
	}

	private ChatRoom room;

	public int getCount()
	{
		return count;
	}

	private int count;

	public BusChatEvent()
	{
	}

	public BusChatEvent(ChatRoom room)
	{
		this.room = room;
	}

	public void setCount(int count)
	{
		this.count = count;
	}
}
