// Stand-in for the Google Play Billing Library 1.x (com.android.billingclient:billing), whose 1.x
// API the code calls and which is served only from 4.0.0 on.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
