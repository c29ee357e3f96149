/*
 * Declares a Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor
 * reads nothing. A round trip through CREATOR therefore yields a new empty instance. Any field
 * added later must be written and read in matching order.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class Effect implements Parcelable
{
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
	}

	public Effect()
	{
	}

	private Effect(Parcel in)
	{
	}

	public static final Creator<Effect> CREATOR = new Creator<Effect>()
	{
		public Effect createFromParcel(Parcel in)
		{
			return new Effect(in);
		}

		public Effect[] newArray(int size)
		{
			return new Effect[size];
		}
	};
}
