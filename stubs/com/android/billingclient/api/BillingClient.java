// Stand-in for the Google Play Billing Library 1.x (com.android.billingclient:billing), whose 1.x
// API the code calls and which is served only from 4.0.0 on.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Client of a store that has nothing on sale: it connects, owns no purchase, knows no product, and
 * every purchase flow ends unpaid with the item unavailable. Answers come on the main looper.
 * Only tests put products on sale (testProducts); buying one of those ends paid, and the purchase
 * is owned until consumed.
 */
public final class BillingClient {
    private static final int OK = 0;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    /** Products on sale, sku to price. For tests only: nothing in the program fills it. */
    static final Map<String, String> testProducts = new HashMap<>();
    /** Purchases of this device not consumed yet. */
    private static final List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> skuDetails = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (testProducts.containsKey(sku)) {
                skuDetails.add(new SkuDetails(sku, testProducts.get(sku)));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(OK, skuDetails);
            }
        });
    }

    /**
     * Opens the purchase flow, whose end comes to the PurchasesUpdatedListener.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.getSku();
        for (Purchase purchase : owned) {
            if (purchase.getSku().equals(sku)) {
                return ITEM_ALREADY_OWNED;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (testProducts.containsKey(sku)) {
                    Purchase purchase = new Purchase(sku, UUID.randomUUID().toString());
                    owned.add(purchase);
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(purchase);
                    listener.onPurchasesUpdated(OK, purchases);
                } else {
                    listener.onPurchasesUpdated(ITEM_UNAVAILABLE, null);
                }
            }
        });
        return OK;
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener responseListener) {
        final List<Purchase> purchases = new ArrayList<>(owned);
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onPurchaseHistoryResponse(OK, purchases);
            }
        });
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener responseListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
                    if (it.next().getPurchaseToken().equals(purchaseToken)) {
                        it.remove();
                        responseListener.onConsumeResponse(OK, purchaseToken);
                        return;
                    }
                }
                responseListener.onConsumeResponse(ITEM_NOT_OWNED, purchaseToken);
            }
        });
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
