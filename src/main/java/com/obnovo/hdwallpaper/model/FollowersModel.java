/*
 * Keeps one shared map from username to follower, filled by cacheFollowers.
 */
package com.obnovo.hdwallpaper.model;

import com.obnovo.hdwallpaper.spirit.data.SimpleUser;

import java.util.HashMap;
import java.util.List;

public class FollowersModel extends BaseModel<FollowersModelData> {

	private HashMap<String, SimpleUser> followersByUsername;
	private static final FollowersModel instance = new FollowersModel();

	public FollowersModel() {
		followersByUsername = new HashMap<String, SimpleUser>();
	}

	public static FollowersModel getInstance() {
		return instance;
	}

	/**
	 * Synchronized map update; a repeated username replaces the earlier entry, and a null list
	 * changes nothing.
	 */
	public synchronized void cacheFollowers(final List<SimpleUser> followers) {
		if (followers != null) {
			for (SimpleUser su : followers) {
				followersByUsername.put(su.getUsername(), su);
			}
		}
	}
}
