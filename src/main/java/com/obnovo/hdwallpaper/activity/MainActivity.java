package com.obnovo.hdwallpaper.activity;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.obnovo.hdwallpaper.fragment.explore.ExploreFragment;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.system.FragmentFactory;
import com.obnovo.hdwallpaper.user.MyInfoFragment;

/**
 * The launcher. Builds each tab's first screen and opens the sub-tabs that links ask for.
 */
public final class MainActivity extends SchemeActivity {

    @Override
    public Fragment getTabFragment(int tabIndex) {
        switch (tabIndex) {
            case TAB_FEED:
                return FragmentFactory.createHomeFragment();
            case TAB_EXPLORE:
                return FragmentFactory.createExploreFragment();
            case TAB_UPLOAD:
                return FragmentFactory.createUploadContentsFragment();
            case TAB_ACTIVITY:
                return FragmentFactory.createUserActivitiesFragment(UserManager.getInstance().getUser());
            case TAB_PROFILE:
                return FragmentFactory.createMyInfoFragment();
            case TAB_FAVORITES:
                return FragmentFactory.createFavoritesFragment();
            case TAB_STORAGE:
                return FragmentFactory.createImageBoxesFragment();
            case TAB_PREMIUM:
                return FragmentFactory.createPremiumFragment();
        }
        return null;
    }

    /**
     * Opens the explore tab at the given sub-tab: 0 categories, 1 recent, 2 gallery, 3 wepick,
     * 4 popular, 5 shuffle.
     */
    @Override
    protected void selectTab(final int index) {
        getTabStackHelper().selectTab(TAB_EXPLORE);
        Fragment fragment = getTabStackHelper().getCurrentFragment();
        if (fragment instanceof ExploreFragment) {
            ((ExploreFragment) fragment).setCurrentTab(index);
        }
    }

    /**
     * Opens the profile tab at the given page: 0 posts, 1 collections, 2 galleries. Signed-out
     * users get the sign-in screen of that tab instead.
     */
    @Override
    protected void selectUserTab(final int index) {
        if (UserManager.getInstance().isLoggedOut()) {
            onClickProfile(null);
            return;
        }
        getTabStackHelper().selectTab(TAB_PROFILE);
        // The page can be set once the profile's view exists, after the transaction has run.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = getTabStackHelper().getCurrentFragment();
                if (fragment instanceof MyInfoFragment && fragment.getView() != null) {
                    ((MyInfoFragment) fragment).setCurrentTab(index);
                }
            }
        });
    }
}
