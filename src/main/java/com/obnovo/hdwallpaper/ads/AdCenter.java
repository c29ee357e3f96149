/*
 * Routes the app's ad calls to an AdMob helper and decides how often interstitials may appear.
 * Loading calls return early when ContextManager reports isChinaCountry. Otherwise they wait for
 * AdCheckManager.fetchAdFreeStatus and pick an ad unit from whichever callback fires. Pause,
 * resume and destroy go to both the AdMob and Facebook helpers, though only the AdMob one gets ad
 * requests here. The static checks read and write PreferencesManager counters and flags to limit
 * interstitials per day.
 */
package com.obnovo.hdwallpaper.ads;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.manager.ContextManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

public final class AdCenter implements AdCommon {
    private AdCenterAdMob adMob;
    private AdCenterFacebook facebook;

    public AdCenter() {
        adMob = new AdCenterAdMob();
        facebook = new AdCenterFacebook();
    }

    public void destroy() {
        adMob.destroy();
        facebook.destroy();
    }

    /**
     * onAvailable uses the general interstitial unit, while onNotAvailable uses the AdMob-only
     * unit unless the user is ad-free. Each call replaces any interstitial the helper already
     * holds.
     */
    public void loadInterstitial(final Context context) {
        if (ContextManager.getInstance().isChinaCountry())
            return;

        AdCheckManager.getInstance().fetchAdFreeStatus(new AdCheckManager.AdAvailabilityCallback() {
            @Override
            public void onAvailable() {
                adMob.loadInterstitial(context, context.getString(R.string.ads_admob_unit_id_interstitial));
            }

            @Override
            public void onNotAvailable() {
                if (!AdCheckManager.getInstance().isAdFree()) {
                    adMob.loadInterstitial(context, context.getString(R.string.ads_admob_unit_id_interstitial_admob_only));
                }
            }
        });
    }

    public void pause() {
        adMob.pause();
        facebook.pause();
    }


    public void resume() {
        adMob.resume();
        facebook.resume();
    }

    /**
     * Only the not-available branch loads anything: onAvailable is empty, so no banner is placed
     * when the check reports availability.
     */
    public void loadBanner(final Activity activity, final int containerId) {
        if (ContextManager.getInstance().isChinaCountry())
            return;

        AdCheckManager.getInstance().fetchAdFreeStatus(new AdCheckManager.AdAvailabilityCallback() {
            @Override
            public void onAvailable() {
            }

            @Override
            public void onNotAvailable() {
                if (!AdCheckManager.getInstance().isAdFree()) {
                    adMob.loadSmartBanner(activity, containerId,
                            activity.getString(R.string.ads_admob_unit_id_banner_admob_only));
                }
            }

        });
    }

    /**
     * The ad-free and country checks return without running onComplete, so callers get no
     * completion callback in those cases.
     */
    public void showInterstitial(Fragment fragment, Runnable onComplete) {
        if (AdCheckManager.getInstance().isAdFree())
            return;

        if (ContextManager.getInstance().isChinaCountry())
            return;

        adMob.showInterstitial(fragment, onComplete);
    }

    public void refreshAvailability() {
        AdCheckManager.getInstance().reset();
    }


    /**
     * Returns true at most once while the chance count is exactly 1. The dialog flag is set before
     * returning, so a count of 1 with the flag false gives true, and the next call gives false
     * until shouldShowAd clears the flag on a new day.
     */
    public static boolean shouldShowFirstAd(Context context) {
        PreferencesManager pref = PreferencesManager.getInstance();
        int count = pref.getInterstitialAdChance(context);
        boolean showDialogDone = pref.isInterstitialAdFreeDialogShown(context);
        if (count == 1 && !showDialogDone) {
            PreferencesManager.getInstance().setInterstitialAdFreeDialogShown(context, true);
            return true;
        }

        return false;
    }

    public static boolean shouldShowAd(Context context) {
        PreferencesManager pref = PreferencesManager.getInstance();
        long currentTimestamp = System.currentTimeMillis();
        long lastShownTime = pref.getInterstitialAdTime(context);
        // Dividing epoch milliseconds by a day gives whole day numbers that change at UTC
        // midnight, e.g. 23:59 and 00:01 UTC fall on consecutive numbers.
        long currentDate = currentTimestamp / DateUtils.DAY_IN_MILLIS;
        long lastShownDate = lastShownTime / DateUtils.DAY_IN_MILLIS;

        // First call of a new day: store the time and reset the dialog flag
        if (lastShownTime <= 0 || ((currentDate - lastShownDate) > 0)) {
            pref.setInterstitialAdTime(context, currentTimestamp);
            pref.setInterstitialAdFreeDialogShown(context, false);
            return true;
        }

        // Within the same day the stored time is not updated. The ad shows once the chance count
        // reaches one below the country download countdown, e.g. countDown 5 gives true from count
        // 4.
        int count = pref.getInterstitialAdChance(context);
        int countDown = pref.getAdCountryCountDownload(context);

        return count >= (countDown - 1);
    }

}
