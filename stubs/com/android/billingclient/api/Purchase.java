// Stand-in for the Google Play Billing Library 1.x (com.android.billingclient:billing), whose 1.x
// API the code calls and which is served only from 4.0.0 on.
package com.android.billingclient.api;

/**
 * A bought product, owned until it is consumed.
 */
public final class Purchase {
    private final String sku;
    private final String purchaseToken;

    Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
