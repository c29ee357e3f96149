/*
 * Settings row that lets the user share a recommendation. A tap builds a plain-text send intent
 * and offers it in an app chooser dialog titled with the select-service string.
 */
package com.obnovo.hdwallpaper.preference;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;

import com.obnovo.commons.resolve.ResolveDialogFragment;
import com.obnovo.hdwallpaper.R;

public final class RecommendScreen extends Preference {

    public RecommendScreen(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);

    }

    /**
     * The shared text is the recommend_content string with its store-link placeholder filled in.
     */
    private Intent buildShareIntent(Context context) {
        String recommendText = getRecommendText(R.string.recommend_content);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, recommendText);
        return intent;
    }

    @Override
    protected void onClick() {
        Context context = getContext();

        // Only a FragmentActivity host can show the chooser, because the dialog is shown through
        // its support fragment manager.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;

            Intent shareIntent = buildShareIntent(activity);

            new ResolveDialogFragment.Builder(activity)
                .setTitle(R.string.select_service)
                .addIntent(shareIntent)
                .show(activity.getSupportFragmentManager());
        }

    }

    /**
     * Replaces every occurrence of the literal token $APP_STORE_LINK$ with the fixed store link; a
     * translated string without the token is returned unchanged.
     */
    private String getRecommendText(@StringRes int textRes) {
        String textToTranslate = getContext().getString(textRes);

        String appStoreLink = "http://wallpaper.example/store/r/recommend";

        return textToTranslate.replace("$APP_STORE_LINK$", appStoreLink);
    }

}
