/*
 * Shows the notification settings screen. getTitle names it for the base fragment, and onCreate
 * loads the notification preferences XML after the base onCreate has done its own setup.
 */
package com.obnovo.hdwallpaper.fragment.setting;

import android.os.Bundle;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BasePreferenceFragment;

/**
 * Notification settings: the daily notification and how activity notifications show.
 */
public final class NotificationFragment extends BasePreferenceFragment {

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    protected int getTitle() {
        return R.string.p_notification;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_notification);
    }
}
