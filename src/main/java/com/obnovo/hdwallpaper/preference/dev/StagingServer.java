/*
 * The staging counterpart of the release-server row: tapping it calls
 * ServerSwitcher.useStagingServer with the preference's context, and the row is styled as a screen
 * entry.
 */
package com.obnovo.hdwallpaper.preference.dev;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.obnovo.hdwallpaper.system.ServerSwitcher;

public final class StagingServer extends Preference {

    public StagingServer(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);
    }

    @Override
    protected void onClick() {
        ServerSwitcher.useStagingServer(getContext());
    }
}
