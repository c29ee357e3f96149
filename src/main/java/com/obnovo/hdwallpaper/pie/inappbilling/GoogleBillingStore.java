/*
 * Wraps the Play Billing client as one shared instance that looks up prices, launches in-app
 * purchase flows, posts each purchase to the app's server and then consumes it. init builds the
 * client once, registers this object as the purchase listener and connects. purchase and
 * rePurchase run only once the client is ready, connecting first when it is not. A finished
 * purchase arrives in onPurchasesUpdated, goes to the server through checkSinglePurchaseServer
 * and, when consumption is on, is consumed, with the outcome sent to the callback given to init.
 * Purchase-history queries feed the single and batch server checks, which share the m_PurchasePies
 * request body.
 */
package com.obnovo.hdwallpaper.pie.inappbilling;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnovo.hdwallpaper.spirit.data.PieChargeHistoryItem;
import com.obnovo.hdwallpaper.spirit.data.PieItem;
import com.obnovo.hdwallpaper.spirit.data.PurchasePie;
import com.obnovo.hdwallpaper.spirit.data.PurchasePies;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoogleBillingStore implements PurchasesUpdatedListener {
    //google verify
    private static final String RSA_PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArsnfc1QT0iPTlqwjJCuSVQFpZkYTa5maTEq+"
                    + "72Oz2AZM/IaqxkwLrBSwSUOcUbDjXlxx8Wi7kKJDhkr9LrHcLLlSHK14GKJc1lm4Q1niyA2G1b5F1mh3vHx8"
                    + "J+fKoa898e7mh7UiNGu40LNAZ0UfKPS7odHVanom62qI5/F5fE1P47YTher6CJgYg5z6NolMmkIILqQG4QMf"
                    + "Mf/bMWbhPhHpwVspfRL5iIraKtBoBG1s4ngcn+pnt70kmZXV9tCihoOamuQRFQ+SvtEK20LfSxSPBiljgT3I"
                    + "YuuZati4ynTr12BZo09zloELyy19FAKmDuwfapn+DzK8UWXsU4BnVQIDAQAB";


    /**
     * Reports connection setup: onSuccess with response code 0 when setup finishes, onFail on any
     * other setup code or on a disconnect.
     */
    public interface BillingServiceCallback
    {
        void onSuccess(int responseCode);
        void onFail();
    }

    /**
     * Receives the outcome of purchases that arrive through onPurchasesUpdated: onSuccess after
     * both the server post and the consume succeed, onFail when either one fails.
     */
    public interface BillingPurchaseCallback
    {
        void onSuccess();
        void onFail();
    }

    /**
     * On success, requestCode is one of the BILLING_CALLBACK_TYPE values, and it decides which
     * other arguments are filled: the price map for QUERYITEM, the product id (plus the token
     * after a consume) for the others. onFail gets a raw billing-library response code, one of the
     * BILLING_ERROR values, or BILLING_CALLBACK_TYPE_CONSUME_REQUEST when the history is empty.
     */
    public interface BillingCallback
    {
        void onSuccess(int requestCode, Map<String, String> skuDetails, Purchase purchase, String productId, String purchaseToken);
        void onFail(int responseCode, String productId);
    }


    /**
     * Passed as the first argument of BillingCallback.onSuccess to tell which operation finished;
     * they lie in the 200 range, apart from the 100-range error codes below.
     */
    public static final int BILLING_CALLBACK_TYPE_NONE                      = 200;
    public static final int BILLING_CALLBACK_TYPE_QUERYITEM                 = 201;
    public static final int BILLING_CALLBACK_TYPE_PURCHASE_REQUEST          = 202;
    public static final int BILLING_CALLBACK_TYPE_CONSUME_REQUEST           = 203;

    /**
     * Error codes this class reports through onFail alongside raw billing-library codes: 102 when
     * no product ids are given to the list price query, 103 when the server post fails.
     */
    public final static int BILLING_ERROR_NONE                              = 100;
    public final static int BILLING_ERROR_VERIFY                            = 101;
    public final static int BILLING_ERROR_QUERY_PRODUCT_ITEM_NULL           = 102;
    public final static int BILLING_ERROR_VERIFY_SERVER_REQUEST             = 103;

    private final static String TAG_LOG = "[INAPP] " + GoogleBillingStore.class.getSimpleName();

    /**
     * Created eagerly; every caller shares one client, one connection flag, one request body and
     * one consume counter.
     */
    private final static GoogleBillingStore instance = new GoogleBillingStore();

    /**
     * Null until init runs, and null again after release when the client was ready. consume and
     * both price queries return with no callback while it is null; queryAllConsume,
     * queryAllConsumeTemp, purchase and queryPurchases need init to have run first.
     */
    private BillingClient m_BillingClient                   = null;
    /**
     * Records the last connection event: true after setup code 0, false after a disconnect.
     */
    private boolean m_IsServiceConnected;
    /**
     * Set by init and cleared by release; it receives the result of each purchase that arrives
     * through onPurchasesUpdated.
     */
    private BillingPurchaseCallback m_BillingPurchaseCallback   = null;
    /**
     * Request body shared by both server checks; each check empties the previous order list and
     * sets a new one before posting.
     */
    private PurchasePies m_PurchasePies = new PurchasePies();

    /**
     * Count of consume results still pending in checkMultiplePurchaseServer; it starts at the
     * batch size and drops by one per result.
     */
    private int m_MultiConsumeSize = 0;
    private Context m_Context = null;
    private int m_BillingClientResponseCode = GoogleBillingStore.BILLING_ERROR_NONE;
    /**
     * When false, an already-owned result in purchase is not followed up, and purchases the server
     * has checked are not consumed, so no callback comes from those paths.
     */
    private boolean m_isConsume = true;

    public static GoogleBillingStore getInstance(){
        return instance;
    }

    /**
     * Builds the client only on the first call, so later calls keep the same client and listener,
     * but every call starts a new connection attempt that reports to callback. Setup finishes
     * asynchronously, and the purchase callback is stored right after the attempt starts.
     */
    public void init(Context context, BillingServiceCallback callback, BillingPurchaseCallback billingPurchaseCallback){
        if(m_BillingClient == null){
            BillingClient.Builder builder =  BillingClient.newBuilder(context);
            builder.setListener(this);
            m_BillingClient  = builder.build();
        }
        startServiceConnection(callback, null);
		 m_BillingPurchaseCallback = billingPurchaseCallback;
    }

    //query in-app purchase history.  query all consume
    public void queryAllConsume(final BillingCallback callback){
        HashMap<String,String> skuDetailsMap = new HashMap<String,String>();
        // A non-empty history goes to the server in one batch and is then consumed. A null or
        // empty history fails with BILLING_CALLBACK_TYPE_CONSUME_REQUEST and no product id; the
        // response code is not checked first.
        m_BillingClient.queryPurchaseHistoryAsync("inapp",  new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchases) {
               if(purchases!=null && !purchases.isEmpty()){
				   checkMultiplePurchaseServer(purchases,callback);
               }else{
                   callback.onFail(BILLING_CALLBACK_TYPE_CONSUME_REQUEST,null);
               }
            }
        });
    }

    /**
     * Consumes each history entry directly, with no server post, so callback is called once per
     * entry. A null or empty history produces no callback at all.
     */
    public void queryAllConsumeTemp(final BillingCallback callback){
        HashMap<String,String> skuDetailsMap = new HashMap<String,String>();
        m_BillingClient.queryPurchaseHistoryAsync("inapp",  new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchases) {
                if(purchases == null) return;
                for (Purchase purchase : purchases) {
                        consume(purchase.getSku(),purchase.getPurchaseToken(),callback);
                }
            }
        });
    }

    //consume action
    final void consume(String productId, String purchaseToken, final BillingCallback callback){
        // With no client there is nothing to consume and no callback.
        if(m_BillingClient == null) return;

        m_BillingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
               // 0 is the billing library's OK code. Success reports the product id captured by
               // this call and the token handed back by the library, with no price map or
               // Purchase.
               if(responseCode == 0){
                   if(callback != null) callback.onSuccess(BILLING_CALLBACK_TYPE_CONSUME_REQUEST,null,null,productId,purchaseToken);
               }
               else{
                   if(callback != null) callback.onFail(responseCode,productId);
               }
            }
        });
    }

    //query price
    public void queryPurchasesItem(String sku, final BillingCallback callback) {
        // The one-element SKU list is built before the client check, and a null client ends the
        // call with no callback.
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType("inapp").setSkusList(skuList).build();
        if(m_BillingClient == null) return;

        m_BillingClient.querySkuDetailsAsync(params,new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetails) {
                // On OK, each returned SKU maps to its formatted price string; for example, a
                // result for "pie_100" priced "$0.99" yields {"pie_100"="$0.99"}. SKUs that the
                // store does not return are left out of the map.
                if(responseCode == 0) {
                    Map<String, String> pieShowPriceList = new HashMap<>();
                    for (SkuDetails skuDetail : skuDetails) {
                        pieShowPriceList.put(skuDetail.getSku(), skuDetail.getPrice());
                    }
                    if (callback != null)
                        callback.onSuccess(BILLING_CALLBACK_TYPE_QUERYITEM, pieShowPriceList, null, null, null);

                }else{
                    if(callback != null)
                    callback.onFail(responseCode,null);
                }
            }
        });
    }

    /**
     * Runs through executeServiceRequest, so the flow launches at once if the client is ready, or
     * after a new connection succeeds. A launch code of 0 is reported as success right away; that
     * only means the flow started, and the purchase itself arrives later in onPurchasesUpdated.
     */
    public void purchase(final Activity activity, final String productId, final BillingCallback callback){
        Runnable executeOnSuccess = new Runnable() {
            @Override
            public void run() {
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSku(productId).setType("inapp");
                int responseCode = m_BillingClient.launchBillingFlow(activity, builder.build());
                if (responseCode != 0){
                  // 7 is the billing library's item-already-owned code. With consumption on,
                  // queryPurchases finds the owned entry, has the server check it, consumes it and
                  // relaunches through rePurchase; with consumption off, nothing is reported.
                  if(responseCode == 7){
                      if(m_isConsume){
                          queryPurchases(activity,productId,callback);
                      }
                  }else{
                      if(callback!= null)
                          callback.onFail(responseCode,productId);
                  }
                }else{
                    if(callback != null)
                    callback.onSuccess(BILLING_CALLBACK_TYPE_PURCHASE_REQUEST, null, null,productId, null);

                }
            }
        };

        executeServiceRequest(executeOnSuccess);
    }

    /**
     * Same launch as purchase but without the already-owned branch, so a second code 7 goes to
     * onFail instead of looping back into queryPurchases.
     */
    public void rePurchase(final Activity activity, String productId, final BillingCallback callback) {

        Runnable executeOnSuccess = new Runnable() {
            @Override
            public void run() {
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSku(productId).setType("inapp");
                int responseCode = m_BillingClient.launchBillingFlow(activity, builder.build());
                if (responseCode != 0){
                    if(callback!= null)
                        callback.onFail(responseCode,productId);
                }else{
                    if(callback != null)
                        callback.onSuccess(BILLING_CALLBACK_TYPE_PURCHASE_REQUEST,null,null,productId,null);
                }
            }
        };

        executeServiceRequest(executeOnSuccess);
    }



    /**
     * Passes the embedded public key to Security.verifyPurchase; any exception it throws becomes
     * false.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return Security.verifyPurchase(RSA_PUBLIC_KEY, signedData, signature);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Gson fills the OGQPurchase fields by matching JSON keys to their SerializedName values.
     */
    private OGQPurchase formjson(String json){
        return new Gson().fromJson(json, OGQPurchase.class);
    }

    /**
     * Only the first history entry whose getSku() equals productId is handled. If the query fails or
     * nothing matches, the callback is never called.
     */
    public  void queryPurchases(final Activity activity, String productId, final BillingCallback callback){
        HashMap<String,String> skuDetailsMap = new HashMap<String,String>();
        m_BillingClient.queryPurchaseHistoryAsync("inapp",  new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchases) {
                if(responseCode == 0) {
                    for (Purchase list : purchases) {
                        if(list.getSku().equals(productId)) {
                            // The match is posted with isExternalConsume true, so the server check
                            // hands the purchase back instead of consuming it; the chain below
                            // then consumes it and launches the flow again.
                            checkSinglePurchaseServer(list, list.getSku(), list.getPurchaseToken(),true, new BillingCallback() {
                                @Override
                                public void onSuccess(int requestCode, Map<String, String> skuDetails, Purchase purchase, String productId, String purchaseToken) {
                                    // When the server check returns the Purchase, its SKU and
                                    // token replace the parameter values before the consume.
                                    if (purchase != null){
                                        productId = purchase.getSku();
                                        purchaseToken = purchase.getPurchaseToken();
                                    }
                                    consume(productId, purchaseToken, new BillingCallback() {
                                        @Override
                                        public void onSuccess(int requestCode, Map<String, String> skuDetails, Purchase purchase, String consumedProductId, String purchaseToken) {
                                            // The relaunch uses the product id that the consume
                                            // reports, which is the one this call passed to
                                            // consume.
                                            rePurchase(activity, consumedProductId ,callback);
                                        }

                                        @Override
                                        public void onFail(int responseCode, String productId) {
                                                if (callback != null)
                                                    callback.onFail(responseCode, productId);
                                        }
                                    });
                                }

                                @Override
                                public void onFail(final int responseCode,String productId) {
                                        if (callback != null)
                                            callback.onFail(responseCode, productId);


                                }
                            });
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts a single order to the purchase endpoint. With isExternalConsume true, the caller's
     * callback gets the purchase on success and BILLING_ERROR_VERIFY_SERVER_REQUEST on failure.
     * With false, the result goes to m_BillingPurchaseCallback, after a consume if m_isConsume is
     * set.
     */
    final void checkSinglePurchaseServer(final Purchase purchases, String productId, String purchaseToken,final boolean isExternalConsume,final BillingCallback callback){
        String url = UrlFactory.pieItemsPurchaseUrl();

        // A non-null purchase overrides the productId and token arguments. The success path reads
        // purchases.getSku() and purchases.getPurchaseToken() directly, so purchases must be non-null whenever the
        // server accepts the request.
        if(purchases != null){
            productId = purchases.getSku();
            purchaseToken = purchases.getPurchaseToken();
        }

        // Empties the previous order list so that only the order built below is posted.
        if(m_PurchasePies != null) clearList();

        PurchasePie purchasePie = new PurchasePie();
        List<PurchasePie> purchasePieList = new ArrayList<PurchasePie>();
        purchasePie.setProductId(productId);
        purchasePie.setPurchaseToken(purchaseToken);
        purchasePieList.add(purchasePie);
        // The body holds market "google" and the one order, turned into request parameters by
        // toMap.
        m_PurchasePies.setMarket("google");
        m_PurchasePies.setOrders(purchasePieList);

        Requests.requestByPostAuth(url, m_PurchasePies.toMap(), JSONObject.class,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
							// The server reply is not read; any successful response counts as
							// accepted.
							if (isExternalConsume) {
								if (callback != null)
									callback.onSuccess(BILLING_CALLBACK_TYPE_CONSUME_REQUEST,null,purchases,purchases.getSku(),purchases.getPurchaseToken());
							} else {
								// With consumption off, a checked purchase on this path reports
								// nothing to m_BillingPurchaseCallback.
								if (m_isConsume) {
									consume(purchases.getSku(), purchases.getPurchaseToken(), new BillingCallback() {
										@Override
										public void onSuccess(int requestCode, Map<String, String> skuDetails, Purchase purchase, String productId, String token) {
											if (m_BillingPurchaseCallback != null)
												m_BillingPurchaseCallback.onSuccess();
										}

										@Override
										public void onFail(int resposneCode, String productId) {
											if (m_BillingPurchaseCallback != null)
												m_BillingPurchaseCallback.onFail();
										}
									});
								}
							}
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
							if (error != null) {
								if (error.networkResponse != null) {

								}
							}

							// A failed post is reported without any consume, so the purchase is
							// left unconsumed.
							if (isExternalConsume) {
								if (callback != null)
									callback.onFail(BILLING_ERROR_VERIFY_SERVER_REQUEST, null);
							} else {
								if (m_BillingPurchaseCallback != null)
									m_BillingPurchaseCallback.onFail();
							}
						}

                }
        );
    }

    /**
     * Gson target for purchase JSON; each field is bound to the JSON key named in its
     * SerializedName.
     */
    public class OGQPurchase{

        @Expose
        @SerializedName("orderId")
        private String m_Orderid;
        @Expose
        @SerializedName("packageName")
        private String m_PackageName;
        @Expose
        @SerializedName("productId")
        private String m_ProductId;
        @Expose
        @SerializedName("purchaseTime")
        private long m_PurchaseTime;
        @Expose
        @SerializedName("purchaseState")
        private int m_PurchaseState;
        @Expose
        @SerializedName("purchaseToken")
        private String m_PurchaseToken;

        public String getOrderid() {
            return m_Orderid;
        }

        public void setOrderid(String m_Orderid) {
            this.m_Orderid = m_Orderid;
        }

        public String getPackageName() {
            return m_PackageName;
        }

        public void setPackageName(String m_PackageName) {
            this.m_PackageName = m_PackageName;
        }

        public String getProductId() {
            return m_ProductId;
        }

        public void setProductId(String m_ProductId) {
            this.m_ProductId = m_ProductId;
        }

        public long getPurchaseTime() {
            return m_PurchaseTime;
        }

        public void setPurchaseTime(long m_PurchaseTime) {
            this.m_PurchaseTime = m_PurchaseTime;
        }

        public int getPurchaseState() {
            return m_PurchaseState;
        }

        public void setPurchaseState(int m_PurchaseState) {
            this.m_PurchaseState = m_PurchaseState;
        }

        public String getPurchaseToken() {
            return m_PurchaseToken;
        }

        public void setPurchaseToken(String m_PurchaseToken) {
            this.m_PurchaseToken = m_PurchaseToken;
        }
    }

    /**
     * The client is ended and dropped only when it reports ready; otherwise it is kept, and a
     * later init reuses it. The order list and the purchase callback are cleared in either case.
     */
    public void release(){
        if (m_BillingClient != null && m_BillingClient.isReady()) {
            m_BillingClient.endConnection();
            m_BillingClient = null;
        }
        clearList();
        m_BillingPurchaseCallback = null;
    }

    /**
     * Starts connecting at once on the calling thread. On setup code 0 it marks the service
     * connected, notifies callback and then runs the pending request, in that order. Other setup
     * codes and disconnects notify onFail only; nothing here reconnects, and the next
     * executeServiceRequest connects again if the client is not ready.
     */
    private void startServiceConnection(BillingServiceCallback callback, final Runnable executeOnSuccess)
    {
        Runnable task = new Runnable() {
            @Override
            public void run() {
            m_BillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int responseCode) {
                    if (responseCode == 0){
                        m_IsServiceConnected = true;
                        if(callback != null)callback.onSuccess(responseCode);
                        if(executeOnSuccess != null)executeOnSuccess.run();
                    }
                    else{
                        if(callback != null)callback.onFail();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    m_IsServiceConnected = false;
                    if(callback != null)callback.onFail();
                }
            });
            }
        };

        task.run();
    }


    /**
     * A request made while the client is not ready waits on a new connection that has no service
     * callback, so if setup fails the request is dropped and its caller hears nothing.
     */
    private void executeServiceRequest(Runnable runnable){
        if (m_BillingClient.isReady()) {
            runnable.run();
        }
        else{
            startServiceConnection(null, runnable);
        }
    }

    /**
     * Posts all orders in one request and, on success, consumes each one; the shared counter
     * decides when to report. For example, with three purchases the counter starts at 3, and the
     * caller hears once, from whichever result brings it to 0: onSuccess if that result succeeded,
     * onFail with its code if it failed.
     */
    private void checkMultiplePurchaseServer(List<Purchase> purchasesList, final BillingCallback callback){
        String url = UrlFactory.pieItemsPurchaseUrl();

        // The counter is set before the post, so it matches the number of consume calls made in
        // the success handler.
        m_MultiConsumeSize = purchasesList.size();

        if(m_PurchasePies != null) clearList();

        List<PurchasePie> purchasePieList = new ArrayList<PurchasePie>();
        for(Purchase purchases : purchasesList){
            PurchasePie purchasePie = new PurchasePie();
            purchasePie.setProductId(purchases.getSku());
            purchasePie.setPurchaseToken(purchases.getPurchaseToken());
            purchasePieList.add(purchasePie);
        }

        m_PurchasePies.setMarket("google");
        m_PurchasePies.setOrders(purchasePieList);

        Requests.requestByPostAuth(url, m_PurchasePies.toMap(), JSONObject.class,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // With consumption off, a successful post reports nothing to callback.
                        if(m_isConsume){
                        for(int i=0;i<purchasesList.size(); i++){
                            consume(purchasesList.get(i).getSku(),purchasesList.get(i).getPurchaseToken(), new BillingCallback() {
                                @Override
                                public void onSuccess(int requestCode, Map<String, String> skuDetails, Purchase purchase, String productId, String purchaseToken) {
                                    --m_MultiConsumeSize;
                                    if(purchase!= null){
                                        if(m_MultiConsumeSize <= 0){
                                                callback.onSuccess(BILLING_CALLBACK_TYPE_CONSUME_REQUEST,null,null,null,null);
                                        }
                                    }
                                    else{
                                        if(m_MultiConsumeSize <= 0){
                                            callback.onSuccess(BILLING_CALLBACK_TYPE_CONSUME_REQUEST,null,null,null,null);
                                        }
                                    }
                                }

                                @Override
                                public void onFail(int responseCode, String productId) {
                                    --m_MultiConsumeSize;
                                    if(m_MultiConsumeSize <= 0){
                                        callback.onFail(responseCode,productId);
                                    }
                                }
                            });
                        }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            if (error.networkResponse != null) {

                            }
                        }
                        // A failed post is reported once, and nothing is consumed.
                        if(callback != null) callback.onFail(BILLING_ERROR_VERIFY_SERVER_REQUEST,null);
                    }

                }
        );
    }

    /**
     * Empties the current order list in place; a null PurchasePies or a null list is skipped.
     */
    private void clearList(){
        if(m_PurchasePies != null){
            List<PurchasePie> list = m_PurchasePies.getOrders();
            if(list != null){
                list.clear();
            }
        }
    }

    /**
     * Called by the billing client after a purchase flow. Only an OK result with at least one
     * purchase goes on, and only the first purchase is posted, with the result going to
     * m_BillingPurchaseCallback; any other response code produces no callback.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == 0 && purchases != null
                &&purchases.size()>0
                && purchases.size() > 0) {
            checkSinglePurchaseServer(purchases.get(0),purchases.get(0).getSku(),purchases.get(0).getPurchaseToken(),false,null);
        }
    }

    /**
     * Read at the time of each server response or already-owned launch result, so a change affects
     * requests still in flight.
     */
    public void setConsume(boolean isConsume){
        m_isConsume = isConsume;
    }

    /**
     * Product ids come from pieItemList when it has entries, otherwise from
     * pieChargeHistoryItemList. When both are null or empty, callback.onFail is called at once
     * with BILLING_ERROR_QUERY_PRODUCT_ITEM_NULL, so callback must be non-null on that path.
     */
    public void queryPurchasesItem(List<PieItem> pieItemList,List<PieChargeHistoryItem> pieChargeHistoryItemList, BillingCallback callback){
        List<String> skuList = null;

        if(pieItemList != null && pieItemList.size() > 0){
            skuList = new ArrayList<>();
           for(PieItem pieItem : pieItemList){
               skuList.add(pieItem.getProductId());
           }
        }else if(pieChargeHistoryItemList != null && pieChargeHistoryItemList.size() > 0){
            skuList = new ArrayList<>();
           for(PieChargeHistoryItem pieChargeHistoryItem : pieChargeHistoryItemList){
               skuList.add(pieChargeHistoryItem.getProductId());
           }
        }

        if(skuList == null) {
            callback.onFail(GoogleBillingStore.BILLING_ERROR_QUERY_PRODUCT_ITEM_NULL,null);
        } else {
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setType("inapp").setSkusList(skuList).build();
            // A null client ends the call with no callback.
            if (m_BillingClient == null) return;

            m_BillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetails) {
                    // As in the single-SKU query, each returned SKU maps to its formatted price
                    // string.
                    if (responseCode == 0) {
                        Map<String, String> pieShowPriceList = new HashMap<>();
                        for (SkuDetails skuDetail : skuDetails) {
                            pieShowPriceList.put(skuDetail.getSku(), skuDetail.getPrice());
                        }
                        if (callback != null)
                            callback.onSuccess(BILLING_CALLBACK_TYPE_QUERYITEM, pieShowPriceList, null, null, null);

                    } else {
                        if (callback != null)
                            callback.onFail(responseCode, null);
                    }
                }
            });
        }
    }
}
