package com.obnovo.hdwallpaper.fragment.setting;

import android.os.Bundle;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BasePreferenceFragment;

/**
 * Support: feedback, recommending the app, terms, the video manual, about, licences and the version.
 */
public final class SupportFragment extends BasePreferenceFragment {

    public static SupportFragment newInstance() {
        return new SupportFragment();
    }

    @Override
    protected int getTitle() {
        return R.string.p_support;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_support);
    }
}
