/*
 * A settings row that opens the cover image type dialog, handing it the currently stored image
 * type.
 */
package com.obnovo.hdwallpaper.preference.cover;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.hdwallpaper.coverslider.system.CoverGetDialog;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

public final class CoverTypeSelectScreen extends Preference {


    /**
     * Class Constructor.
     *
     * @param context the context.
     * @param attrs   the attrs.
     */
    public CoverTypeSelectScreen(final Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);
    }

    @Override
    protected void onClick() {
        // Throttled under its own key, TAP_KEY_C, separate from the TAP_KEY_A used by the other
        // cover rows; a rejected tap shows no dialog.
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_C)) {
            return;
        }

        Context context = getContext();
        int coverImageType = PreferencesManager.getInstance().getCoverImageType(context);

        CoverGetDialog.getInstance().showTypeDialog(context, coverImageType);
    }
}
