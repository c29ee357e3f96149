package com.obnovo.hdwallpaper.feed;

/**
 * An item placed into a list at a position: its view type and the data index it shows.
 */
public final class DataTypeItem {
    private final int type;
    private final int index;

    public DataTypeItem(int type, int index) {
        this.type = type;
        this.index = index;
    }

    public int getType() {
        return type;
    }
}
