/*
 * A checkbox preference that refreshes the notification alarm through NotificationReceiver
 * whenever its checked state really changes.
 */
package com.obnovo.hdwallpaper.preference.noti;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import com.obnovo.hdwallpaper.receiver.NotificationReceiver;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

public final class ActivityNotificationMergeScreen extends CheckBoxPreference {

    public ActivityNotificationMergeScreen(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.checkBoxPreferenceStyle);
    }

    @Override
    public void setChecked(final boolean checked) {
        final Context context = getContext();
        // The prior value is read from PreferencesManager before super.setChecked runs.
        // refreshNotificationAlarm looks only at the use-notification setting, so a change here
        // just reschedules the alarm at a new random time, or cancels it.
        final boolean preChecked = PreferencesManager.getInstance().isActivityNotificationMerge(context);
        super.setChecked(checked);

        if (preChecked != checked) {
            NotificationReceiver.refreshNotificationAlarm(context);
        }
    }
}
