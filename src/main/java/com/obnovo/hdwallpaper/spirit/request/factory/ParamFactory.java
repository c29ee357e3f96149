/*
 * Builds the parameter maps handed to the Requests helpers. Most builders pair their positional
 * arguments, in order, with a fixed list of key names through fillParams, so argument order at the
 * call site decides which value lands under which key. A few take one typed value and store it
 * under a single key. Each call returns a new mutable HashMap that the caller owns.
 */
package com.obnovo.hdwallpaper.spirit.request.factory;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public final class ParamFactory {

	/**
	 * One key, so exactly one argument is required: paramsForImageId(42) gives {image_id=42},
	 * while paramsForImageId() or paramsForImageId(42, 7) throws IllegalArgumentException.
	 */
	public static HashMap<String, Object> paramsForImageId(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "image_id" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForSessionImage(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Order matters: paramsForSessionImage("s1", 42) gives {session=s1, image_id=42}. Swapping
		// the arguments silently swaps the values, since no types are checked.
		fillParams(map, new String[] { "session", "image_id" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForGalleryType(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "gallery_id", "type" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForVersionSession(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Three values are required, the third stored as platform; a call passing only version and
		// session throws because 2 != 3.
		fillParams(map, new String[] { "version", "session", "platform" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForImageOrder(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "image_id", "type", "order" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForVersionCount(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Uses the same first three keys as paramsForVersionSession plus count, so four arguments
		// are needed; for example (v, s, p, 5) adds count=5.
		fillParams(map, new String[] { "version", "session", "platform", "count" }, params);
		return map;
	}

	public static HashMap<String, Object> deviceTimeStatsParams(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The fourth value is stored under unixtime as given; nothing here converts or checks the
		// time unit.
		fillParams(map, new String[] { "version", "session", "platform", "unixtime" }, params);
		return map;
	}

	public static HashMap<String, Object> rootUrlStatsParams(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "session", "root_url" }, params);
		return map;
	}

	public static HashMap<String, Object> startStatsParams(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The caller supplies all three values; nothing here reads ContextManager.
		fillParams(map, new String[] { "country_code", "region", "app_language" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForObjectType(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "object_id", "type" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForObjectKind(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Produces exactly the same keys as paramsForObjectType, so the two give identical maps
		// for the same arguments.
		fillParams(map, new String[] { "object_id", "type" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForTag(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "tag_id" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForTextResource(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Values may be null, since HashMap accepts null values: paramsForTextResource(type, uuid,
		// null) still yields three entries, with text mapped to null.
		fillParams(map, new String[] { "type", "resource_uuid", "text" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForTextResourceReceivers(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Extends paramsForTextResource with a fourth value, receivers, so passing only three
		// arguments throws.
		fillParams(map, new String[] { "type", "resource_uuid", "text", "receivers" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForTitleDescriptionTags(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "title", "description", "tags" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForWallpaperUpdate(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Eight keys in a fixed order, with width and height as the sixth and seventh arguments.
		// Leaving out vtt_tags shifts every later value and throws because 7 != 8.
		fillParams(map, new String[] { "title", "description", "license", "vtt_tags", "tags", "width", "height", "content_hash" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForWallpaperContentType(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Unlike paramsForWallpaperUpdate, this has no vtt_tags and takes content_type as the
		// eighth value, so the two builders cannot share an argument list.
		fillParams(map, new String[] { "title", "description", "license", "tags", "width", "height", "content_hash", "content_type" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForWallpaperVideo(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "title", "description", "license", "tags", "width", "height", "content_hash", "video_hash" }, params);
		return map;
	}


	public static HashMap<String, Object> paramsForWallpaperWpId(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Nine keys: the eight of paramsForWallpaperUpdate followed by wp_id.
		fillParams(map, new String[] { "title", "description", "license", "vtt_tags", "tags", "width", "height", "content_hash", "wp_id" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForReaction(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "item_id", "react" }, params);
		return map;
	}

	/**
	 * Stores the File object itself, not its path text. There is no length check, and a null file
	 * is kept as a null value.
	 */
	public static HashMap<String, Object> paramsForImage(File imgPath) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("image", imgPath);
		return map;
	}

	public static HashMap<String, Object> paramsForObjectId(String objectId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("object_id", objectId);
		return map;
	}

	public static HashMap<String, Object> paramsForUsername(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "username" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForCover(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "cover" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForProfile(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "name", "description", "homepage" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForAvatar(Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "avatar" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForContent(Object... params) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "object_id", "content" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForComment(Object... params) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		// target comes first, then comment and uuid; a call with only target and comment throws
		// because 2 != 3.
		fillParams(map, new String[] { "target", "comment", "uuid" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForReceivers(Object... params) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "receivers" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForTitleObject(Object... params) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "title", "object_type", "object_id" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForObjectUser(Object... params) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "type", "object_id", "username" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForTitle(Object... params) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "title" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForToken(Object... params) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "token" }, params);
		return map;
	}

	/**
	 * Builds the same map as paramsForUsername.
	 */
	public static HashMap<String, Object> paramsForUserLookup(Object... params) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "username" }, params);
		return map;
	}

	/**
	 * Same keys and order as paramsForContent: object_id first, then content.
	 */
	public static HashMap<String, Object> paramsForContentUpdate(Object... params) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "object_id", "content" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForPublish(Object... params) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "publish" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForLogin(Object... params) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		// agreed_terms keeps whatever type is passed; for example, a Boolean stays a Boolean in
		// the map.
		fillParams(map, new String[] { "provider", "access_token", "agreed_terms" }, params);
		return map;
	}

	/**
	 * If the caller passes a String[] here, Java treats it as the varargs array itself, so two ids
	 * become two arguments and fillParams throws because 2 != 1. Casting the array to Object
	 * stores the whole array under ids.
	 */
	public static HashMap<String, Object> paramsForIds(Object... params) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "ids" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForPushRegistration(Object... params) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "platform", "registration_id" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForGalleryMarket(Object... params) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		// paramsForMarketGallery uses the first two of these keys, so a caller switching builders
		// must drop the last two arguments, not just any two.
		fillParams(map, new String[] { "market", "gallery_id", "artwork_arrangement", "license" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForMarketGallery(Object... params) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "market", "gallery_id"}, params);
		return map;
	}

	public static HashMap<String, Object> paramsForMarketImage(Object... params) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "market", "image_id", "license" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForReport(Object... params) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		// detail is still required as a third argument, even when its value is null.
		fillParams(map, new String[] { "object_id", "reason","detail" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForQuery(Object... params) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "q" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForMessage(Object... params) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		// The second key is the camel-case msgType, unlike the snake_case keys elsewhere, and is
		// sent exactly as written.
		fillParams(map, new String[] { "content", "msgType" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForImageRegion(Object... params) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "image_id", "country", "client" }, params);
		return map;
	}

	public static HashMap<String, Object> paramsForCollectionObject(Object... params) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "collection_id", "object_type", "object_id" }, params);
		return map;
	}

	/**
	 * Stores the list reference under one key without copying, so later changes to the list show
	 * in the map; a null list gives a null value.
	 */
	public static HashMap<String, Object> paramsForObjectIdList(List<String> list) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("object_id_list", list);
		return map;
	}


	public static HashMap<String, Object> paramsForDeviceInfo(Object... params) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		fillParams(map, new String[] { "os", "app_version", "timezone" }, params);
		return map;
	}

	/**
	 * Like paramsForObjectIdList, the list is stored as is, under element_ids.
	 */
	public static HashMap<String, Object> paramsForElementIds(List<String> list) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("element_ids", list);
		return map;
	}

	/**
	 * Pairs keys[i] with objects[i] after checking that both arrays have the same length. A null
	 * varargs array, as from passing (Object[]) null, fails with NullPointerException at
	 * objects.length before anything is stored. Because each map is new and no key list has
	 * repeats, every key gets exactly one entry.
	 */
	private static void fillParams(final HashMap<String, Object> map, final String[] keys, final Object[] objects) {
		// The check runs before any put, so a mismatched call leaves the map empty, and the caller
		// never receives that map because the exception escapes.
		if (keys.length != objects.length)
			throw new IllegalArgumentException("keys.length != objects.length");

		for (int i = 0; i < keys.length; i++)
			map.put(keys[i], objects[i]);
	}
}
