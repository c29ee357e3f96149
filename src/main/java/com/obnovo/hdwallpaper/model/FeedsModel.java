package com.obnovo.hdwallpaper.model;

import com.obnovo.hdwallpaper.spirit.data.Feed;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * Shared feed cache keyed by UUID. lastUpdated marks the latest change so data holders know when
 * to resolve again.
 */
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
	 * An empty list still advances lastUpdated; only a null list is ignored.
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
		// Both stamps start at 0, so nothing resolves before the first cacheFeeds().
		if (feedsModelData.getTimestamp() == lastUpdated) { return; }
		feedsModelData.setTimestamp(lastUpdated);
		List<Feed> feeds = feedsModelData.getFeeds();
		if (feeds == null) {
			return;
		}
		Feed iF;
		String fUuid;
		ListIterator<Feed> litr = feeds.listIterator();
		while (litr.hasNext()) {
			iF = litr.next();
			fUuid = iF.getUuid();
			Feed rF = feedsByUuid.get(fUuid);
			// Swaps in the cached instance so every list shares the newest object for that UUID.
			if (rF != null) {
				litr.set(rF);
			}
		}
	}
}
