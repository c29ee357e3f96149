/*
 * An account row whose summary is the current user's username, looked up on every getSummary call;
 * tapping it keeps the default Preference click behaviour.
 */
package com.obnovo.hdwallpaper.preference.account;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.obnovo.hdwallpaper.spirit.auth.UserManager;

public final class UsernameScreen extends Preference {

    /**
     * Class Constructor.
     *
     * @param context the context.
     * @param attrs   the attrs.
     */
    public UsernameScreen(final Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);
    }

    @Override
    public CharSequence getSummary() {
        return UserManager.getInstance().getUser().getUsername();
    }

    @Override
    protected void onClick() {
        super.onClick();
    }
}
