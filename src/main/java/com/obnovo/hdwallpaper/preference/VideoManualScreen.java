/*
 * Settings row that opens the video manual. A tap builds a view intent for the URL held in the
 * p_video_manual_url string and offers it in an app chooser dialog.
 */
package com.obnovo.hdwallpaper.preference;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;

import com.obnovo.commons.resolve.ResolveDialogFragment;
import com.obnovo.hdwallpaper.R;

public final class VideoManualScreen extends Preference {

    public VideoManualScreen(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);

    }

    private Intent buildManualIntent(Context context) {
        // Uri.parse does not validate its input, so a malformed resource value only fails once an
        // app tries to handle the intent.
        String url = context.getString(R.string.p_video_manual_url);
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Override
    protected void onClick() {
        Context context = getContext();

        // The chooser is a dialog fragment, so only a FragmentActivity host can show it; any other
        // context ignores the tap.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;

            Intent manualIntent = buildManualIntent(activity);

            new ResolveDialogFragment.Builder(activity)
                .setTitle(R.string.select_service)
                .addIntent(manualIntent)
                .show(activity.getSupportFragmentManager());
        }

    }

}
