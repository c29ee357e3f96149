/*
 * Holds two counts bound from the JSON keys "numbers_of_downloads" and "numbers_of_images" as
 * plain ints, which stay 0 when a key is absent. Parceling writes downloads then images, and the
 * Parcel constructor reads them in that same order. Because both are ints, a mismatch would
 * silently swap the values rather than fail.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("unused")
public class CountryAdCount implements Parcelable
{
	int numbersOfDownloads;
	int numbersOfImages;

	@JsonProperty("numbers_of_downloads")
	public int getNumbersOfDownloads()
	{
		return numbersOfDownloads;
	}

	@JsonProperty("numbers_of_images")
	public int getNumbersOfImages()
	{
		return numbersOfImages;
	}

	@JsonProperty("numbers_of_downloads")
	public void setNumbersOfDownloads(int numbersOfDownloads)
	{
		this.numbersOfDownloads = numbersOfDownloads;
	}

	@JsonProperty("numbers_of_images")
	public void setNumbersOfImages(int numbersOfImages)
	{
		this.numbersOfImages = numbersOfImages;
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
		out.writeInt(numbersOfDownloads);
		out.writeInt(numbersOfImages);
	}

	public CountryAdCount()
	{
	}

	private CountryAdCount(Parcel in)
	{
		numbersOfDownloads = in.readInt();
		numbersOfImages = in.readInt();
	}

	public static final Creator<CountryAdCount> CREATOR = new Creator<CountryAdCount>()
	{
		public CountryAdCount createFromParcel(Parcel in)
		{
			return new CountryAdCount(in);
		}

		public CountryAdCount[] newArray(int size)
		{
			return new CountryAdCount[size];
		}
	};
}
