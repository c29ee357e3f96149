/*
 * Keeps one shared map from username to liker, filled by cacheLikers; a repeated username
 * overwrites the earlier entry, and a null list is ignored.
 */
package com.obnovo.hdwallpaper.model;

import com.obnovo.hdwallpaper.spirit.data.Liker;

import java.util.HashMap;
import java.util.List;

public class LikersModel extends BaseModel<LikersModelData> {

	private HashMap<String, Liker> likersByUsername;
	private final static LikersModel instance = new LikersModel();

	public LikersModel() {
		likersByUsername = new HashMap<String, Liker>();
	}

	public static LikersModel getInstance() {
		return instance;
	}

	public synchronized void cacheLikers(final List<Liker> likers) {
		if (likers != null) {
			for (Liker liker : likers) {
				likersByUsername.put(liker.getUsername(), liker);
			}
		}
	}
}
