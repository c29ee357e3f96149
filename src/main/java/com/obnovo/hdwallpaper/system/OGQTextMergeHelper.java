/*
 * Settles once per install whether the text feature is on, and stores the result as the preference
 * string "TRUE" or "FALSE". On each call it reports that state to analytics and enables or
 * disables the TextActivity component to match.
 */
package com.obnovo.hdwallpaper.system;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.obnovo.hdwallpaper.Text.TextActivity;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

import java.util.Locale;

public class OGQTextMergeHelper {

    public static void updateTextActivityEnabled(Context context){
        // An empty preference means no decision has been stored yet. It is written as "FALSE"
        // first, so non-English locales stay off.
        if (PreferencesManager.getInstance().getOgqTextBeta(context).equals("")) {
            PreferencesManager.getInstance().setOgqTextBeta(context,"FALSE");
            if (Locale.getDefault().getLanguage().toLowerCase().equals("en")) {
                // For an English locale, Math.random gives roughly a one-in-two chance of
                // switching the decision to "TRUE".
                if (Math.random() > 0.5) {
                    PreferencesManager.getInstance().setOgqTextBeta(context, "TRUE");
                }
            }
        }

        String state = PreferencesManager.getInstance().getOgqTextBeta(context);
        AnalyticsManager.getInstance().reportTextEnabled(context, state);
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, TextActivity.class),
                state.equals("TRUE") ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static boolean isTextMergeEnabled(Context context){
        // Only the exact string "TRUE" counts as enabled, so an empty or undecided value reads as
        // false.
        if (PreferencesManager.getInstance().getOgqTextBeta(context).equals("TRUE")) {
            return true;
        }
        return false;
    }
}
