/*
 * Settings screen that shows either the main settings or the cover settings fragment, chosen from
 * the launching intent, and lets those fragments stack further preference pages through the
 * Callback. onCreate sets up the toolbar and stores the fragment manager before routing the
 * intent, because the posted transactions read that field. Routing happens only on a fresh start,
 * so after recreation the fragments restored by the manager stay as they are.
 */
package com.obnovo.hdwallpaper.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.obnovo.commons.preference.PreferenceFragment;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.coverslider.system.CoverGetDialog;
import com.obnovo.hdwallpaper.fragment.SettingsFragment;
import com.obnovo.hdwallpaper.fragment.base.BasePreferenceFragment;
import com.obnovo.hdwallpaper.fragment.setting.OGQCoverFragment;

public final class SettingsActivity extends AppCompatActivity implements BasePreferenceFragment.Callback {

    public static Intent createIntent(final Context context) {
        // The intent is built from the application context.
        return new Intent(context.getApplicationContext(), SettingsActivity.class);
    }

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        fragmentManager = getSupportFragmentManager();

        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    private void setupToolbar(final Toolbar toolbar) {
        toolbar.setTitle(R.string.p_settings);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });
    }

    private void handleIntent(final Intent intent) {
        if (intent == null) return;
        // A view intent with scheme "bghset" picks by host: "cover" opens the cover settings, and
        // any other host opens the main settings. A view intent with another scheme shows nothing,
        // while any other action, or none, shows the main settings.
        if ((intent.getAction() != null) && intent.getAction().equals(Intent.ACTION_VIEW)) {
            Uri uri = intent.getData();
            if (uri.getScheme().equals("bghset")) {
                if (uri.getHost().equals("cover")) {
                    showCoverSettings();
                } else {
                    showSettings();
                }
            }
        } else {
            showSettings();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CoverGetDialog.getInstance();
        // Closes any cover dialogs left open when the activity is destroyed.
        CoverGetDialog.dismissAll();
    }

    @Override
    public void setTitle(final int title) {
        // Sets the title on the toolbar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
    }

    @Override
    public void showFragment(final PreferenceFragment fragment) {
        // Added on top of the current page and recorded on the back stack, so back pops it and
        // shows the previous page; the four animations cover enter, exit and their reverse on pop.
        final FragmentTransaction t = fragmentManager.beginTransaction();
        t.addToBackStack(null);
        t.setCustomAnimations(R.anim.short_fade_in, R.anim.short_fade_out, R.anim.short_fade_in, R.anim.short_fade_out);
        t.add(R.id.content, fragment);
        t.commit();
    }

    protected void showCoverSettings() {
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    final FragmentTransaction t = fragmentManager.beginTransaction();
                    t.replace(R.id.content, OGQCoverFragment.newInstance());
                    // replace discards whatever the container held, and commitAllowingStateLoss
                    // lets the posted commit run even if state was saved by then, instead of
                    // throwing.
                    t.commitAllowingStateLoss();
                }
            });
        } catch (Exception ignored) {
            ToastUtils.makeText(this, Toast.LENGTH_SHORT, R.string.error_has_occurred, new Object[0]).show();
        }
    }

    protected void showSettings() {
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    final FragmentTransaction t = fragmentManager.beginTransaction();
                    // Same transaction as the cover settings, with the main settings fragment.
                    t.replace(R.id.content, SettingsFragment.newInstance());
                    t.commitAllowingStateLoss();
                }
            });
        } catch (Exception ignored) {
            ToastUtils.makeText(this, Toast.LENGTH_SHORT, R.string.error_has_occurred, new Object[0]).show();
        }
    }
}
