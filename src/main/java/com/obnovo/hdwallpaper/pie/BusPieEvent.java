/*
 * Carries an integer event code and, optionally, a PieEliminateAds payload. PieChargeFragment
 * builds one with EVENT_TYPE_PIE_CHANGE and the server response, then posts it on RxBus.
 */
package com.obnovo.hdwallpaper.pie;

import com.obnovo.hdwallpaper.spirit.data.PieEliminateAds;

public class BusPieEvent
{
    public static final int EVENT_TYPE_PIE_NONE = 16;
    public static final int EVENT_TYPE_PIE_CHANGE = 17;
    public static final int EVENT_TYPE_PIE_HISTORY_UPDATE = 18;

    /**
     * Stays 0 when the no-argument constructor is used, and 0 matches none of the three codes
     * above.
     */
    private int m_eventType;
    private PieEliminateAds m_PieChange;

    public BusPieEvent()
    {
    }

    public int getEventType()
    {
        return m_eventType;
    }

    public BusPieEvent(int eventType)
    {
        m_eventType = eventType;
    }

    public PieEliminateAds getPieChange()
    {
		return m_PieChange;
	}

	public void setPieChange(PieEliminateAds pie)
    {
		m_PieChange = pie;
	}

}
