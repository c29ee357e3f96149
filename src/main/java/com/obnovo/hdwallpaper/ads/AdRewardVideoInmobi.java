/*
 * Drives one shared InMobi interstitial used as a rewarded video and maps its callbacks onto
 * AdRewardListener. The SDK is initialized once, and each loadRewardVideo builds a new
 * interstitial and loads it. showRewardVideo shows a ready ad or starts a load with showPending
 * set. The load-success callback then shows the ad unless one is already displayed. Failures are
 * reported with fixed numeric codes.
 */
package com.obnovo.hdwallpaper.ads;

import android.content.Context;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.obnovo.hdwallpaper.R;

import java.util.Map;

public final class AdRewardVideoInmobi {

    /**
     * Set to 0L in the constructor and passed to every interstitial created.
     */
    private final long placementId;
    private static final AdRewardVideoInmobi instance = new AdRewardVideoInmobi();

    private InMobiInterstitial interstitial;
    private AdRewardListener rewardListener;

    /**
     * showPending records a show requested before the ad was ready; adDisplayed marks an ad on
     * screen and blocks a second show.
     */
    private boolean showPending;
    private boolean adDisplayed;
    /**
     * Makes InMobiSdk.init run only on the first createInterstitial call.
     */
    private boolean sdkInitialized;

    private AdRewardVideoInmobi() {
        placementId = 0L;
        interstitial = null;
        rewardListener = null;
        showPending = false;
        adDisplayed = false;
        sdkInitialized = false;
    }

    /**
     * Each call replaces the interstitial field with a new instance; the callbacks below read and
     * write the shared flags.
     */
    private void createInterstitial(Context context) {
        if (!sdkInitialized) {
            sdkInitialized = true;
            InMobiSdk.init(context, context.getString(R.string.ads_inmobi_unit_id_reward_video));
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
        }

        interstitial = new InMobiInterstitial(context, placementId, new InMobiInterstitial.InterstitialAdListener2() {
            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                showPending = false;

                if (rewardListener != null) {
                    rewardListener.onFailed(110);
                }
            }

            @Override
            public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                // Receiving the ad is reported to the caller as onVideoStarted.
                if (rewardListener != null) {
                    rewardListener.onVideoStarted();
                }
            }

            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                // onLoaded is sent on every successful load, and a second time just before an
                // automatic show.
                if (rewardListener != null) {
                    rewardListener.onLoaded();
                }

                try {
                    if (inMobiInterstitial.isReady()) {
                        // Shows only when a caller is waiting, a show was requested and nothing is
                        // displayed; a plain preload stays ready for showRewardVideo.
                        if (rewardListener != null && interstitial != null && interstitial.isReady() &&
                                showPending && !adDisplayed) {
                            if (rewardListener != null) {
                                rewardListener.onLoaded();
                            }

                            interstitial.show();
                        }
                    } else {
                        // A load that reports success while the ad is not ready is reported as
                        // 120, and the listener is dropped.
                        showPending = false;
                        adDisplayed = false;

                        if (rewardListener != null) {
                            rewardListener.onFailed(120);
                            rewardListener = null;
                        }
                    }
                } catch (Exception e) {
                    showPending = false;
                    adDisplayed = false;

                    if (rewardListener != null) {
                        rewardListener.onFailed(100);
                        rewardListener = null;
                    }
                }
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                adDisplayed = true;

                if (rewardListener != null) {
                    rewardListener.onAdOpened();
                }
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                showPending = false;
                adDisplayed = false;

                if (rewardListener != null) {
                    rewardListener.onFailed(130);
                }
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {

            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                // Dismissal resets both flags so the next showRewardVideo starts a new cycle; the
                // listener stays attached.
                showPending = false;
                adDisplayed = false;

                if (rewardListener != null) {
                    rewardListener.onClosed();
                }
            }

            @Override
            public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                if (rewardListener != null) {
                    rewardListener.onLeftApplication();
                }
            }

            @Override
            public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                if (rewardListener != null) {
                    rewardListener.onRewarded();
                }
            }
        });
    }

    /**
     * The context argument is not used; only the pending show and the listener are cleared.
     */
    public void clearState(Context context) {
        showPending = false;
        rewardListener = null;
    }

    public static AdRewardVideoInmobi getInstance() {
        return instance;
    }

    public void loadRewardVideo(Context context) {
        createInterstitial(context);

        if (interstitial != null) {
            interstitial.load();
        }
    }

    public void showRewardVideo(Context context, AdRewardListener rewardListener) {
        try {
            if (this.rewardListener != null) {
                this.rewardListener = null;
            }

            this.rewardListener = rewardListener;

            // When the ad is not ready, a new interstitial is created and loaded, and showPending
            // (set below) lets the load callback show it.
            if (interstitial != null && interstitial.isReady()) {
                interstitial.show();
            } else {
                loadRewardVideo(context);
            }

            showPending = true;

        } catch (final Exception e) {
            // Exceptions from show or load are reported as 100 and clear the listener and the
            // pending flag.
            if (this.rewardListener != null) {
                this.rewardListener.onFailed(100);
            }

            this.rewardListener = null;
            this.showPending = false;
        }
    }
}
