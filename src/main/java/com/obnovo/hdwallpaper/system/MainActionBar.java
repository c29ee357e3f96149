/*
 * Sets up the activity's Toolbar as the support action bar with a home button and no title, and
 * connects the start drawer of the DrawerLayout through an ActionBarDrawerToggle. The constructor
 * does all the wiring, so R.id.toolbar and R.id.drawer_layout must already be in the activity's
 * layout. setShowDrawerButton switches the navigation icon between the drawer indicator and a back
 * arrow. The static helpers fade the toolbar background and title by an alpha value.
 */
package com.obnovo.hdwallpaper.system;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.obnovo.commons.utils.ViewUtils;
import com.obnovo.hdwallpaper.R;

/**
 * Wires the activity toolbar and the start drawer. This object is the drawer toggle's toolbar
 * navigation click listener, and its onClick calls onBackPressed.
 */
public final class MainActionBar implements View.OnClickListener {

    private AppCompatActivity activity;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    public MainActionBar(AppCompatActivity activity){
        this.activity = activity;
        setupActionBar();
    }

    private void setupActionBar(){
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Set up the navigation drawer.
        drawerLayout = activity.findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.shadow_start_drawer, GravityCompat.START);

        // The two zeros are the open and close description resource ids passed to the toggle.
        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, 0, 0);
        drawerToggle.setToolbarNavigationClickListener(this);
        // The toggle is registered as the drawer listener so that its indicator follows the
        // drawer's open and close state.
        drawerLayout.setDrawerListener(drawerToggle);
        // syncState aligns the indicator with the drawer's current state, which could already be
        // open after a restore.
        drawerToggle.syncState();
    }

    public boolean closeDrawerIfOpen(){
        // A true result means the call closed the drawer, so a back-key handler can stop there.
        if(drawerLayout.isDrawerOpen(GravityCompat.START) == true){
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        return false;
    }

    /**
     * After release, onClick does nothing. setShowDrawerButton and closeDrawerIfOpen must not be
     * called again.
     */
    public void release(){
        activity = null;
        drawerLayout = null;
        drawerToggle = null;
    }

    @Override
    public void onClick(View view) {
        if(activity != null){
            activity.onBackPressed();
        }
    }

    public void setShowDrawerButton(boolean show){
        // With the drawer indicator disabled, the toggle shows the home-as-up icon, and toolbar
        // navigation clicks go to this object's onClick instead of toggling the drawer.
        drawerToggle.setDrawerIndicatorEnabled(show);
        if(show == false) {
            drawerToggle.setHomeAsUpIndicator(R.drawable.ic_back);
        } else {
            // The toolbar icon is set after syncState(), so ic_navigation is the last icon
            // applied.
            drawerToggle.syncState();
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_navigation);
        }
    }

    //------------------------------------------------------------------------------
    public static void setToolbarAlpha(Toolbar toolbar, int alpha){
        // alpha is the Drawable range of 0 to 255. A toolbar with no background skips the change.
        Drawable drawable = toolbar.getBackground();
        if(drawable != null){
            drawable.setAlpha(alpha);
        }
        // On API 16 and lower, the same drawable is assigned again as the toolbar background after
        // its alpha changes.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN){
            ViewUtils.setBackground(toolbar, drawable);
        }
    }

    public static void setToolbarAlphaAndTitle(Toolbar toolbar, int alpha){
        Drawable drawable = toolbar.getBackground();
        if(drawable != null){
            drawable.setAlpha(alpha);
        }
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN){
            ViewUtils.setBackground(toolbar, drawable);
        }
        // The title colour is black at the same alpha, so the title fades with the background. For
        // example, 128 gives half-transparent black.
        toolbar.setTitleTextColor(Color.argb(alpha, 0, 0, 0));
    }
}
