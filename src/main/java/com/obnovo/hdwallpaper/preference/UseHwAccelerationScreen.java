/*
 * Checkbox preference whose XML-inflation constructor applies the standard checkbox preference
 * style and keeps the stock check and persistence behaviour.
 */
package com.obnovo.hdwallpaper.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

public final class UseHwAccelerationScreen extends CheckBoxPreference {

    public UseHwAccelerationScreen(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.checkBoxPreferenceStyle);
    }

}
