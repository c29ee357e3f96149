/*
 * Static factory methods that build each screen fragment by delegating to that fragment class's
 * own static constructor (newInstance, forTheme or create). Any argument is passed straight
 * through without checks. Callers receive the base Fragment type, so they need no reference to the
 * concrete fragment classes.
 */
package com.obnovo.hdwallpaper.system;

import android.support.v4.app.Fragment;

import com.obnovo.hdwallpaper.fragment.BackgroundFragment;
import com.obnovo.hdwallpaper.fragment.BackgroundsFragment;
import com.obnovo.hdwallpaper.fragment.FavoritesFragment;
import com.obnovo.hdwallpaper.fragment.PopularsFragment;
import com.obnovo.hdwallpaper.fragment.RecentFragment;
import com.obnovo.hdwallpaper.fragment.ShuffleFragment;
import com.obnovo.hdwallpaper.fragment.UploadContentsFragment;
import com.obnovo.hdwallpaper.fragment.UploadImageBoxesFragment;
import com.obnovo.hdwallpaper.fragment.WepickThemesFragment;
import com.obnovo.hdwallpaper.fragment.WepickUploadFragment;
import com.obnovo.hdwallpaper.fragment.WepicksFragment;
import com.obnovo.hdwallpaper.fragment.explore.ExploreFragment;
import com.obnovo.hdwallpaper.fragment.explore.MainFragment;
import com.obnovo.hdwallpaper.fragment.premium.PremiumFragment;
import com.obnovo.hdwallpaper.home.HomeFragment;
import com.obnovo.hdwallpaper.imagewarehouse.ImageBoxesFragment;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.data.WepickTheme;
import com.obnovo.hdwallpaper.user.MyInfoFragment;
import com.obnovo.hdwallpaper.user.UserActivitiesFragment;

public final class FragmentFactory {

    public static Fragment createExploreFragment() {
        return ExploreFragment.newInstance();
    }

    /**
     * Builds the upload screen bound to the given theme through forTheme, not newInstance.
     */
    public static Fragment createWepickUploadFragment(WepickTheme theme) {
        return WepickUploadFragment.forTheme(theme);
    }

    public static Fragment createHomeFragment() {
        return HomeFragment.newInstance();
    }

    public static Fragment createImageBoxesFragment() {
        return ImageBoxesFragment.newInstance();
    }

    public static Fragment createMainFragment() {
        return MainFragment.newInstance();
    }

    public static Fragment createMyInfoFragment() {
        return MyInfoFragment.newInstance();
    }

    public static Fragment createPremiumFragment() {
        return PremiumFragment.newInstance();
    }

    public static Fragment createRecentFragment() {
        return RecentFragment.newInstance();
    }

    public static Fragment createShuffleFragment() {
        return ShuffleFragment.newInstance();
    }

    public static Fragment createUploadContentsFragment() {
        return UploadContentsFragment.newInstance();
    }

    public static Fragment createWepickThemesFragment() {
        return WepickThemesFragment.newInstance();
    }

    /**
     * The user is handed unchanged to the activities screen.
     */
    public static Fragment createUserActivitiesFragment(User user) {
        return UserActivitiesFragment.newInstance(user);
    }

    /**
     * Builds the same fragment class as createWepicksFragment, but from a search query through
     * newInstance instead of from a theme.
     */
    public static Fragment createWepicksByQuery(String query) {
        return WepicksFragment.newInstance(query);
    }

    /**
     * Theme-based counterpart of createWepicksByQuery, built through forTheme.
     */
    public static Fragment createWepicksFragment(WepickTheme theme) {
        return WepicksFragment.forTheme(theme);
    }

    public static Fragment createFavoritesFragment() {
        return FavoritesFragment.newInstance();
    }

    /**
     * The period is passed through unchanged; nothing here checks its range.
     */
    public static Fragment createPopularsFragment(int period) {
        return PopularsFragment.newInstance(period);
    }

    /**
     * type and parentId go unchanged to UploadImageBoxesFragment.create, which is used here
     * instead of newInstance.
     */
    public static Fragment createUploadImageBoxesFragment(int type, String parentId) {
        return UploadImageBoxesFragment.create(type, parentId);
    }

    /**
     * Takes the parent fragment itself as the argument rather than any data object.
     */
    public static Fragment createBackgroundFragment(Fragment parentFragment) {
        return BackgroundFragment.create(parentFragment);
    }

    /**
     * The tag string is passed unchanged to newInstance; no null or empty check is made here.
     */
    public static Fragment createBackgroundsFragment(String tag) {
        return BackgroundsFragment.newInstance(tag);
    }
}
