/*
 * Holds a gallery item's photo metadata as nineteen nullable strings: camera and lens, exposure
 * and tone adjustments, white balance, finishing effects, location and capture time. It moves
 * these strings between three forms. Jackson binds each field through an annotated getter/setter
 * pair that uses snake_case keys. toJsonObject builds an org.json object from the same keys. The
 * Parcelable half writes and reads the fields in one fixed order so the object can pass between
 * Android components. Nothing is derived or cached; every value is stored exactly as it was set.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

public final class GalleryPremiumInfo implements Parcelable
{
	/**
	 * Fields are package-private and stay null until a setter, Jackson or the Parcel constructor
	 * fills them. Values that look numeric, such as aperture or the coordinates, are kept as
	 * unparsed text.
	 */
	String cameraModel;
	String lensModel;
	String aperture;
	String shutterSpeed;
	String exposure;
	String contrast;
	String toneHighlight;
	String toneShadow;
	String whiteBalanceTemp;
	String whiteBalanceTint;
	String saturation;
	String sharpness;
	String fade;
	String vignette;
	String border;
	String latitude;
	String longitude;
	String locationName;
	String timeOfShoot;
	
	// ========================================
	// public
	// ========================================
	@JsonIgnore
	public JSONObject toJsonObject()
	{
		// Builds the object key by key, using the same names as the @JsonProperty annotations. Its
		// output therefore carries the keys Jackson reads for these fields.
		JSONObject json = new JSONObject();
		try
		{
			// A field that is null or "" is left out rather than written, so readers see a missing
			// key, never an empty value. For example, aperture "f/2.8" with every other field
			// empty gives {"aperture":"f/2.8"}.
			if (!TextUtils.isEmpty(cameraModel))
			{
				json.put("camera_model", cameraModel);
			}
			
			if (!TextUtils.isEmpty(lensModel))
			{
				json.put("lens_model", lensModel);
			}
			
			if (!TextUtils.isEmpty(aperture))
			{
				json.put("aperture", aperture);
			}

			if (!TextUtils.isEmpty(shutterSpeed))
			{
				json.put("shutter_speed", shutterSpeed);
			}

			if (!TextUtils.isEmpty(exposure))
			{
				json.put("exposure", exposure);
			}

			if (!TextUtils.isEmpty(contrast))
			{
				json.put("contrast", contrast);
			}

			if (!TextUtils.isEmpty(toneHighlight))
			{
				json.put("tone_highlight", toneHighlight);
			}

			if (!TextUtils.isEmpty(toneShadow))
			{
				json.put("tone_shadow", toneShadow);
			}

			if (!TextUtils.isEmpty(whiteBalanceTemp))
			{
				json.put("white_balance_temp", whiteBalanceTemp);
			}

			if (!TextUtils.isEmpty(whiteBalanceTint))
			{
				json.put("white_balance_tint", whiteBalanceTint);
			}

			if (!TextUtils.isEmpty(saturation))
			{
				json.put("saturation", saturation);
			}

			if (!TextUtils.isEmpty(sharpness))
			{
				json.put("sharpness", sharpness);
			}

			if (!TextUtils.isEmpty(fade))
			{
				json.put("fade", fade);
			}

			if (!TextUtils.isEmpty(vignette))
			{
				json.put("vignette", vignette);
			}

			if (!TextUtils.isEmpty(border))
			{
				json.put("border", border);
			}

			if (!TextUtils.isEmpty(latitude))
			{
				json.put("latitude", latitude);
			}

			if (!TextUtils.isEmpty(longitude))
			{
				json.put("longitude", longitude);
			}

			if (!TextUtils.isEmpty(locationName))
			{
				json.put("location_name", locationName);
			}
			
			// The key is time_of_photoshoot, not the field name, matching the Jackson mapping of
			// timeOfShoot.
			if (!TextUtils.isEmpty(timeOfShoot))
			{
				json.put("time_of_photoshoot", timeOfShoot);
			}
		}
		catch (Exception e)
		{
			// Any exception throws away the partly filled object. Callers get either every
			// non-empty field or null, and must check for null.
			json = null;
		}
		return json;
	}

	/**
	 * Each getter and its matching setter carry the same snake_case key, which is how Jackson
	 * pairs them for both writing and reading that field.
	 */
	@JsonProperty("aperture")
	public String getAperture()
	{
		return aperture;
	}
	
	@JsonProperty("border")
	public String getBorder()
	{
		return border;
	}
	
	@JsonProperty("camera_model")
	public String getCameraModel()
	{
		return cameraModel;
	}

	@JsonProperty("contrast")
	public String getContrast()
	{
		return contrast;
	}

	@JsonProperty("exposure")
	public String getExposure()
	{
		return exposure;
	}

	@JsonProperty("fade")
	public String getFade()
	{
		return fade;
	}

	@JsonProperty("latitude")
	public String getLatitude()
	{
		return latitude;
	}
	
	@JsonProperty("lens_model")
	public String getLensModel()
	{
		return lensModel;
	}

	@JsonProperty("location_name")
	public String getLocationName()
	{
		return locationName;
	}
	
	@JsonProperty("longitude")
	public String getLongitude()
	{
		return longitude;
	}

	@JsonProperty("saturation")
	public String getSaturation()
	{
		return saturation;
	}
	
	@JsonProperty("sharpness")
	public String getSharpness()
	{
		return sharpness;
	}

	@JsonProperty("shutter_speed")
	public String getShutterSpeed()
	{
		return shutterSpeed;
	}

	/**
	 * The annotation fixes the JSON key as time_of_photoshoot, so renaming this method or the
	 * field does not change the JSON format.
	 */
	@JsonProperty("time_of_photoshoot")
	public String getTimeOfShoot()
	{
		return timeOfShoot;
	}
	
	@JsonProperty("tone_highlight")
	public String getToneHighlight()
	{
		return toneHighlight;
	}

	@JsonProperty("tone_shadow")
	public String getToneShadow()
	{
		return toneShadow;
	}

	@JsonProperty("vignette")
	public String getVignette()
	{
		return vignette;
	}

	@JsonProperty("white_balance_temp")
	public String getWhiteBalanceTemp()
	{
		return whiteBalanceTemp;
	}

	@JsonProperty("white_balance_tint")
	public String getWhiteBalanceTint()
	{
		return whiteBalanceTint;
	}
	
	/**
	 * Setters only assign: nothing is validated or trimmed. Empty strings are stored as given and
	 * are only dropped later by toJsonObject.
	 */
	@JsonProperty("aperture")
	public void setAperture(String aperture)
	{
		this.aperture = aperture;
	}

	@JsonProperty("border")
	public void setBorder(String border)
	{
		this.border = border;
	}
	
	@JsonProperty("camera_model")
	public void setCameraModel(String cameraModel)
	{
		this.cameraModel = cameraModel;
	}

	@JsonProperty("contrast")
	public void setContrast(String contrast)
	{
		this.contrast = contrast;
	}
	
	@JsonProperty("exposure")
	public void setExposure(String exposure)
	{
		this.exposure = exposure;
	}
	
	@JsonProperty("fade")
	public void setFade(String fade)
	{
		this.fade = fade;
	}
	
	@JsonProperty("latitude")
	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}
	
	@JsonProperty("lens_model")
	public void setLensModel(String lensModel)
	{
		this.lensModel = lensModel;
	}

	@JsonProperty("location_name")
	public void setLocationName(String locationName)
	{
		this.locationName = locationName;
	}
	
	@JsonProperty("longitude")
	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}
	
	@JsonProperty("saturation")
	public void setSaturation(String saturation)
	{
		this.saturation = saturation;
	}

	@JsonProperty("sharpness")
	public void setSharpness(String sharpness)
	{
		this.sharpness = sharpness;
	}

	@JsonProperty("shutter_speed")
	public void setShutterSpeed(String shutterSpeed)
	{
		this.shutterSpeed = shutterSpeed;
	}

	@JsonProperty("time_of_photoshoot")
	public void setTimeOfShoot(String timeOfShoot)
	{
		this.timeOfShoot = timeOfShoot;
	}

	@JsonProperty("tone_highlight")
	public void setToneHighlight(String toneHighlight)
	{
		this.toneHighlight = toneHighlight;
	}
	
	@JsonProperty("tone_shadow")
	public void setToneShadow(String toneShadow)
	{
		this.toneShadow = toneShadow;
	}

	@JsonProperty("vignette")
	public void setVignette(String vignette)
	{
		this.vignette = vignette;
	}
	
	@JsonProperty("white_balance_temp")
	public void setWhiteBalanceTemp(String whiteBalanceTemp)
	{
		this.whiteBalanceTemp = whiteBalanceTemp;
	}
	
	@JsonProperty("white_balance_tint")
	public void setWhiteBalanceTint(String whiteBalanceTint)
	{
		this.whiteBalanceTint = whiteBalanceTint;
	}

	// ================================================
	// interface Parcelable
	// =================================================
	public static final Creator<GalleryPremiumInfo> CREATOR = new Creator<GalleryPremiumInfo>()
	{
		// Android finds this static CREATOR by name and uses it to rebuild instances through the
		// private Parcel constructor.
		@Override
		public GalleryPremiumInfo createFromParcel(Parcel in)
		{
			return new GalleryPremiumInfo(in);
		}

		@Override
		public GalleryPremiumInfo[] newArray(int size)
		{
			return new GalleryPremiumInfo[size];
		}
	};

	@Override
	public int describeContents()
	{
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write order must stay identical to the read order in the Parcel constructor, because
		// Parcel values are positional and have no keys. Adding a field on one side only shifts
		// every later value. writeString accepts null, so unset fields come back as null.
		dest.writeString(cameraModel);
		dest.writeString(lensModel);
		dest.writeString(aperture);
		dest.writeString(shutterSpeed);
		dest.writeString(exposure);
		dest.writeString(contrast);
		dest.writeString(toneHighlight);
		dest.writeString(toneShadow);
		dest.writeString(whiteBalanceTemp);
		dest.writeString(whiteBalanceTint);
		dest.writeString(saturation);
		dest.writeString(sharpness);
		dest.writeString(fade);
		dest.writeString(vignette);
		dest.writeString(border);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeString(locationName);
		dest.writeString(timeOfShoot);
	}
	
	/**
	 * Jackson needs this no-argument constructor, since the class declares no other creator it
	 * could use; setters then fill the fields.
	 */
	public GalleryPremiumInfo()
	{
	}

	private GalleryPremiumInfo(Parcel in)
	{
		// Reads the nineteen strings in exactly the order writeToParcel wrote them.
		cameraModel = in.readString();
		lensModel = in.readString();
		aperture = in.readString();
		shutterSpeed = in.readString();
		exposure = in.readString();
		contrast = in.readString();
		toneHighlight = in.readString();
		toneShadow = in.readString();
		whiteBalanceTemp = in.readString();
		whiteBalanceTint = in.readString();
		saturation = in.readString();
		sharpness = in.readString();
		fade = in.readString();
		vignette = in.readString();
		border = in.readString();
		latitude = in.readString();
		longitude = in.readString();
		locationName = in.readString();
		timeOfShoot = in.readString();
	}
}
