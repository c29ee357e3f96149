/*
 * Settings row that jumps to the favorites tab. A tap builds an in-app view intent, starts it and
 * finishes the current activity, so the settings screen closes.
 */
package com.obnovo.hdwallpaper.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;

public final class FavoriteScreen extends Preference {

    public FavoriteScreen(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);

    }

    private Intent buildFavoriteIntent() {
        Uri uri = new Uri.Builder()
            .scheme("bgh")
            .authority("tab")
            .appendQueryParameter("name", "favorites")
            .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onClick() {
        Context context = getContext();
        Intent favoriteIntent = buildFavoriteIntent();
        context.startActivity(favoriteIntent);
        ((Activity) getContext()).finish();
    }

}
