/*
 * Eagerly created singleton that records whether native ads are available for a fragment, along
 * with a collections count and an enabled flag. loadAds asks AdCheckManager for the ad-free
 * status. On the available path it fetches the fragment's ads and sets hasAd only for a non-empty
 * list; otherwise hasAd becomes false. saveState and restoreState carry only the count through a
 * Bundle, under one key.
 */
package com.obnovo.hdwallpaper.collection;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obnovo.hdwallpaper.ads.AdCheckManager;
import com.obnovo.hdwallpaper.ads.IntegrateNativeAd;

import java.util.ArrayList;

public final class CollectionDetailInsertManager {
    private static final CollectionDetailInsertManager instance = new CollectionDetailInsertManager();
    private ArrayList<IntegrateNativeAd> nativeAds;
    private boolean hasAd = false;
    private int collectionsCount = 0;
    private boolean enabled = false;

    private CollectionDetailInsertManager() {
    }

    public void saveState(Bundle outState) {
        outState.putInt("collections_count", this.collectionsCount);
    }

    public boolean isAdAvailable() {
        return this.hasAd;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getCollectionsCount() {
        return this.collectionsCount;
    }

    public static CollectionDetailInsertManager getInstance() {
        return instance;
    }

    public void loadAds(final Fragment fragment) {
        AdCheckManager.getInstance().fetchAdFreeStatus(new AdCheckManager.AdAvailabilityCallback() {
            @Override
            public void onAvailable() {
                CollectionDetailInsertManager.this.nativeAds = AdCheckManager.getInstance().getFragmentAds(fragment);
                if(CollectionDetailInsertManager.this.nativeAds != null && CollectionDetailInsertManager.this.nativeAds.size() != 0) {
                    CollectionDetailInsertManager.this.hasAd = true;
                } else {
                    // Here this is the anonymous callback, so a null or empty list goes down the
                    // same path as an unavailable answer.
                    this.onNotAvailable();
                }

            }

            @Override
            public void onNotAvailable() {
                CollectionDetailInsertManager.this.hasAd = false;
            }
        });
    }

    public void restoreState(Bundle bundle) {
        // getInt returns 0 when the key is missing, so restoring from a bundle saved without it
        // resets the count.
        this.collectionsCount = bundle.getInt("collections_count");
    }

    public void setCollectionsCount(int collectionsCount) {
        this.collectionsCount = collectionsCount;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void reset() {
    }

    public void release() {
    }
}
