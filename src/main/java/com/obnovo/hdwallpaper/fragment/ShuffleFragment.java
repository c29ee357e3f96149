package com.obnovo.hdwallpaper.fragment;

import android.support.v4.app.Fragment;

import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

/**
 * The explore tab's wallpapers in a random order; pulling to refresh deals a new order.
 */
public class ShuffleFragment extends BackgroundsFragment {

    public static Fragment newInstance() {
        return BaseModel.attachNewKey(new ShuffleFragment());
    }

    @Override
    protected String getDataUrl() {
        return UrlFactory.shuffleUrl();
    }
}
