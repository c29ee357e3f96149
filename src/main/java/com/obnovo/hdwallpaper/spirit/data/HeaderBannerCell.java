/*
 * One cell of a banner: a weight, a uri, and a rect string of four comma-separated integers.
 * parseRect turns the rect string into an android.graphics.Rect on demand and caches it until
 * setRect changes the source. Jackson binds the three source fields and the Parcel carries the
 * same three, so the cached Rect is rebuilt after unparcelling.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class HeaderBannerCell implements Parcelable
{
	/**
	 * Defaults to 1 when the JSON omits weight; the Parcel constructor overwrites it with the
	 * parcelled value.
	 */
	float weight = 1;
	String rect;
	String uri;
	
	Rect parsedRect;

	@JsonIgnore
	public Rect parseRect()
	{
		try
		{
			// For example, " 10, 20, 110, 220" gives Rect(10,20,110,220), and any parts after the
			// fourth are ignored. Fewer than four parts, or a non-integer part, throws, and the
			// catch turns this into null. Failures and empty strings are not cached, so later
			// calls parse again.
			if (parsedRect == null)
			{
				if (!TextUtils.isEmpty(rect))
				{
					String[] parts = rect.split(",");
					int l = Integer.parseInt(parts[0].trim());
					int t = Integer.parseInt(parts[1].trim());
					int r = Integer.parseInt(parts[2].trim());
					int b = Integer.parseInt(parts[3].trim());
					parsedRect = new Rect(l,t,r,b);
				}
			}
		}
		catch (Exception e)
		{
			parsedRect = null;
		}
		return parsedRect;
	}
	
	@JsonProperty("rect")
	public String getRect()
	{
		return rect;
	}
	
	@JsonProperty("uri")
	public String getUri()
	{
		return uri;
	}
	
	@JsonProperty("weight")
	public float getWeight()
	{
		return weight;
	}
	
	@JsonProperty("rect")
	public void setRect(String rect)
	{
		this.rect = rect;
		parsedRect = null;
	}
	
	@JsonProperty("uri")
	public void setUri(String uri)
	{
		this.uri = uri;
	}
	
	@JsonProperty("weight")
	public void setWeight(float weight)
	{
		this.weight = weight;
	}
	
	// ===========================================
	//  interface Parcelable
	// ===========================================
	public static final Creator<HeaderBannerCell> CREATOR = new Creator<HeaderBannerCell>()
	{
		@Override
		public HeaderBannerCell createFromParcel(Parcel in)
		{
			return new HeaderBannerCell(in);
		}

		@Override
		public HeaderBannerCell[] newArray(int size)
		{
			return new HeaderBannerCell[size];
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
		dest.writeFloat(weight);
		dest.writeString(rect);
		dest.writeString(uri);
	}

	public HeaderBannerCell()
	{
	}

	private HeaderBannerCell(Parcel in)
	{
		weight = in.readFloat();
		rect = in.readString();
		uri = in.readString();
	}
}
