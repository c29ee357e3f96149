/*
 * A screen-styled preference that opens the blocked-user list by starting the intent from
 * BlockedUserActivity.createIntent with its own context.
 */
package com.obnovo.hdwallpaper.preference.privacy;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.obnovo.hdwallpaper.activity.BlockedUserActivity;

public final class BlockUserScreen extends Preference {

    public BlockUserScreen(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);
    }

    @Override
    protected void onClick() {
        final Context context = getContext();
        context.startActivity(BlockedUserActivity.createIntent(context));
    }
}
