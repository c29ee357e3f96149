package com.obnovo.hdwallpaper.fragment.base;

import android.support.v4.app.Fragment;

import com.obnovo.commons.TabStackHelper;

/**
 * Base of the app's screens. The tab stack calls onRelease when the fragment is dropped while
 * popping, and onScrollTop when its tab is tapped again.
 */
public abstract class BaseFragment extends Fragment implements TabStackHelper.TabFragmentListener {

    @Override
    public void onRelease() {
    }

    @Override
    public void onScrollTop() {
    }

    /**
     * Called when a wallpaper of this list was tapped, after the list data was set to its page.
     * The wallpaper pager that opens over the given fragment's data plugs in here.
     */
    protected void onOpenBackground(Fragment fragment) {
    }
}
