package com.obnovo.hdwallpaper.watchfacewallpaper;

import android.view.View;

import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.video.LiveScreenAdapter;

/**
 * Live-watch thumbnails: the live-screen rows, with a tap reported as onItemClick.
 */
public abstract class LiveWatchAdapter extends LiveScreenAdapter {

    @Override
    protected void onBackgroundClick(View view, Background background) {
        onItemClick(view, background);
    }

    protected abstract void onItemClick(View view, Background background);
}
