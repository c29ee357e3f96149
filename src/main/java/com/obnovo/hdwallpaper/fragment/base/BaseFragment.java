package com.obnovo.hdwallpaper.fragment.base;

import android.support.v4.app.Fragment;

import com.obnovo.commons.TabStackHelper;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.system.FragmentFactory;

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
     * Called when a wallpaper of this list was tapped, after the list data was set to its page:
     * the wallpaper pager over the given fragment's data goes on the tab stack.
     */
    protected void onOpenBackground(Fragment fragment) {
        AbsMainActivity.getTabStack(this).pushFragment(FragmentFactory.createBackgroundFragment(fragment));
    }
}
