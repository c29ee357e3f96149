/*
 * Settings row, styled as a preference screen entry, that opens the open source activity on tap
 * using the intent built by that activity's own factory method.
 */
package com.obnovo.hdwallpaper.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.obnovo.hdwallpaper.activity.OpenSourceActivity;

public final class OpenSourceScreen extends Preference {

    public OpenSourceScreen(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);

    }

    @Override
    protected void onClick() {
        Context context = getContext();
        context.startActivity(OpenSourceActivity.newIntent(context));
    }


}
