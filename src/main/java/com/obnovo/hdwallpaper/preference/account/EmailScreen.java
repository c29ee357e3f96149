/*
 * A read-only account row whose summary is the signed-in user's email, fetched from the user
 * manager each time the summary is requested rather than stored.
 */
package com.obnovo.hdwallpaper.preference.account;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.obnovo.hdwallpaper.spirit.auth.UserManager;

public final class EmailScreen extends Preference {


    /**
     * Class Constructor.
     *
     * @param context the context.
     * @param attrs   the attrs.
     */
    public EmailScreen(final Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);
    }

    @Override
    public CharSequence getSummary() {
        return UserManager.getInstance().getUser().getEmail();
    }
}
