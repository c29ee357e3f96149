/*
 * Lets Jackson decode a polymorphic collection entry. The JSON "type" string selects the class:
 * "image" and "gallery" map to the listed types, and a missing or unlisted type uses the default
 * implementation.
 */
package com.obnovo.hdwallpaper.spirit.data;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use= JsonTypeInfo.Id.NAME, defaultImpl=TypeUnknown.class, property = "type")
@JsonSubTypes({
		@JsonSubTypes.Type(name = "image", value = TypeImage.class),
		@JsonSubTypes.Type(name = "gallery", value = TypeGallery.class)
})
public interface CollectionType
{
	public String getType();
	public String getElementId();
}
