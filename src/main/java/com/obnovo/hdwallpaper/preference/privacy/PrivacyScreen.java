/*
 * A screen-styled preference whose click asks the hosting context to show a new PrivacyFragment.
 */
package com.obnovo.hdwallpaper.preference.privacy;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.obnovo.hdwallpaper.fragment.base.BasePreferenceFragment;
import com.obnovo.hdwallpaper.fragment.setting.PrivacyFragment;

public final class PrivacyScreen extends Preference {

    public PrivacyScreen(final Context context, final AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);
    }

    @Override
    protected void onClick() {
        final Context context = getContext();
        // The fragment is shown only when the context implements BasePreferenceFragment.Callback;
        // with any other context the click does nothing.
        if (context instanceof BasePreferenceFragment.Callback) {
            ((BasePreferenceFragment.Callback)context).showFragment(PrivacyFragment.newInstance());
        }
    }
}
