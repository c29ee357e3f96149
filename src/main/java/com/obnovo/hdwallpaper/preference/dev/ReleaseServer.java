/*
 * A preference row, styled like a nested screen entry, that switches the app to the release server
 * through ServerSwitcher when tapped, passing its own context.
 */
package com.obnovo.hdwallpaper.preference.dev;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.obnovo.hdwallpaper.system.ServerSwitcher;

public final class ReleaseServer extends Preference {

    public ReleaseServer(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);
    }

    @Override
    protected void onClick() {
        ServerSwitcher.useReleaseServer(getContext());
    }
}
