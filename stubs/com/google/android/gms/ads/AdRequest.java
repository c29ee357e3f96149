// Stand-in for AdRequest of the AdMob SDK (play-services-ads), which is not used here.
package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * An ad request. No ad network is reached here, so a request carries nothing an answer depends on.
 */
public final class AdRequest {
    /** The error code of a request that found no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
