package com.obnovo.hdwallpaper.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnovo.commons.TabStackHelper;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.ads.AdCenter;
import com.obnovo.hdwallpaper.fragment.IntroGuideDialogFragment;
import com.obnovo.hdwallpaper.gcm.RegistrationIntentService;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;
import com.obnovo.hdwallpaper.spirit.manager.LikesManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.system.ImageRedirectionManager;
import com.obnovo.hdwallpaper.system.ActivityResultManager;
import com.obnovo.hdwallpaper.system.BlockManager;
import com.obnovo.hdwallpaper.system.FLManagerCompatUtils;
import com.obnovo.hdwallpaper.spirit.manager.GalleryLikesManager;
import com.obnovo.hdwallpaper.system.IntentLauncher;
import com.obnovo.hdwallpaper.system.MainActionBar;
import com.obnovo.hdwallpaper.system.MigrationManager;
import com.obnovo.hdwallpaper.system.PopupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a shared toolbar over one tab stack, a bottom bar with the five main tabs and a
 * start drawer that opens the other tabs, settings and storage. It also holds the interstitial
 * ads and shows the server's popup.
 */
public abstract class AbsMainActivity extends TabStackActivity implements ActivityResultManager.Host {

    /**
     * Lets a screen consume the back key before the drawer and the tab stack see it.
     */
    public interface OnKeyBackPressedListener {

        /**
         * @return true when the back press was handled
         */
        boolean onBackPressed();
    }

    // The bottom bar's tabs, numbered as AuthLoginMainActivity's TAB_INDEX, then the drawer's.
    protected static final int TAB_FEED = 0;
    protected static final int TAB_EXPLORE = 1;
    protected static final int TAB_UPLOAD = 2;
    protected static final int TAB_ACTIVITY = 3;
    protected static final int TAB_PROFILE = 4;
    protected static final int TAB_FAVORITES = 5;
    protected static final int TAB_STORAGE = 6;
    protected static final int TAB_PREMIUM = 7;

    private static final int REQUEST_STORAGE_PERMISSION = 110;

    NavigationView m_navigationView;
    ConstraintLayout m_naviContent;
    DrawerLayout m_drawerLayout;

    private Unbinder unbinder;
    private MainActionBar mainActionBar;
    private AdCenter adCenter;
    private ViewGroup tabBar;
    private List<OnKeyBackPressedListener> backPressedListeners = new ArrayList<>();
    private ActivityResultManager resultManager = new ActivityResultManager();

    public static TabStackHelper getTabStack(Fragment fragment) {
        return getTabStackFromActivity(fragment.getActivity());
    }

    public static TabStackHelper getTabStackFromActivity(Activity activity) {
        return ((TabStackActivity) activity).getTabStackHelper();
    }

    private View.OnClickListener naviClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            m_drawerLayout.closeDrawers();
            switch (view.getId()) {
                case R.id.navi_home:
                    showHomeTab();
                    break;
                case R.id.navi_favorites:
                    showSecondaryTab();
                    break;
                case R.id.navi_premium:
                    getTabStackHelper().selectTab(TAB_PREMIUM);
                    break;
                case R.id.navi_storage:
                    requestStoragePermission();
                    break;
                case R.id.navi_settings:
                    openSettings();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);

        // The toolbar's background gets its own state, so changing its alpha touches no other view.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.getBackground().mutate();
        mainActionBar = new MainActionBar(this);

        for (int i = 0; i < m_naviContent.getChildCount(); i++) {
            m_naviContent.getChildAt(i).setOnClickListener(naviClickListener);
        }
        tabBar = findViewById(R.id.tab_bar);

        adCenter = new AdCenter();
        adCenter.loadInterstitial(this);

