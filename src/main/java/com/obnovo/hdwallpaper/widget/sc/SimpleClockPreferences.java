package com.obnovo.hdwallpaper.widget.sc;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.widget.system.FontManager;

/**
 * Settings of the simple clock widget: the font its time is drawn in, one of the widget's fonts.
 */
public final class SimpleClockPreferences extends PreferenceActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.sc_preferences);

        // The choices are the names FontManager knows, so the stored name loads with getTypeface.
        final String[] fontNames = FontManager.getFontNames(this);
        final ListPreference fontPreference = (ListPreference) findPreference("KEY_SC_FONT");
        fontPreference.setEntries(fontNames);
        fontPreference.setEntryValues(fontNames);
    }
}
