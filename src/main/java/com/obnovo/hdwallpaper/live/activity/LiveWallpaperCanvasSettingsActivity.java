/*
 * Hosts the Canvas-mode live wallpaper settings screen. It inflates a layout that holds a toolbar
 * and a content container, and on a fresh start it places the Canvas settings fragment in that
 * container. It also makes sure the simulated-scrolling flag has a stored value before any
 * preferences are edited.
 */
package com.obnovo.hdwallpaper.live.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.obnovo.hdwallpaper.live.R;
import com.obnovo.hdwallpaper.live.fragment.LiveWallpaperCanvasSettingsFragment;
import com.obnovo.hdwallpaper.live.preferences.PreferencesManager;

/**
 * Live wallpaper settings activity for Canvas mode
 */
public final class LiveWallpaperCanvasSettingsActivity extends AppCompatActivity {

    /**
     * Set up the Material Toolbar
     *
     * @param toolbar The {@link Toolbar} instance
     */
    private void setupToolbar(final Toolbar toolbar) {
        toolbar.setTitle(R.string.lw_title);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The navigation icon acts like the system back key and finishes the screen through the
        // normal back handling.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lw_activity_settings);
        setupToolbar(findViewById(R.id.toolbar));
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content, LiveWallpaperCanvasSettingsFragment.newInstance());
            fragmentTransaction.commit();
        }
        PreferencesManager.getInstance().initSimulatedScrolling(this);
    }
}
