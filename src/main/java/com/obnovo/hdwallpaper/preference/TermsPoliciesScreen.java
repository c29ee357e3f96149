/*
 * Settings row that, when tapped, builds a TermsPoliciesAction for its hosting AppCompatActivity
 * and executes it.
 */
package com.obnovo.hdwallpaper.preference;

import android.content.Context;
import android.preference.Preference;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;

import com.obnovo.hdwallpaper.action.TermsPoliciesAction;

public final class TermsPoliciesScreen extends Preference {

    public TermsPoliciesScreen(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);

    }

    @Override
    protected void onClick() {
        Context context = getContext();

        // The action is constructed with an AppCompatActivity, so with any other host context the
        // tap does nothing.
        if (context instanceof AppCompatActivity) {
            AppCompatActivity compatActivity = (AppCompatActivity) context;

            TermsPoliciesAction action = new TermsPoliciesAction(compatActivity);
            // Both execute arguments are passed as null.
            action.execute(null, null);
        }

    }

}
