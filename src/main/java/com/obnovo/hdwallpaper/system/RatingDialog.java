/*
 * Exposes a static rating-dialog entry point whose show method has an empty body.
 */
package com.obnovo.hdwallpaper.system;

import android.app.Activity;

public final class RatingDialog {

    public static void show(final Activity activity) {
    }
}
