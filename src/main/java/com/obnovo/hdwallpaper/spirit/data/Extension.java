/*
 * Groups a type string with two nested objects, a LiveWatchPreview under "preview" and a Complete
 * under "complete", as Jackson binds them from JSON. Parceling writes preview, then type, then
 * complete. The Parcel constructor must read in exactly that order, rebuilding each nested object
 * through readParcelable with its own class loader.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("unused")
public final class Extension implements Parcelable
{
	LiveWatchPreview preview;
	String type;
	Complete complete;

	@JsonProperty("complete")
	public Complete getComplete()
	{
		return complete;
	}

	@JsonProperty("preview")
	public LiveWatchPreview getPreview()
	{
		return preview;
	}

	@JsonProperty("type")
	public String getType()
	{
		return type;
	}

	@JsonProperty("complete")
	public void setComplete(Complete complete)
	{
		this.complete = complete;
	}

	@JsonProperty("preview")
	public void setPreview(LiveWatchPreview preview)
	{
		this.preview = preview;
	}

	@JsonProperty("type")
	public void setType(String type)
	{
		this.type = type;
	}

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
		out.writeParcelable(preview, 0);
		out.writeString(type);
		// writeParcelable accepts null, so an absent preview or complete comes back as null
		// without a separate presence flag.
		out.writeParcelable(complete, 0);
	}

	public Extension()
	{
	}

	private Extension(Parcel in)
	{
		preview = in.readParcelable(LiveWatchPreview.class.getClassLoader());
		type = in.readString();
		complete = in.readParcelable(Complete.class.getClassLoader());
	}

	public static final Creator<Extension> CREATOR = new Creator<Extension>()
	{
		public Extension createFromParcel(Parcel in)
		{
			return new Extension(in);
		}

		public Extension[] newArray(int size)
		{
			return new Extension[size];
		}
	};
}
