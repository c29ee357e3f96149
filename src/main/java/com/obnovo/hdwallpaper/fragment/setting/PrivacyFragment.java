/*
 * Shows the privacy settings screen. getTitle supplies its title to the base fragment, and
 * onCreate adds the privacy preferences XML after calling the base onCreate.
 */
package com.obnovo.hdwallpaper.fragment.setting;

import android.os.Bundle;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BasePreferenceFragment;

/**
 * Privacy settings: the blocked users.
 */
public final class PrivacyFragment extends BasePreferenceFragment {

    public static PrivacyFragment newInstance() {
        return new PrivacyFragment();
    }

    @Override
    protected int getTitle() {
        return R.string.p_privacy;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_privacy);
    }
}
