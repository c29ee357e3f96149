/*
 * Preference that lets the user pick from 2 to 10 simulated screens in a single-choice dialog,
 * stores the choice and marks the settings dirty.
 */
package com.obnovo.hdwallpaper.live.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnovo.hdwallpaper.live.R;

/**
 * Custom preference for the simulated screens
 */
public final class SimulatedScreensScreen extends Preference {

    public SimulatedScreensScreen(final Context context, final AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);
    }

    @Override
    protected void onClick() {
        // Screen counts start at 2, so subtracting 2 gives the list position; the default of 5
        // preselects position 3, the item "5".
        int i = PreferencesManager.getInstance().getSimulatedScrollingScreens(getContext()) - 2;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.lw_p_simulated_screens);
        builder.items(new CharSequence[] {
                "2", "3", "4", "5", "6", "7", "8", "9", "10"
        });
        builder.itemsCallbackSingleChoice(i, new MaterialDialog.ListCallbackSingleChoice() {

            @Override
            public boolean onSelection(final MaterialDialog dialog, final View view, final int i,
                    final CharSequence charSequence) {
                // Dirty is raised before the new count is stored, on every selection, even an
                // unchanged one.
                PreferencesManager.getInstance().setDirty(getContext(), true);
                // The inner i is the picked position and shadows the outer one; position 0 stores
                // 2 screens and position 8 stores 10.
                PreferencesManager.getInstance().setSimulatedScrollingScreens(getContext(), i + 2);
                return true;
            }
        });
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.show();
    }
}
