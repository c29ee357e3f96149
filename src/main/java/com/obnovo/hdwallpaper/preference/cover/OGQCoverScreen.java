package com.obnovo.hdwallpaper.preference.cover;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.obnovo.hdwallpaper.fragment.base.BasePreferenceFragment;
import com.obnovo.hdwallpaper.fragment.setting.OGQCoverFragment;

/**
 * Preference that opens the cover settings fragment.
 */
public final class OGQCoverScreen extends Preference {


    /**
     * Class Constructor.
     *
     * @param context the context.
     * @param attrs   the attrs.
     */
    public OGQCoverScreen(final Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);
    }

    @Override
    protected void onClick() {
        Context context = getContext();
        // Only hosts that implement the fragment callback can navigate; in any other context the
        // click is ignored.
        if (context instanceof BasePreferenceFragment.Callback) {
            ((BasePreferenceFragment.Callback) context).showFragment(OGQCoverFragment.newInstance());
        }
    }
}
