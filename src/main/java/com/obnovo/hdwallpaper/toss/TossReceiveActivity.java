/*
 * Entry activity for toss links. It reads the intent's data URI, picks a fragment from the first
 * path segment and adds it to R.id.content with a fade. This happens only on first creation. A
 * missing URI or an unknown segment finishes the activity at once. An optional notification mode
 * extra is reported to analytics first.
 */
package com.obnovo.hdwallpaper.toss;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;

import java.util.List;

public final class TossReceiveActivity extends AppCompatActivity
{
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_toss);

        // On recreation the fragment manager restores the fragment it already had, so adding it
        // again would duplicate it.
        if (savedInstanceState == null)
        {
            Uri data = getIntent().getData();

            if (data == null)
            {
                finish();
                return;
            }

            try {
                String mode = getIntent().getStringExtra("NOTIFICATION_ACTION_MODE");
                if (mode != null && mode.length() > 0) {
                    AnalyticsManager.getInstance().sendNotification(this, mode + "_BroughtInNotification", null);
                }
            } catch (Exception e) { }

            Fragment fragment = null;
            List<String> segments = data.getPathSegments();

            // A URI path of /toss/x yields "toss" and TossFragment, /toss_reply/x yields
            // TossReplyFragment, and an empty path yields "" and falls to default, which finishes
            // the activity.
            switch (segments.isEmpty() ? "" : segments.get(0)) {
                case "toss":
                    fragment = TossFragment.newInstance(data);
                    break;
                case "toss_reply":
                    fragment = TossReplyFragment.newInstance(data);
                    break;
                default:
                    finish();
                    return;
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
            transaction.add(R.id.content, fragment);
            transaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
