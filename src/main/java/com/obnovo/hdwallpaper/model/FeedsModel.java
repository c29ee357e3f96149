/*
 * Keeps one shared map from feed UUID to the latest feed object, plus the time the map last
 * changed. resolveFeeds uses that time to swap a FeedsModelData's feeds for the cached objects
 * only when the cache has changed since that data was last resolved.
 */
package com.obnovo.hdwallpaper.model;

import com.obnovo.hdwallpaper.spirit.data.Feed;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class FeedsModel extends BaseModel<FeedsModelData> {

	private HashMap<String, Feed> feedsByUuid;
	private static final FeedsModel instance = new FeedsModel();
	private long lastUpdated;

	public FeedsModel() {
		feedsByUuid = new HashMap<String, Feed>();
		lastUpdated = 0;
	}

	public static FeedsModel getInstance() {
		return instance;
	}

	private void updateTimestamp() {
		lastUpdated = System.currentTimeMillis();
	}

	/**
	 * The timestamp moves forward for any non-null list, even an empty one.
	 */
	public synchronized void cacheFeeds(List<Feed> feeds) {
		if (feeds != null) {
			for (Feed f : feeds) {
				feedsByUuid.put(f.getUuid(), f);
			}
			updateTimestamp();
		}
	}

	public synchronized void resolveFeeds(FeedsModelData feedsModelData) {
		// A matching stamp means nothing changed since the last resolve, so the walk is skipped.
		if (feedsModelData.getTimestamp() == lastUpdated) { return; }
		feedsModelData.setTimestamp(lastUpdated);
		List<Feed> feeds = feedsModelData.getFeeds();
		if (feeds == null) {
			return;
		}
		Feed feed;
		String uuid;
		// Replaces elements in place through the iterator; feeds whose UUID is not cached stay as
		// they are.
		ListIterator<Feed> iter = feeds.listIterator();
		while (iter.hasNext()) {
			feed = iter.next();
			uuid = feed.getUuid();
			Feed cachedFeed = feedsByUuid.get(uuid);
			if (cachedFeed != null) {
				iter.set(cachedFeed);
			}
		}
	}
}
