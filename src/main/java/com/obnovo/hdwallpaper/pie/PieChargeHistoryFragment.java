/*
 * Shows a paged charge history in a one-column RecyclerView. loadData sends a GET for the first
 * page, and m_pageScrollAdapter calls loadDataNext to fetch each following page from the stored
 * next URL; both hand their results to m_response or m_errorResponse. m_response keeps the first
 * non-empty page and appends later pages, then asks GoogleBillingStore for labels for every held
 * item. A BusPieEvent on RxBus empties the list and restarts from the first page. m_isLoading lets
 * only one request run at a time, and m_reloadPending defers a restart until the current request
 * returns. onViewCreated binds the views, subscribes and starts loading; onDestroyView unbinds,
 * empties the list and unsubscribes.
 */
package com.obnovo.hdwallpaper.pie;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.billingclient.api.Purchase;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BaseFragment;
import com.obnovo.hdwallpaper.pie.inappbilling.GoogleBillingStore;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.PieChargeHistoryItem;
import com.obnovo.hdwallpaper.spirit.data.PieChargeHistoryItems;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.PageScrollAdapter;
import com.obnovo.hdwallpaper.system.RxBus;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;

import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public class PieChargeHistoryFragment extends BaseFragment {

    private static final String TAG_LOG = "[INAPP] PieChargeHistoryFragment";

    /**
     * Set by the ButterKnife binding in onViewCreated from R.id.list and R.id.empty_text, and set
     * back to null by m_unbinder in onDestroyView; they are package-private so the generated
     * binding class can assign them.
     */
    RecyclerView m_listView;
    TextView m_emptyText;

    /**
     * Set when a request is sent and cleared at the start of both response handlers; loadData,
     * loadDataNext and the scroll adapter all read it, so a second page is never requested while
     * one is pending.
     */
    boolean m_isLoading;
    /**
     * Set only by a bus event that arrives during a request; whichever handler runs next clears
     * it, drops its own result and calls loadData.
     */
    private boolean m_reloadPending;
    private Subscription m_subscriptionPieEvent;
    private Unbinder m_unbinder;
    /**
     * Null until the first response arrives; afterwards the same object is reused, with later
     * pages appended to its item list and its next URL replaced by the newest one.
     */
    private PieChargeHistoryItems m_historyItems;
    private GridLayoutManager m_layoutManager;
    /**
     * Holds m_adapter followed by an inflated progress row, so the progress row always comes after
     * the last history item.
     */
    private MergeRecyclerAdapter m_mergeAdapter;

    public static PieChargeHistoryFragment newInstance() {
        PieChargeHistoryFragment fragment = new PieChargeHistoryFragment();
        fragment.setArguments(new Bundle());

        return fragment;
    }

    /**
     * Register
     */
    private void registerListeners() {
        // The subscription is kept so unregisterListeners can cancel it; events are delivered on
        // the main thread, where the adapter may be notified.
        m_subscriptionPieEvent = RxBus.getInstance()
                .subscribeOnMainThread(BusPieEvent.class, new Action1<BusPieEvent>() {
                    @Override
                    public void call(BusPieEvent busPieEvent) {
                        // Emptying the list makes the next response count as a first page instead
                        // of being appended. While a page is still loading, its response is
                        // dropped and the first page is requested once it arrives.
                        clear();
                        if (m_isLoading) {
                            m_reloadPending = true;
                        } else {
                            loadData();
                        }
                    }
                });
    }

    /**
     * m_subscriptionPieEvent is only assigned once onViewCreated has registered, hence the null
     * check.
     */
    private void unregisterListeners() {
        if (m_subscriptionPieEvent != null) {
            m_subscriptionPieEvent.unsubscribe();
        }
    }

    public PieChargeHistoryFragment() {
    }

    /**
     * Example: the first page has 20 items and a next URL, so it becomes m_historyItems; the
     * second page has 20 more and an empty next URL, so the list grows to 40, hasNext turns false
     * and the progress row is hidden. If the first response has no items, isEmpty stays true and
     * the next response replaces it.
     */
    protected Response.Listener<PieChargeHistoryItems> m_response = new Response.Listener<PieChargeHistoryItems>() {
        @Override
        public void onResponse(PieChargeHistoryItems items) {
            Log.d("[inapp] PieChargeHistoryFragment", "loadItems() - onResponse()");
            // A response can arrive after the view is gone, and in that case only the loading
            // flag is cleared.
            m_isLoading = false;
            if (FragmentUtils.isInvalid(PieChargeHistoryFragment.this)) {
                return;
            }

            // This page was requested before the list was emptied, so it is dropped; loadData can
            // start now because m_isLoading was just cleared.
            if (m_reloadPending) {
                m_reloadPending = false;
                loadData();
                return;
            }

            if (isEmpty()) {
                m_historyItems = items;
            } else {
                m_historyItems.getItems().addAll(items.getItems());
                m_historyItems.setNextUrl(items.getNextUrl());
            }

            // The empty text is only ever hidden here, once items exist.
            if (!isEmpty()) {
                m_emptyText.setVisibility(View.GONE);
            }

            // The live list is passed, so labels set in the callback change the very rows
            // m_adapter shows; all held items are queried, not only the new page.
            final List<PieChargeHistoryItem> list = m_historyItems.getItems();
            GoogleBillingStore.getInstance()
                    .queryPurchasesItem(null, list, new GoogleBillingStore.BillingCallback() {
                        @Override
                        public void onSuccess(int code, Map<String, String> skuDetailsMap,
                                Purchase purchase, String toastMessage,
                                String packageName) {
                            if (FragmentUtils.isInvalid(PieChargeHistoryFragment.this)) {
                                return;
                            }

                            // Any other code, a null map or onFail leaves the labels as they were.
                            if (code == 201 && skuDetailsMap != null) {
                                // Label each item with its value from the billing result, "0" when missing
                                for (int i = 0; i < list.size(); i++) {
                                    String price =
                                            skuDetailsMap.get(list.get(i).getProductId());
                                    // Example: product id "a" maps to "x", so the label is "x"; if
                                    // "a" is absent or maps to "", the label is "0".
                                    if (price != null && price.length() > 0) {
                                        list.get(i).setLabel(price);
                                    } else {
                                        list.get(i).setLabel("0");
                                    }
                                }

                                skuDetailsMap.clear();
                                m_adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFail(int code, String message) {
                            if (FragmentUtils.isInvalid(PieChargeHistoryFragment.this)) {
                                return;
                            }
                        }
                    });

            // Notified right away, so the new rows appear without waiting for the billing
            // callback.
            m_adapter.notifyDataSetChanged();

            // The progress row stays visible while a next URL exists.
            if (!hasNext()) {
                showProgress(false);
            }
        }
    };

    /**
     * Follows the same order as m_response: clear the flag, stop if the view is gone, honour a
     * pending reload. Otherwise it hides the progress row and hands the error to
     * VolleyErrorHandler, which shows it as a toast.
     */
    protected Response.ErrorListener m_errorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            m_isLoading = false;
            if (FragmentUtils.isInvalid(PieChargeHistoryFragment.this)) {
                return;
            }
            if (m_reloadPending) {
                m_reloadPending = false;
                loadData();
                return;
            }
            try {
                showProgress(false);

                VolleyErrorHandler volleyErrorHandler =
                        new VolleyErrorHandler(getActivity());
                volleyErrorHandler.setErrorListener(
                        new VolleyErrorHandler.ToastErrorListener(getActivity()));
                volleyErrorHandler.dispatchError(volleyError);
            } catch (Exception e) {
                // Prevent crash.
            }
        }
    };

    /**
     * Gives PageScrollAdapter the grid's last visible position, the loading flag and hasNext; it
     * calls onLoadNext to fetch the following page.
     */
    final PageScrollAdapter m_pageScrollAdapter = new PageScrollAdapter() {
        @Override
        protected int findLastVisibleItemPosition() {
            return m_layoutManager.findLastVisibleItemPosition();
        }

        @Override
        protected boolean isLoading() {
            return m_isLoading;
        }

        @Override
        protected boolean hasNext() {
            return PieChargeHistoryFragment.this.hasNext();
        }

        @Override
        protected void onLoadNext() {
            loadDataNext();
        }
    };

    /**
     * A null container, a null list and an empty list all count as empty, and this alone decides
     * whether a response replaces or extends m_historyItems.
     */
    private boolean isEmpty() {
        return m_historyItems == null
                || m_historyItems.getItems() == null
                || m_historyItems.getItems().isEmpty();
    }

    /**
     * The first page always comes from UrlFactory through requestByGet; later pages use the
     * server-supplied next URL through requestByGetAuth.
     */
    private void loadData() {
        if (m_isLoading) return;

        m_isLoading = true;
        String url = UrlFactory.pieChargeHistoryUrl();
        Log.d("[inapp] PieChargeHistoryFragment", "loadItems() - url : " + url);

        Requests.requestByGet(url, PieChargeHistoryItems.class, m_response, m_errorResponse);
    }

    /**
     * Checked before the request is sent, because scrolling can call this after the view is gone.
     */
    private void loadDataNext() {
        if (FragmentUtils.isInvalid(this)) {
            return;
        }

        if (m_isLoading) {
            return;
        }

        try {
            m_isLoading = true;
            Requests.requestByGetAuth(m_historyItems.getNextUrl(),
                    PieChargeHistoryItems.class, m_response, m_errorResponse);
        } catch (Exception e) {
            // Prevent crash.
        }
    }

    /**
     * True only when a page has arrived and its next URL is neither null nor "".
     */
    private boolean hasNext() {
        return m_historyItems != null
                && !TextUtils.isEmpty(m_historyItems.getNextUrl());
    }

    /**
     * Empties the list in place, so m_historyItems stays non-null but isEmpty becomes true; the
     * adapter is only notified when rows were actually removed.
     */
    private void clear() {
        if (!isEmpty()) {
            m_historyItems.getItems().clear();
            m_adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pie_list, container, false);
        return view;
    }

    /**
     * Unbinding nulls m_listView and m_emptyText. Emptying the list makes a recreated view reload
     * from the first page, and unsubscribing stops bus events from starting loads with no view.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();

        m_unbinder.unbind();

        if (!isEmpty()) {
            m_historyItems.getItems().clear();
        }

        unregisterListeners();
    }

    /**
     * Reports a screen view under the class's simple name; any failure is ignored so it cannot
     * stop the fragment from starting.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            String simpleName = getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), simpleName);
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the code below, because m_listView and m_emptyText are null until bound.
        m_unbinder = ButterKnife.bind(this, view);

        registerListeners();

        // A vertical grid with one column, assigned before the scroll listener is added because
        // m_pageScrollAdapter reads it.
        m_layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(
                ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider));

        m_mergeAdapter = new MergeRecyclerAdapter();
        m_mergeAdapter.addAdapter(m_adapter);
        m_mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);
        m_listView.setAdapter(m_mergeAdapter);
        m_listView.setLayoutManager(m_layoutManager);
        m_listView.addOnScrollListener(m_pageScrollAdapter);
        m_listView.addItemDecoration(itemDecoration);

        m_emptyText.setText(R.string.empty_pie_charge_history);

        // With no items, the first page is loaded; with items already held and no next URL, the
        // progress row is hidden.
        if (isEmpty()) {
            loadData();
        } else if (!hasNext()) {
            showProgress(false);
        }
    }

    /**
     * Finds R.id.progress in the merge adapter's inflated row; if the lookup returns null, the
     * exception from setVisibility is caught and ignored.
     */
    private void showProgress(boolean show) {
        try {
            View progressView = m_mergeAdapter.findViewById(R.id.progress);

            if (show) {
                progressView.setVisibility(View.VISIBLE);
            } else {
                progressView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Prevent crash.
        }
    }

    /**
     * Reads straight from m_historyItems; getItemCount uses isEmpty to return 0 while nothing has
     * loaded, so getItem is only asked for existing positions.
     */
    private PieChargeHistoryAdapter m_adapter = new PieChargeHistoryAdapter() {
        @Override
        protected PieChargeHistoryItem getItem(int position) {
            return m_historyItems.getItems().get(position);
        }

        @Override
        public int getItemCount() {
            return isEmpty() ? 0 : m_historyItems.getItems().size();
        }
    };
}
