/*
 * Marks the polymorphic header types. Jackson reads the "type" property to choose HeaderUser,
 * HeaderDescription or HeaderBanner, and builds HeaderUnknown when the type is missing or
 * unrecognised.
 */
package com.obnovo.hdwallpaper.spirit.data;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(
	use = JsonTypeInfo.Id.NAME,
	defaultImpl = HeaderUnknown.class,
	property = "type")
@JsonSubTypes({
	@JsonSubTypes.Type(name = "user", value = HeaderUser.class),
	@JsonSubTypes.Type(name = "description", value = HeaderDescription.class),
	@JsonSubTypes.Type(name = "banner", value = HeaderBanner.class)
	})
public interface Header
{
	Image getBackground();
	void setBackground(Image image);
}
