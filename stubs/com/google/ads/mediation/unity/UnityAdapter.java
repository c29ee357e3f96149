// Stand-in for UnityAdapter, the Unity Ads mediation adapter of AdMob, which is not used here.
package com.google.ads.mediation.unity;

/**
 * Names the Unity network in an ad request's extras; no Unity network is reached here.
 */
public final class UnityAdapter {
}
