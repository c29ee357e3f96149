/*
 * One callback reporting a failed rewarded-ad load with its numeric code.
 */
package com.obnovo.hdwallpaper.ads;

public interface AdRewardLoadListener {

    void onLoadFailed(int errorCode);
}
