package com.obnovo.hdwallpaper.fragment.setting;

import android.os.Bundle;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BasePreferenceFragment;

/**
 * Lock screen cover settings: the cover switch, downloads over mobile data, the kind of wallpapers
 * it shows and the guide.
 */
public final class OGQCoverFragment extends BasePreferenceFragment {

    public static OGQCoverFragment newInstance() {
        return new OGQCoverFragment();
    }

    @Override
    protected int getTitle() {
        return R.string.p_cover;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_cover);
    }
}
