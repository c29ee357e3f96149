/*
 * Sets up the open-source licences screen: onCreate inflates its layout and then hands the
 * layout's toolbar to setupToolbar, which gives it a title and a back arrow.
 */
package com.obnovo.hdwallpaper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.obnovo.hdwallpaper.R;

/**
 * Lists the open-source libraries the app is built with and their licences.
 */
public final class OpenSourceActivity extends AppCompatActivity {

    public static Intent newIntent(final Context context) {
        // Only the application's package and this class go into the intent, so any context the
        // caller holds can build it.
        return new Intent(context.getApplicationContext(), OpenSourceActivity.class);
    }

    private void setupToolbar(final Toolbar toolbar) {
        toolbar.setTitle(R.string.p_open_source);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The back arrow goes through onBackPressed, so it acts the same as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_source);
        // The toolbar is looked up in the layout set on the line before, so setContentView has to
        // run first; the layout must hold R.id.toolbar as a Toolbar.
        setupToolbar(findViewById(R.id.toolbar));
    }
}
