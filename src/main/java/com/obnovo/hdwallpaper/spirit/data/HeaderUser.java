/*
 * A User that also serves as a Header, chosen by Jackson for type "user". It declares its own
 * CREATOR because Android looks that field up on the concrete class, and both of its constructors
 * only delegate to User.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class HeaderUser extends User implements Header
{
	// ===========================================
	//  interface Parcelable
	// ===========================================
	public static final Parcelable.Creator<HeaderUser> CREATOR = new Parcelable.Creator<HeaderUser>()
	{
		@Override
		public HeaderUser createFromParcel(Parcel in)
		{
			return new HeaderUser(in);
		}

		@Override
		public HeaderUser[] newArray(int size)
		{
			return new HeaderUser[size];
		}
	};

	public HeaderUser()
	{
		super();
	}
	
	private HeaderUser(Parcel in)
	{
		super(in);
	}
}
