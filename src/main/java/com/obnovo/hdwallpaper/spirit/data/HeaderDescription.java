/*
 * Describes a header with a name, color, summary, description, homepage, icon and background
 * images, a followed flag, a backgrounds count and a tag id. Jackson binds it from JSON, and it
 * travels between components as a Parcel. Three display values are computed lazily and cached: a
 * formatted count, a capitalised name and a parsed color int. Each matching setter nulls its cache
 * so the next getter recomputes it. The caches are not parcelled and are rebuilt on first use
 * after unparcelling.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.commons.utils.StringUtils;

import org.apache.commons.lang3.text.WordUtils;

public final class HeaderDescription implements Header, Parcelable
{
	String name;
	String color;
	String summary;
	String description;
	String homepage;
	Image icon;
	Image background;
	boolean followed;
	int backgroundsCount;
	
	String tagId;
	
	// dynamic
	String backgroundsCountText;
	/**
	 * Caches for the lazy getters below. Each stays null until its first read and is reset by the
	 * setter of its source, so a getter only recomputes after that source changes.
	 */
	String capitalizedName;

	Integer colorValue;

	@JsonIgnore
	public String getBackgroundsCountText()
	{
		if (backgroundsCountText == null)
		{
			// StringUtils.formatCount runs once per count value; setBackgroundsCount clears this
			// cache to force a fresh format.
			backgroundsCountText = StringUtils.formatCount(backgroundsCount);
		}
		return backgroundsCountText;
	}

	@JsonIgnore
	public String getCapitalizedName()
	{
		if (capitalizedName == null)
		{
			// WordUtils.capitalize upper-cases the first letter of each whitespace-separated word,
			// so "night sky" becomes "Night Sky". A null name gives null, which leaves the cache
			// empty, so the call repeats on every read.
			capitalizedName = WordUtils.capitalize(name);
		}
		return capitalizedName;
	}

	@JsonIgnore
	public int getColorValue()
	{
		// Unlike HeaderBanner, a color that fails to parse caches 0, which as an ARGB int is fully
		// transparent. The cached Integer is unboxed for the int return.
		if (colorValue == null)
		{
			try
			{
				colorValue = Color.parseColor(color);
			}
			catch (Exception e)
			{
				colorValue = 0;
			}
		}
		return colorValue;
	}
	
	@Override
	@JsonProperty("background")
	public Image getBackground()
	{
		return background;
	}

	@JsonProperty("backgrounds_count")
	public int getBackgroundsCount()
	{
		return backgroundsCount;
	}

	@JsonProperty("color")
	public String getColor()
	{
		return color;
	}
	
	@JsonProperty("description")
	public String getDescription()
	{
		return description;
	}

	@JsonProperty("homepage")
	public String getHomepage()
	{
		return homepage;
	}

	@JsonProperty("icon")
	public Image getIcon()
	{
		return icon;
	}
	
	/**
	 * The getter name differs from the field name, so the annotation alone fixes the JSON key as
	 * is_followed.
	 */
	@JsonProperty("is_followed")
	public boolean getIsFollowed()
	{
		return followed;
	}
	
	@JsonProperty("name")
	public String getName()
	{
		return name;
	}

	@JsonProperty("summary")
	public String getSummary()
	{
		return summary;
	}

	@JsonProperty("tag_id")
	public String getTagId()
	{
		return tagId;
	}

	@Override
	@JsonProperty("background")
	public void setBackground(Image image)
	{
		background = image;
	}

	@JsonProperty("backgrounds_count")
	public void setBackgroundsCount(int count)
	{
		this.backgroundsCount = count;
		this.backgroundsCountText = null;
	}

	@JsonProperty("color")
	public void setColor(String color)
	{
		this.color = color;
		this.colorValue = null;
	}

	@JsonProperty("description")
	public void setDescription(String description)
	{
		this.description = description;
	}

	@JsonProperty("homepage")
	public void setHomepage(String homepage)
	{
		this.homepage = homepage;
	}

	@JsonProperty("icon")
	public void setIcon(Image image)
	{
		this.icon = image;
	}
	
	@JsonProperty("is_followed")
	public void setIsFollowed(boolean followed)
	{
		this.followed = followed;
	}

	@JsonProperty("name")
	public void setName(String name)
	{
		this.name = name;
		this.capitalizedName = null;
	}

	@JsonProperty("summary")
	public void setSummary(String summary)
	{
		this.summary = summary;
	}

	@JsonProperty("tag_id")
	public void setTagId(String tagId)
	{
		this.tagId = tagId;
	}
	
	// ===========================================
	//  interface Parcelable
	// ===========================================
	public static final Creator<HeaderDescription> CREATOR = new Creator<HeaderDescription>()
	{
		@Override
		public HeaderDescription createFromParcel(Parcel in)
		{
			return new HeaderDescription(in);
		}

		@Override
		public HeaderDescription[] newArray(int size)
		{
			return new HeaderDescription[size];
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
		// The order here must match the Parcel constructor exactly. Images go through
		// writeParcelable so null images survive, and the boolean is encoded as 1 or 0.
		dest.writeString(name);
		dest.writeString(color);
		dest.writeString(summary);
		dest.writeString(description);
		dest.writeString(homepage);
		dest.writeParcelable(icon, 0);
		dest.writeParcelable(background, 0);
		dest.writeInt(backgroundsCount);
		dest.writeString(tagId);
		dest.writeInt(followed ? 1 : 0);
	}

	public HeaderDescription()
	{
	}

	private HeaderDescription(Parcel in)
	{
		// Reads in writeToParcel's order; the cached texts and color start null and are computed
		// on first use.
		name = in.readString();
		color = in.readString();
		summary = in.readString();
		description = in.readString();
		homepage = in.readString();
		icon = in.readParcelable(Image.class.getClassLoader());
		background = in.readParcelable(Image.class.getClassLoader());
		backgroundsCount = in.readInt();
		tagId = in.readString();
		// Any stored value other than 1 reads back as false.
		followed = in.readInt() == 1;
	}

}
