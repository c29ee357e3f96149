/*
 * Puts ad cards on a screen: inflateAdCard adds the card layout to the container found by id, and
 * the two add methods place either an ad view or an inflated layout inside that card.
 */
package com.obnovo.hdwallpaper.system;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.google.android.gms.ads.AdView;
import com.obnovo.commons.DisplayManager;
import com.obnovo.hdwallpaper.R;

public class AdUtils {

    public static ViewGroup inflateAdCard(Activity activity, int containerId) {
        ViewGroup container = activity.findViewById(containerId);
        // Passing the container with attachToRoot false gives the card layout params from the
        // container; it is then added by hand so the card can be returned.
        ViewGroup card = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.inc_card_native_ad, container, false);
        container.addView(card);
        return card;
    }

    public static ViewGroup addAdView(Activity activity, int containerId, AdView adView) {
        ViewGroup card = inflateAdCard(activity, containerId);
        card.addView(adView);
        return card;
    }

    public static ViewGroup addAdLayout(Activity activity, int containerId, int layoutId) {
        ViewGroup card = inflateAdCard(activity, containerId);
        ViewGroup item = (ViewGroup) LayoutInflater.from(activity).inflate(layoutId, null, false);
        ((ViewGroup) card.findViewById(R.id.ads)).addView(item);
        return card;
    }

    /**
     * The view starts 300 dp lower and turned 45 degrees, then eases back over 500 ms after delay
     * ms; alpha goes to 1 from whatever value the caller set.
     */
    public static void animateIn(Context context, View view, int delay) {
        view.setRotation(45f);
        view.setTranslationY(
                DisplayManager.getInstance().dpToPxInt(context, 300f));
        view
                .animate()
                .setInterpolator(
                        new DecelerateInterpolator())
                .setDuration(500)
                .translationY(0)
                .rotation(0)
                .alpha(1)
                .setStartDelay(delay)
                .start();
    }

}
