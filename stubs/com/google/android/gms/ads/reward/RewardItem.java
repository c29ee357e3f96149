// Stand-in for RewardItem of the AdMob SDK (play-services-ads), which is not used here.
package com.google.android.gms.ads.reward;

/**
 * The reward of a watched video. No video is shown here, so none is ever given.
 */
public interface RewardItem {
}
