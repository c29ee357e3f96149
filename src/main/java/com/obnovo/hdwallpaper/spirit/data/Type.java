/*
 * Jackson reads the "type" property of incoming JSON and builds the listed class with that name. A
 * "type" that is absent or not listed yields TypeUnknown. Each subtype's getType returns its own
 * name, so callers can branch on one string.
 */
package com.obnovo.hdwallpaper.spirit.data;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Only these five names dispatch; the "feed", "image" and "ad" names returned elsewhere are not
 * registered here.
 */
@JsonSubTypes({
        @JsonSubTypes.Type(name = "categories", value = TypeCategories.class),
        @JsonSubTypes.Type(name = "backgrounds", value = TypeBackgrounds.class),
        @JsonSubTypes.Type(name = "background", value = TypeBackground.class),
        @JsonSubTypes.Type(name = "feeds", value = TypeFeeds.class),
        @JsonSubTypes.Type(name = "gallery", value = TypeGallery.class),
})
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type",
        defaultImpl = TypeUnknown.class)
public interface Type {

    /**
     * The type name of this object.
     * @return The type name of this object.
     */
    public String getType();
}
