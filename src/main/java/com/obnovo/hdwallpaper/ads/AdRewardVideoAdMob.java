/*
 * Drives one shared AdMob rewarded video and forwards its events to a single AdRewardListener.
 * loadRewardVideo initializes the SDK and requests an ad. showRewardVideo either shows a loaded ad
 * or starts a load and sets showPending, so the load callback shows the ad once it arrives.
 * Closing and load failure clear the pending flag and drop the listener, and the pause, clear and
 * destroy methods let screens detach.
 */
package com.obnovo.hdwallpaper.ads;

import android.content.Context;

import com.google.ads.mediation.unity.UnityAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;

public final class AdRewardVideoAdMob {

    private static final AdRewardVideoAdMob instance = new AdRewardVideoAdMob();
    private RewardedVideoAd rewardedVideoAd;
    private RewardedVideoAdListener rewardedVideoListener;

    /**
     * showPending means a caller asked for a show; adOpened blocks a second show while the ad is
     * on screen.
     */
    private boolean showPending;
    private boolean adOpened;
    private AdRewardListener rewardListener;

    private AdRewardVideoAdMob() {
        rewardedVideoAd = null;
        showPending = false;
        adOpened = false;
        rewardListener = null;
    }

    /**
     * The SDK listener is built once and reused, so it keeps the context of the first call, which
     * the left-application handler later uses for analytics.
     */
    private void initAndSetListener(final Context context) {
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);

        if (rewardedVideoListener == null) {
            rewardedVideoListener = new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdOpened() {
                    adOpened = true;

                    if (rewardListener != null) {
                        rewardListener.onAdOpened();
                    }
                }

                @Override
                public void onRewardedVideoStarted() {
                    if (rewardListener != null) {
                        rewardListener.onVideoStarted();
                    }
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // Ends the cycle and drops the listener after onClosed, so later events do not
                    // reach a finished caller.
                    showPending = false;
                    adOpened = false;

                    if (rewardListener != null) {
                        rewardListener.onClosed();
                        rewardListener = null;
                    }
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    if (rewardListener != null) {
                        rewardListener.onRewarded();
                    }
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    if (context != null) {
                        AnalyticsManager.getInstance().sendRewardAdAvailable(context, "AD_LEFTAPP");
                    }

                    if (rewardListener != null) {
                        rewardListener.onLeftApplication();
                    }
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    showPending = false;
                    adOpened = false;

                    if (rewardListener != null) {
                        rewardListener.onFailed(errorCode);
                        rewardListener = null;
                    }
                }

                @Override
                public void onRewardedVideoAdLoaded() {
                    try {
                        // Shows automatically only when a listener is waiting, the ad is loaded, a
                        // show was requested and none is open. An ad loaded without a show request
                        // just stays loaded.
                        if (rewardListener != null && rewardedVideoAd != null && rewardedVideoAd.isLoaded() &&
                                showPending && !adOpened) {
                            if (rewardListener != null) {
                                rewardListener.onLoaded();
                            }

                            rewardedVideoAd.show();
                        }
                    } catch (Exception e) {
                        // Any failure during the automatic show is reported as code 10 and
                        // detaches the listener.
                        if (rewardListener != null) {
                            rewardListener.onFailed(10);
                        }

                        rewardListener = null;
                    }
                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            };
        }

        rewardedVideoAd.setRewardedVideoAdListener(rewardedVideoListener);
    }

    public void resumeAds(Context context) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(context);
        }
    }

    /**
     * Destroys the SDK ad and drops both listeners, so the next load builds a fresh ad instance
     * and listener.
     */
    public void destroyAds(Context context) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(context);
            rewardedVideoAd = null;
        }

        rewardedVideoListener = null;
        rewardListener = null;
        showPending = false;
    }

    public void pauseAds(Context context) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(context);
        }
    }

    /**
     * Detaches the caller and cancels a pending show before pausing, so a load that finishes later
     * does not show the ad.
     */
    public void pauseAndReset(Context context) {
        rewardListener = null;
        showPending = false;

        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(context);
        }
    }

    public static AdRewardVideoAdMob getInstance() {
        return instance;
    }

    /**
     * Calls initAndSetListener every time, which runs MobileAds.initialize again and fetches the
     * ad instance before the request.
     */
    public void loadRewardVideo(Context context) {
        initAndSetListener(context);

        if (rewardedVideoAd != null) {
            requestAd();
        }
    }

    public void clearListener() {
        rewardListener = null;
        showPending = false;
    }

    private void requestAd() {
        // Requests only when no ad is loaded yet, so repeated calls while an ad is ready send
        // nothing.
        if (rewardedVideoAd != null && !rewardedVideoAd.isLoaded()) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(UnityAdapter.class, null);

            rewardedVideoAd.loadAd("YOUR_ADMOB_REWARDED_VIDEO_AD_UNIT_ID", builder.build());
        }
    }

    /**
     * A new caller replaces any earlier listener. showPending is also set after an immediate
     * show(), and the close callback resets it.
     */
    public void showRewardVideo(Context context, AdRewardListener rewardListener) {
        try {
            if (this.rewardListener != null) {
                this.rewardListener = null;
            }

            this.rewardListener = rewardListener;

            if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
            } else {
                if (rewardedVideoAd == null) {
                    loadRewardVideo(context);
                } else {
                    requestAd();
                }
            }

            showPending = true;

        } catch (Exception e) {
            if (this.rewardListener != null) {
                this.rewardListener.onFailed(10);
            }

            this.rewardListener = null;
            this.showPending = false;
        }
    }

    /**
     * Swaps in a new listener only while a load is outstanding and a caller is already waiting;
     * otherwise the call has no effect.
     */
    public void setPendingListener(AdRewardListener listener) {
        if (rewardedVideoAd != null && !rewardedVideoAd.isLoaded() && rewardListener != null) {
            rewardListener = listener;
        }
    }
}
