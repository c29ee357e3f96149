/*
 * Settings row, styled as a preference screen entry, that opens the about activity on tap using
 * the intent built by that activity's own factory method.
 */
package com.obnovo.hdwallpaper.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.obnovo.hdwallpaper.activity.AboutActivity;

public final class AboutScreen extends Preference {

    public AboutScreen(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);

    }

    @Override
    protected void onClick() {
        Context context = getContext();
        context.startActivity(AboutActivity.newIntent(context));
    }


}
