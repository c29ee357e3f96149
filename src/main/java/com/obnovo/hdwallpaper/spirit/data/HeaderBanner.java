/*
 * Describes a banner header: a color string, background and foreground images, pixel width and
 * height, and a list of cells. Jackson binds it from JSON, and it travels between components as a
 * Parcel. Two values are derived lazily and cached: the parsed color and the width-to-height
 * ratio. Each setter for their source clears the matching cache, so the next getter call
 * recomputes it. The caches are not parcelled and are rebuilt after unparcelling.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class HeaderBanner implements Header, Parcelable
{
	String condition;
	String color;
	Image background;
	Image foreground;
	int width;
	int height;
	List<HeaderBannerCell> cells;
	
	/**
	 * Cache for getColorValue; null means not yet parsed.
	 */
	Integer colorValue;
	/**
	 * Cache for getAspectRatio; 0 means not yet computed.
	 */
	float aspectRatio;
	
	@JsonIgnore
	public Integer getColorValue()
	{
		// Parses once and caches the result. If Color.parseColor throws, for example on an
		// unrecognised color string, -1 is cached instead, which as an ARGB int is opaque white. A
		// bad color is therefore not retried until setColor clears the cache.
		if (colorValue == null)
		{
			try
			{
				colorValue = Color.parseColor(color);
			}
			catch (Exception e)
			{
				colorValue = -1;
			}
		}
		return colorValue;
	}

	@JsonIgnore
	public float getAspectRatio()
	{
		// Width 1080 and height 540 give 2.0. A width of 0 also produces 0, so the division reruns
		// on every call. A height of 0 yields Infinity, or NaN when width is also 0; either is
		// cached, since neither equals 0.
		if (aspectRatio == 0)
		{
			aspectRatio = (float) width / (float) height;
		}
		return aspectRatio;
	}
	
	@Override
	@JsonProperty("background")
	public Image getBackground()
	{
		return background;
	}
	
	@JsonProperty("cells")
	public List<HeaderBannerCell> getCellsList()
	{
		return cells;
	}

	@JsonProperty("color")
	public String getColor()
	{
		return color;
	}

	@JsonProperty("condition")
	public String getCondition()
	{
		return condition;
	}

	@JsonProperty("foreground")
	public Image getForeground()
	{
		return foreground;
	}

	@JsonProperty("height")
	public int getHeight()
	{
		return height;
	}

	@JsonProperty("width")
	public int getWidth()
	{
		return width;
	}
	
	@Override
	@JsonProperty("background")
	public void setBackground(Image image)
	{
		background = image;
	}
	
	@JsonProperty("cells")
	public void setCellsList(List<HeaderBannerCell> list)
	{
		cells = list;
	}
	
	@JsonProperty("color")
	public void setColor(String color)
	{
		this.color = color;
		this.colorValue = null;
	}

	@JsonProperty("condition")
	public void setCondition(String condition)
	{
		this.condition = condition;
	}

	@JsonProperty("foreground")
	public void setForeground(Image image)
	{
		foreground = image;
	}

	@JsonProperty("height")
	public void setHeight(int height)
	{
		this.height = height;
		this.aspectRatio = 0;
	}

	@JsonProperty("width")
	public void setWidth(int width)
	{
		this.width = width;
		this.aspectRatio = 0;
	}

	// ===========================================
	//  interface Parcelable
	// ===========================================
	public static final Creator<HeaderBanner> CREATOR = new Creator<HeaderBanner>()
	{
		@Override
		public HeaderBanner createFromParcel(Parcel in)
		{
			return new HeaderBanner(in);
		}

		@Override
		public HeaderBanner[] newArray(int size)
		{
			return new HeaderBanner[size];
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
		dest.writeString(condition);
		dest.writeString(color);
		// writeParcelable records the class with each image, so a null image comes back as null.
		// The Parcel constructor must read fields in this same order.
		dest.writeParcelable(background, 0);
		dest.writeParcelable(foreground, 0);
		dest.writeInt(width);
		dest.writeInt(height);
		// A null cells list is written as -1 and comes back as an empty list, not null.
		dest.writeTypedList(cells);
	}

	public HeaderBanner()
	{
	}

	private HeaderBanner(Parcel in)
	{
		condition = in.readString();
		color = in.readString();
		background = in.readParcelable(Image.class.getClassLoader());
		foreground = in.readParcelable(Image.class.getClassLoader());
		width = in.readInt();
		height = in.readInt();
		// The list is created first because readTypedList fills an existing list rather than
		// returning a new one.
		cells = new ArrayList<HeaderBannerCell>();
		in.readTypedList(cells, HeaderBannerCell.CREATOR);
	}
}
