/*
 * Placeholder header that Jackson builds when a header's type is missing or matches no known name.
 * It holds no data, returns a null background, ignores setBackground and writes nothing to a
 * Parcel, so callers must handle a null background.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class HeaderUnknown implements Header, Parcelable
{
	@Override
	public Image getBackground()
	{
		return null;
	}

	@Override
	public void setBackground(Image image)
	{
	}

	// ===========================================
	//  interface Parcelable
	// ===========================================
	public static final Creator<HeaderUnknown> CREATOR = new Creator<HeaderUnknown>()
	{
		@Override
		public HeaderUnknown createFromParcel(Parcel in)
		{
			return new HeaderUnknown(in);
		}

		@Override
		public HeaderUnknown[] newArray(int size)
		{
			return new HeaderUnknown[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
	}
	
	public HeaderUnknown()
	{
	}
	
	private HeaderUnknown(Parcel in)
	{
	}
}
