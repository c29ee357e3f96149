/*
 * A settings row that opens the cover guide screen when tapped, unless the double-tap guard
 * rejects the tap.
 */
package com.obnovo.hdwallpaper.preference.cover;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;

import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.hdwallpaper.coverslider.activity.CoverGuideActivity;

public final class CoverAboutScreen extends Preference {


    /**
     * Class Constructor.
     *
     * @param context the context.
     * @param attrs   the attrs.
     */
    public CoverAboutScreen(final Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);
    }

    @Override
    protected void onClick() {
        // This guard shares TAP_KEY_A with the cover on/off checkbox; a rejected tap opens
        // nothing.
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_A)) {
            return;
        }

        Context context = getContext();
        Intent coverIntent = new Intent();
        coverIntent.setClass(context, CoverGuideActivity.class);
        context.startActivity(coverIntent);
    }

}
