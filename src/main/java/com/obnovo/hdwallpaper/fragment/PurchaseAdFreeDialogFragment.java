/*
 * Shows a full-screen offer to buy ad-free time and runs the store purchase from it. When the view
 * opens, the billing store is started; once it connects, loadItem asks the server for the item.
 * Unless the item is already bought, loadItem enables Buy and asks the store for the price to show
 * on the button. Buy hands the product id to the store, and the purchase callback given at init
 * resets ad checks and closes the dialog. Callbacks that touch the dialog first check that the
 * fragment is still valid, since answers can arrive after it is gone.
 */
package com.obnovo.hdwallpaper.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.billingclient.api.Purchase;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.ads.AdCheckManager;
import com.obnovo.hdwallpaper.pie.inappbilling.GoogleBillingStore;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.AdFreeItem;
import com.obnovo.hdwallpaper.spirit.data.AdFreeItemData;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import java.util.Map;

/**
 * The ad-free offer: the store item that buys ad-free time, bought through the store as a pie
 * charge is. Buy stays off until the server names the item, and for an item already bought. The
 * "from" argument names the screen that offered it, for analytics.
 */
public class PurchaseAdFreeDialogFragment extends DialogFragment {

    private static final String TAG = "PurchaseAdFreeDialogFragment";

    TextView m_description1;
    TextView m_description2;
    ViewGroup m_container;
    Button m_buyBtn;

    private Unbinder unbinder;
    private AdFreeItem item;

    public static void showDialog(FragmentManager fragmentManager) {
        // A null origin is logged as "Show" in onViewCreated.
        showDialog(fragmentManager, null);
    }

    /**
     * Shows nothing while the offer is already shown.
     */
    public static void showDialog(FragmentManager fragmentManager, String from) {
        // The tag marks an offer already added, so a second call, for example from two quick taps,
        // adds no duplicate dialog.
        if (fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        PurchaseAdFreeDialogFragment dialog = new PurchaseAdFreeDialogFragment();
        Bundle args = new Bundle();
        args.putString("KEY_FROM", from);
        dialog.setArguments(args);
        dialog.show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the style applies: a full-screen dialog
        // with no title.
        setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_NoActionBar_FullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_purchase_ad_free, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Stays off until loadItem has an item that isn't bought yet.
        m_buyBtn.setEnabled(false);

        String from = getArguments().getString("KEY_FROM");
        AnalyticsManager.getInstance().sendAdFree(getContext(), TextUtils.isEmpty(from) ? "Show" : from);

        // The first callback reports that the store has connected, and loadItem waits on it; the
        // second reports a purchase's result.
        GoogleBillingStore.getInstance().init(getContext(), new GoogleBillingStore.BillingServiceCallback() {
            @Override
            public void onSuccess(int responseCode) {
                if (FragmentUtils.isInvalid(PurchaseAdFreeDialogFragment.this)) {
                    return;
                }
                loadItem();
            }

            @Override
            public void onFail() {
            }
        }, new GoogleBillingStore.BillingPurchaseCallback() {
            // The server has credited the purchase: ads are asked for again from scratch.
            @Override
            public void onSuccess() {
                // The reset comes before the validity check, so the ad state is cleared even if
                // the dialog has already gone.
                AdCheckManager.getInstance().reset();
                if (FragmentUtils.isInvalid(PurchaseAdFreeDialogFragment.this)) {
                    return;
                }
                dismiss();
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Pairs with the init in onViewCreated; a reopened dialog initializes the store again.
        GoogleBillingStore.getInstance().release();
    }

    /**
     * The item comes from the server, its price from the store; an item the store does not sell
     * keeps the button's own label.
     */
    private void loadItem() {
        Requests.requestByGetAuth(UrlFactory.pieItemAdFreeUrl(), AdFreeItemData.class, new Response.Listener<AdFreeItemData>() {
            @Override
            public void onResponse(AdFreeItemData response) {
                // A missing answer or item leaves Buy disabled and the layout's default texts in
                // place.
                if (FragmentUtils.isInvalid(PurchaseAdFreeDialogFragment.this) || response == null || response.getAdFreeItem() == null) {
                    return;
                }
                item = response.getAdFreeItem();
                // A bought item keeps Buy disabled and says so in the second description line.
                if (item.getPurchased()) {
                    m_description2.setText(R.string.adfree_purchased);
                    return;
                }
                // Enabled before the price lookup, so buying works even if the price query fails
                // and the label is left unchanged.
                m_buyBtn.setEnabled(true);
                GoogleBillingStore.getInstance().queryPurchasesItem(item.getProductId(), new GoogleBillingStore.BillingCallback() {
                    @Override
                    public void onSuccess(int requestCode, Map<String, String> skuDetails, Purchase purchase, String productId, String purchaseToken) {
                        if (FragmentUtils.isInvalid(PurchaseAdFreeDialogFragment.this)) {
                            return;
                        }
                        // skuDetails maps product ids to price strings; an id with no entry gives
                        // null, which the emptiness check skips.
                        String price = skuDetails.get(item.getProductId());
                        if (!TextUtils.isEmpty(price)) {
                            m_buyBtn.setText(price);
                        }
                    }

                    @Override
                    public void onFail(int responseCode, String productId) {
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    public void onClickBuy() {
        // Null until the server's item arrives.
        if (item == null) {
            return;
        }
        AnalyticsManager.getInstance().sendAdFree(getContext(), "Buy");
        // The result arrives through the purchase callback given to init in onViewCreated, not
        // here.
        GoogleBillingStore.getInstance().purchase(getActivity(), item.getProductId(), null);
    }

    public void onClose() {
        dismiss();
    }
}
