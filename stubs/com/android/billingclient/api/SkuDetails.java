// Stand-in for the Google Play Billing Library 1.x (com.android.billingclient:billing), whose 1.x
// API the code calls and which is served only from 4.0.0 on.
package com.android.billingclient.api;

/**
 * A product the store sells, with its price as the store shows it.
 */
public final class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
