/*
 * Holds an action, event, condition, primary and fallback uri, and an image. Jackson fills it from
 * JSON, and it moves between components as a Parcel. Every field is a plain value with no derived
 * state. The only coupling is the parcel layout, which writeToParcel and the protected Parcel
 * constructor must share field by field.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class Hook implements Parcelable
{
	String action;
	String fallbackUri;
	String event;
	String condition;
	String uri;
	Image image;
	
	public Hook()
	{
	}
	
	@JsonProperty("action")
	public String getAction()
	{
		return action;
	}
	
	@JsonProperty("condition")
	public String getCondition()
	{
		return condition;
	}

	@JsonProperty("event")
	public String getEvent()
	{
		return event;
	}
	
	/**
	 * The JSON key is hyphenated, fallback-uri, unlike the snake_case keys used elsewhere, so this
	 * annotation is what lets the field bind.
	 */
	@JsonProperty("fallback-uri")
	public String getFallbackUri()
	{
		return fallbackUri;
	}
	
	@JsonProperty("image")
	public Image getImage()
	{
		return image;
	}
	
	@JsonProperty("uri")
	public String getUri()
	{
		return uri;
	}
	
	@JsonProperty("action")
	public void setAction(String action)
	{
		this.action = action;
	}

	@JsonProperty("condition")
	public void setCondition(String condition)
	{
		this.condition = condition;
	}

	@JsonProperty("event")
	public void setEvent(String event)
	{
		this.event = event;
	}
	
	@JsonProperty("fallback-uri")
	public void setFallbackUri(String uri)
	{
		this.fallbackUri = uri;
	}
	
	@JsonProperty("image")
	public void setImage(Image image)
	{
		this.image = image;
	}
	
	@JsonProperty("uri")
	public void setUri(String uri)
	{
		this.uri = uri;
	}
	
	// ===========================================
	//  interface Parcelable
	// ===========================================
	public static final Creator<Hook> CREATOR = new Creator<Hook>()
	{
		@Override
		public Hook createFromParcel(Parcel in)
		{
			return new Hook(in);
		}

		@Override
		public Hook[] newArray(int size)
		{
			return new Hook[size];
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
		// Strings are written before the image and read back in the same order; changing either
		// side alone misaligns every later field.
		dest.writeString(action);
		dest.writeString(fallbackUri);
		dest.writeString(event);
		dest.writeString(condition);
		dest.writeString(uri);
		dest.writeParcelable(image, 0);
	}

	protected Hook(Parcel in)
	{
		action = in.readString();
		fallbackUri = in.readString();
		event = in.readString();
		condition = in.readString();
		uri = in.readString();
		// Reads with Image's class loader so readParcelable can resolve the Image class recorded
		// by writeParcelable; a null image comes back as null.
		image = in.readParcelable(Image.class.getClassLoader());
	}
}
