/*
 * A settings row that, when tapped inside an Activity, either starts sign-in for a logged-out user
 * or, for a logged-in user, asks the hosting activity to show the account fragment.
 */
package com.obnovo.hdwallpaper.preference.account;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.obnovo.hdwallpaper.fragment.base.BasePreferenceFragment;
import com.obnovo.hdwallpaper.fragment.setting.AccountFragment;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.system.IntentLauncher;

public final class AccountScreen extends Preference {


    /**
     * Class Constructor.
     *
     * @param context the context.
     * @param attrs   the attrs.
     */
    public AccountScreen(final Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);
    }

    /**
     * to open account.
     *
     * @param activity the activity.
     */
    private void openAccount(Activity activity) {
        // check login.
        if (UserManager.getInstance().isLoggedOut()) {
            // Logged-out path: the sign-in attempt is recorded with the source tag PREFERENCE
            // before sign-in is launched with code 23.
            AnalyticsManager.getInstance().sendSignInStats(activity, "PREFERENCE");
            IntentLauncher.startSignIn(activity, 23);
        } else {
            // If the activity does not implement the fragment callback, a tap by a logged-in user
            // does nothing.
            if (activity instanceof BasePreferenceFragment.Callback) {
                ((BasePreferenceFragment.Callback) activity).showFragment(AccountFragment.newInstance());
            }
        }
    }

    @Override
    protected void onClick() {
        Context context = getContext();
        // Taps are ignored when the preference's context is not an Activity, because both paths
        // need one.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            openAccount(activity);
        }
    }
}
