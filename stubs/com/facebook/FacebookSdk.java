// Stand-in for FacebookSdk of the Facebook SDK (facebook-core), which is not used here.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /**
     * Nothing to set up: no Facebook server is reached here.
     */
    public static void sdkInitialize(Context context) {
    }
}
