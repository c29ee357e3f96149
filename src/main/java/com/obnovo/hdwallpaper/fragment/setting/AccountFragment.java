/*
 * Shows the account settings screen. getTitle gives the base fragment its title, and onCreate
 * fills the screen from the account preferences XML after the base setup has run.
 */
package com.obnovo.hdwallpaper.fragment.setting;

import android.os.Bundle;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BasePreferenceFragment;

/**
 * Account settings of the signed-in user: username, e-mail and log out.
 */
public final class AccountFragment extends BasePreferenceFragment {

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    protected int getTitle() {
        return R.string.p_account;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_account);
    }
}