        if (savedInstanceState == null) {
            startSession();
        }
    }

    /**
     * A fresh start of the main screen, also the restart after signing in or out, begins the
     * session: the older version's favourites move over, the image hosts' routing is checked; a
     * signed-in user's likes, follows and blocks are loaded and the device registers for push; a
     * signed-out user sees the sign-in guide until its last page is reached, then, having
     * browsed enough, is asked to join.
     */
    private void startSession() {
        MigrationManager.getInstance().startMigrationIfNeeded(this);
        FLManagerCompatUtils.load(this);
        ImageRedirectionManager.getInstance().loadRedirection(this);
        if (UserManager.getInstance().isLoggedOut()) {
            if (PreferencesManager.getInstance().isSignInGuide(this)) {
                startActivity(new Intent(this, SignInGuideActivity.class));
            } else if (PreferencesManager.getInstance().isSignInRequired(this)) {
                IntroGuideDialogFragment.showDialog(getSupportFragmentManager());
            }
            return;
        }
        LikesManager.getInstance().refresh();
        FollowManager.getInstance().setContext(getApplicationContext());
        FollowManager.getInstance().refreshFollowLists();
        BlockManager.getInstance().init(getApplicationContext());
        startService(new Intent(this, RegistrationIntentService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        adCenter.resume();
        PopupManager.getInstance().showPopup(this);
        // Gallery likes are the account's: a signed-in user's are sent and fetched while shown.
        if (!UserManager.getInstance().isLoggedOut()) {
            GalleryLikesManager.getInstance().startTimer();
        }
    }

    @Override
    protected void onPause() {
        GalleryLikesManager.getInstance().stopTimer();
        adCenter.pause();
        super.onPause();
    }

    @Override
    public ActivityResultManager getResultManager() {
        return resultManager;
    }

    /**
     * Results of screens started from the activity go to the screens that registered for them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultManager.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        resultManager.dispatchDestroy();
        adCenter.destroy();
        mainActionBar.release();
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * The drawer closes first, then the listeners may take the key, then the tab stack pops.
     */
    @Override
    public void onBackPressed() {
        if (mainActionBar.closeDrawerIfOpen()) {
            return;
        }
        for (OnKeyBackPressedListener listener : new ArrayList<>(backPressedListeners)) {
            if (listener.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    public void addOnKeyBackPressedListener(OnKeyBackPressedListener listener) {
        backPressedListeners.add(listener);
    }

    public void removeOnKeyBackPressedListener(OnKeyBackPressedListener listener) {
        backPressedListeners.remove(listener);
    }

    @Override
    public int getContainerId() {
        return R.id.content;
    }

    /**
     * Each new screen starts with the toolbar shown and opaque; its own setup follows when it
     * starts. The toolbar shows the drawer button at a tab's first screen and a back arrow above
     * it.
     */
    @Override
    public void showFragment(Fragment fragment, boolean show) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.animate().cancel();
        toolbar.setTranslationY(0);
        toolbar.setAlpha(1);
        MainActionBar.setToolbarAlpha(toolbar, 255);
        mainActionBar.setShowDrawerButton(getTabStackHelper().isTabUnused());
    }

    @Override
    public void popToRoot() {
        showHomeTab();
    }

    @Override
    public void onTabChanged(int oldTabIndex, int newTabIndex, Fragment tabFragment) {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == newTabIndex);
        }
    }

    /**
     * Signed-out users have no feed, so their home is the explore tab.
     */
    public void showHomeTab() {
        getTabStackHelper().selectTab(UserManager.getInstance().isLoggedOut() ? TAB_EXPLORE : TAB_FEED);
    }

    /**
     * The favourites tab.
     */
    public void showSecondaryTab() {
        getTabStackHelper().selectTab(TAB_FAVORITES);
    }

    public void openSettings() {
        IntentLauncher.openSettings(this);
    }

    /**
     * Opens the device storage tab, asking for the storage permission first when it is missing.
     */
    public void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            getTabStackHelper().selectTab(TAB_STORAGE);
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getTabStackHelper().selectTab(TAB_STORAGE);
        }
    }

    /**
     * onComplete runs when the ad closes; it does not run when no ad is shown.
     */
    public void showInterstitial(Fragment fragment, Runnable onComplete) {
        adCenter.showInterstitial(fragment, onComplete);
    }

    /**
     * Loads the next interstitial after one was shown.
     */
    public void updateAdCenter() {
        adCenter.loadInterstitial(this);
    }

    public void onClickFeed(View view) {
        onClickTab(TAB_FEED);
    }

    public void onClickExplore(View view) {
        onClickTab(TAB_EXPLORE);
    }

    public void onClickUpload(View view) {
        onClickTab(TAB_UPLOAD);
    }

    public void onClickActivity(View view) {
        onClickTab(TAB_ACTIVITY);
    }

    public void onClickProfile(View view) {
        onClickTab(TAB_PROFILE);
    }

    /**
     * Only the explore tab is open to signed-out users; the others show the sign-in screen for
     * that tab.
     */
    private void onClickTab(int tabIndex) {
        if (tabIndex != TAB_EXPLORE && UserManager.getInstance().isLoggedOut()) {
            IntentLauncher.openLoginTab(this, tabIndex);
            return;
        }
        getTabStackHelper().selectTab(tabIndex);
    }
}
