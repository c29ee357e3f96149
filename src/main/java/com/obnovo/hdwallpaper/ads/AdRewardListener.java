/*
 * Callbacks for each stage of a rewarded ad, through reward, close or failure.
 */
package com.obnovo.hdwallpaper.ads;

public interface AdRewardListener {

    void onLoaded();
    void onAdOpened();
    void onVideoStarted();
    void onRewarded();
    void onClosed();
    void onLeftApplication();
    void onFailed(int errorCode);
}
