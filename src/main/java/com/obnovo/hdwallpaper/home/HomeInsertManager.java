/*
 * Keeps process-wide state for inserting ad items into a home feed: whether ads are available, a
 * map from position to DataTypeItem, and a saved feed count. loadAds asks AdCheckManager for
 * ad-free status and the fragment's native ads, then sets adsAvailable. ensureItem fills the map
 * only while ads are available, and resolveViewType reads the map and the flag to pick a view
 * type, remembering the last position. All callers share the one instance from getInstance, so
 * this state is shared too.
 */
package com.obnovo.hdwallpaper.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obnovo.hdwallpaper.ads.AdCheckManager;
import com.obnovo.hdwallpaper.ads.IntegrateNativeAd;
import com.obnovo.hdwallpaper.feed.DataTypeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class HomeInsertManager {

    private static final HomeInsertManager instance = new HomeInsertManager();

    private boolean adsAvailable = false;
    /**
     * Keyed by feed position; entries are added by ensureItem and dropped only by clearItems or
     * clearItemCache.
     */
    private Map<Integer, DataTypeItem> items = new HashMap<>();

    private ArrayList<IntegrateNativeAd> nativeAds;

    private int lastPosition = -1;
    /**
     * Result for lastPosition; only read while lastPosition matches the requested position.
     */
    private int cachedViewType = 0;
    private int feedsCount = 0;
    private boolean insertEnabled = false;

    private HomeInsertManager() {
    }

    public void saveState(Bundle bundle) {
        bundle.putInt("feeds_count", feedsCount);
    }

    public void setFeedsCount(int feedsCount) {
        this.feedsCount = feedsCount;
    }

    public boolean isInsertEnabled() {
        return insertEnabled;
    }

    public void clearItems() {
        items.clear();
        lastPosition = -1;
    }

    /**
     * Same effect as clearItems: empties the map and makes resolveViewType look up again.
     */
    public void clearItemCache() {
        items.clear();//clears the cache
        lastPosition = -1;
    }

    public int getFeedsCount() {
        return feedsCount;
    }

    public boolean isAdsAvailable() {
        return adsAvailable;
    }

    /**
     * Only while ads are available, creates a DataTypeItem(1, 1) for a position that has none; an
     * existing item is kept, and with ads unavailable nothing is stored.
     */
    public void ensureItem(int position) {
        DataTypeItem dataTypeItem = null;
        if (adsAvailable) {
            dataTypeItem = items.get(position);
            if (dataTypeItem == null) {
                dataTypeItem = new DataTypeItem(1,1);
                items.put(position, dataTypeItem);
            }
        }
    }

    public static HomeInsertManager getInstance() {
        return instance;
    }

    public void loadAds(final Fragment fragment) {
        AdCheckManager.getInstance().fetchAdFreeStatus(new AdCheckManager.AdAvailabilityCallback() {
            @Override
            public void onAvailable() {
                nativeAds = AdCheckManager.getInstance().getFragmentAds(fragment);

                // A null or empty ad list is treated as no ads, so adsAvailable is only true with
                // at least one ad loaded.
                if (nativeAds == null || nativeAds.size() == 0)
                {
                    onNotAvailable();
                    return;
                }
                adsAvailable = true;
                // Both outcomes reset lastPosition so resolveViewType recomputes with the new
                // flag.
                lastPosition = -1;
            }
            @Override
            public void onNotAvailable(){
                adsAvailable = false;
                lastPosition = -1;
            }
        });
    }

    public void restoreState(Bundle savedInstanceState) {
        // Bundle.getInt yields 0 when the key is absent.
        feedsCount = savedInstanceState.getInt("feeds_count");
    }

    /**
     * A repeated call for the same position returns the cached type without rechecking items or
     * adsAvailable. lastPosition starts at -1 and is reset when items or adsAvailable change, so
     * the next call performs a fresh lookup.
     */
    public int resolveViewType(int position) {
        if (lastPosition != position) {
            lastPosition = position;
        } else {
            return cachedViewType;
        }

        DataTypeItem dataTypeItem = items.get(position);
        if (dataTypeItem != null) {
            cachedViewType = dataTypeItem.getType();
            return cachedViewType;
        } else if (adsAvailable) {
            cachedViewType = 1;
            return cachedViewType;
        }

        cachedViewType = 0;
        return cachedViewType;
    }

    public void setInsertEnabled(boolean state) {
        insertEnabled = state;
    }

}
