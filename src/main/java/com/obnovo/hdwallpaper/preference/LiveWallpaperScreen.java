/*
 * Settings row that opens the settings of whichever of this app's live wallpaper services is
 * already active. When neither is active, it instead opens the system live wallpaper picker preset
 * to one of them.
 */
package com.obnovo.hdwallpaper.preference;

import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import com.obnovo.hdwallpaper.live.LiveWallpaperServiceCanvas;
import com.obnovo.hdwallpaper.live.LiveWallpaperServiceGL;
import com.obnovo.hdwallpaper.live.LiveWallpaperUtils;
import com.obnovo.hdwallpaper.live.activity.LiveWallpaperCanvasSettingsActivity;
import com.obnovo.hdwallpaper.live.activity.LiveWallpaperGLSettingsActivity;
import com.obnovo.hdwallpaper.system.IntentLauncher;

public final class LiveWallpaperScreen extends Preference {

    public LiveWallpaperScreen(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);
    }

    @Override
    protected void onClick() {
        // The canvas service is checked first, so if both services report active, the canvas
        // settings open.
        if (LiveWallpaperUtils.isCanvasServiceActive(getContext())) {
            getContext().startActivity(new Intent(getContext(), LiveWallpaperCanvasSettingsActivity.class));
        } else if (LiveWallpaperUtils.isGLServiceActive(getContext())) {
            getContext().startActivity(new Intent(getContext(), LiveWallpaperGLSettingsActivity.class));
        } else {
            // Reads the checkbox with key KEY_USE_HW_ACCELERATION from the same preference
            // hierarchy. The GL service is offered only when isLiveWallpaperSupported returns true
            // and that box is checked; otherwise the canvas service is offered.
            CheckBoxPreference tryUseHw = (CheckBoxPreference) getPreferenceManager().findPreference("KEY_USE_HW_ACCELERATION");
            if (LiveWallpaperUtils.isLiveWallpaperSupported(getContext()) && tryUseHw.isChecked()) {
                IntentLauncher.openLiveWallpaperPicker(getContext(), LiveWallpaperServiceGL.class);
            } else {
                IntentLauncher.openLiveWallpaperPicker(getContext(), LiveWallpaperServiceCanvas.class);
            }
        }
    }

}
