/*
 * Preference that opens a single-choice dialog of speeds 1 to 10, stores the picked value as the
 * auto scrolling speed and flags the settings dirty.
 */
package com.obnovo.hdwallpaper.live.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnovo.hdwallpaper.live.R;

/**
 * Custom preference for the auto scrolling speed
 */
public final class AutoScrollingSpeedScreen extends Preference {

    public AutoScrollingSpeedScreen(final Context context, final AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);
    }

    @Override
    protected void onClick() {
        // Stored speeds 1..10 map to list positions 0..9; the default speed of 2 preselects
        // position 1, the item "2".
        int i = PreferencesManager.getInstance().getAutoScrollingSpeed(getContext()) - 1;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.lw_p_auto_scrolling_speed);
        builder.items(new CharSequence[] {
                "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"
        });
        builder.itemsCallbackSingleChoice(i, new MaterialDialog.ListCallbackSingleChoice() {

            @Override
            public boolean onSelection(final MaterialDialog dialog, final View view, final int i,
                    final CharSequence charSequence) {
                // Dirty is set on every selection, even when the same speed is picked again.
                PreferencesManager.getInstance().setDirty(getContext(), true);
                // The callback's i shadows the outer preselected index; adding 1 turns position 4
                // back into speed 5.
                PreferencesManager.getInstance().setAutoScrollingSpeed(getContext(), i + 1);
                return true;
            }
        });
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.show();
    }
}
