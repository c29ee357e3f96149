/*
 * Shows the about screen: a toolbar whose back icon runs back navigation, a screen-view report
 * sent on every start, and a dialog of bundled thanks text. ButterKnife binding in onCreate
 * connects the thanks view to onThanks through AboutActivity_ViewBinding, so binding must follow
 * setContentView.
 */
package com.obnovo.hdwallpaper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.commons.TextDialogFragment;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;

public final class AboutActivity extends AppCompatActivity {

    /**
     * Builds an explicit intent for this screen from the caller's application context.
     */
    public static Intent newIntent(final Context context) {
        return new Intent(context.getApplicationContext(), AboutActivity.class);
    }

    private void setupToolbar(final Toolbar toolbar) {
        toolbar.setTitle(R.string.p_about_ogq);
        toolbar.setNavigationIcon(R.drawable.ic_back);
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
        setContentView(R.layout.activity_about);
        // The generic findViewById result is cast to Toolbar, so the layout's toolbar id must
        // belong to a Toolbar.
        setupToolbar(findViewById(R.id.toolbar));

        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Any analytics failure is caught and dropped, so reporting cannot stop the screen from
        // starting.
        try {
            final String name = this.getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(this, name);
        } catch (final Exception e) {
        }
    }

    /**
     * Reads text/thanks.txt from assets into a text dialog; if the asset or dialog fails, the
     * exception is swallowed and nothing is shown.
     */
    public void onThanks() {
        try {
            new TextDialogFragment.Builder()
                    .setTheme(R.style.BG_Theme_Activity_Settings)
                    .setLayout(R.layout.fragment_text_dialog)
                    .setNavigationIcon(R.drawable.ic_back)
                    .setTitleRes(this, R.string.p_about_ogq)
                    .setTextFromStream(this.getAssets().open("text/thanks.txt"))
                    .show(this.getSupportFragmentManager());
        } catch (final Exception e) {
        }
    }
}
