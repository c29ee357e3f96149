/*
 * Opens the settings through IntentLauncher when this broadcast arrives, but only while the cover
 * feature is enabled; otherwise the broadcast is ignored.
 */
package com.obnovo.hdwallpaper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.system.IntentLauncher;

public final class CoverSettingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final boolean useCover = PreferencesManager.getInstance().isUseCover(context);
        if (useCover)
            IntentLauncher.openSettings(context);
    }
}
