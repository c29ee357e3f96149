/*
 * A process-wide singleton that holds settings for inserting items into a feed. It starts with an
 * empty item map, interval, offset and count at zero and insertion disabled. setInsertEnabled is
 * its one mutator.
 */
package com.obnovo.hdwallpaper.feed;

import java.util.HashMap;
import java.util.Map;

public final class FeedInsertManager {
    private final static FeedInsertManager instance = new FeedInsertManager();
    public static FeedInsertManager getInstance() {
        return instance;
    }

    private boolean initialized = false;

    private Map<Integer, DataTypeItem> dataTypeItems;

    private int insertInterval;
    private int insertOffset;
    private int insertCount;
    private boolean insertEnabled;

    private FeedInsertManager() {
        this.dataTypeItems = new HashMap<>();

        this.insertInterval = 0;
        this.insertOffset = 0;
        this.insertCount = 0;
        this.insertEnabled = false;
    }

    public void setInsertEnabled(boolean enabled) {
        this.insertEnabled = enabled;
    }
}
