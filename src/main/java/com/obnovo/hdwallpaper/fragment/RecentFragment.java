/*
 * Lists the newest wallpapers from the recent feed and marks recently published ones as new.
 */
package com.obnovo.hdwallpaper.fragment;

import android.support.v4.app.Fragment;
import android.text.format.DateUtils;

import com.obnovo.hdwallpaper.adapter.BackgroundsAdapter;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

/**
 * The explore tab's newest wallpapers; those published in the last IS_NEW_BACKGROUND_HOUR hours
 * carry the new badge.
 */
public class RecentFragment extends BackgroundsFragment {

    public static Fragment newInstance() {
        return BaseModel.attachNewKey(new RecentFragment());
    }

    @Override
    protected String getDataUrl() {
        return UrlFactory.recentUrl();
    }

    @Override
    protected boolean isNewBackground(Background background) {
        // Age is now minus pubDate, in milliseconds; if IS_NEW_BACKGROUND_HOUR were 24, a
        // wallpaper published 23 hours ago would count as new and one from 25 hours ago would not.
        return System.currentTimeMillis() - background.getPubDate() < BackgroundsAdapter.IS_NEW_BACKGROUND_HOUR * DateUtils.HOUR_IN_MILLIS;
    }
}
