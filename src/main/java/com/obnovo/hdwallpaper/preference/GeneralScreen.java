/*
 * Settings row that opens the general settings page by asking its host to show a new
 * GeneralFragment.
 */
package com.obnovo.hdwallpaper.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.obnovo.hdwallpaper.fragment.base.BasePreferenceFragment;
import com.obnovo.hdwallpaper.fragment.setting.GeneralFragment;

public final class GeneralScreen extends Preference {

    public GeneralScreen(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);

    }

    @Override
    protected void onClick() {
        Context context = getContext();

        // The host must implement the preference fragment callback; with any other context the tap
        // does nothing.
        if (context instanceof BasePreferenceFragment.Callback) {
            ((BasePreferenceFragment.Callback) context).showFragment(GeneralFragment.newInstance());
        }

    }

}
