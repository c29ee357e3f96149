/*
 * Settings row that always shows the app version name as its summary and counts taps to toggle a
 * debug template set.
 */
package com.obnovo.hdwallpaper.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.widget.Toast;

import com.obnovo.commons.utils.PackageUtils;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

public final class VersionScreen extends Preference {

    /**
     * Taps since the last toggle, held only in this preference object, so the count restarts
     * whenever the object is recreated.
     */
    private int clickCount = 0;

    public VersionScreen(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);
    }

    @Override
    public CharSequence getSummary() {
        // Computed on each request, so any summary set elsewhere is not shown.
        return PackageUtils.getVersionName(getContext());
    }

    @Override
    protected void onClick() {
        super.onClick();
        // The eleventh tap raises the count to 11, which passes the check; it toggles the template
        // set, shows the new state in a toast and resets the count to zero.
        if (++clickCount > 10) {
            boolean set = UrlFactory.toggleTemplateSet();
            Toast.makeText(getContext(), "DEBUG : " + String.valueOf(set).toUpperCase(), Toast.LENGTH_SHORT).show();
            clickCount = 0;
        }

    }

}
