/*
 * Screen that lists purchasable pie packs and starts a Google Play purchase for the one tapped.
 * onCreate initializes GoogleBillingStore; on success, loadData fetches the item list, asks the
 * store for a description of each product and drops items that get none, then queries consumable
 * purchases and calls QueryChangePie. QueryChangePie posts the server's pie info as a BusPieEvent.
 * The list is a MergeRecyclerAdapter holding the item adapter, a progress row and a caution
 * footer. Every asynchronous callback first checks FragmentUtils.isInvalid and returns early when
 * the fragment is invalid.
 */
package com.obnovo.hdwallpaper.pie;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.billingclient.api.Purchase;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BaseFragment;
import com.obnovo.hdwallpaper.pie.inappbilling.GoogleBillingStore;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.PieEliminateAds;
import com.obnovo.hdwallpaper.spirit.data.PieItem;
import com.obnovo.hdwallpaper.spirit.data.PieItems;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.RxBus;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PieChargeFragment extends BaseFragment {
    private static final String TAG_LOG = "[INAPP] PieChargeFragment";

    @BindView(R.id.list) RecyclerView m_listView;
    @BindView(R.id.empty_text) TextView m_emptyText;

    /**
     * Filled by loadData and read by the adapter; it is null until the first item response
     * arrives, and getItemCount treats that as zero rows.
     */
    private List<PieItem> m_items;

    private Unbinder m_unbinder;
    private MergeRecyclerAdapter m_mergeAdapter;

    private PieChargeAdapter m_adapter = new PieChargeAdapter() {
        @Override
        protected PieItem getItem(int position) {
            // m_items is non-null here, because getItemCount returns 0 while it is null or empty.
            return m_items.get(position);
        }

        @Override
        public int getItemCount() {
            if (m_items == null || m_items.isEmpty()) {
                return 0;
            }

            return m_items.size();
        }

        @Override
        protected void onClickButton(final View view, final PieItem item) {
            // Any analytics failure is swallowed so that it cannot stop the purchase below.
            try {
                AnalyticsManager.getInstance().sendPieBakery(getContext(), item.getProductId());
            } catch (Exception e) {
            }

            // These purchase callbacks do nothing beyond the validity check. Within this class,
            // the only pie-info refresh tied to purchases is the BillingPurchaseCallback passed to
            // init in onCreate.
            GoogleBillingStore.getInstance().purchase(getActivity(), item.getProductId(), new GoogleBillingStore.BillingCallback() {
                @Override
                public void onSuccess(int itemsCount, Map<String, String> obj,
						Purchase purchase, String tag, String errorString) {
                    if (FragmentUtils.isInvalid(PieChargeFragment.this)) {
                        return;
                    }

                }

                @Override
                public void onFail(int errorCode, String tag) {
                    if (FragmentUtils.isInvalid(PieChargeFragment.this)) {
                        return;
                    }
                }
            });
        }
    };

    public static PieChargeFragment newInstance() {
        PieChargeFragment fragment = new PieChargeFragment();
        // An empty Bundle is attached so that getArguments is non-null later.
        fragment.setArguments(new Bundle());

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();

        // The catalogue request waits until billing init succeeds, because loadData's follow-up
        // queries go through the same store.
        GoogleBillingStore.getInstance().init(getContext(), new GoogleBillingStore.BillingServiceCallback() {
            @Override
            public void onSuccess(int resultCode) {
                if (FragmentUtils.isInvalid(PieChargeFragment.this)) {
                    return;
                }

                loadData();
            }

            @Override
            public void onFail() {
                if (FragmentUtils.isInvalid(PieChargeFragment.this)) {
                    return;
                }
            }
        }, new GoogleBillingStore.BillingPurchaseCallback() {
            @Override
            public void onSuccess() {
                if (FragmentUtils.isInvalid(PieChargeFragment.this)) {
                    return;
                }

                QueryChangePie();
            }
            @Override
            public void onFail() {
                if (FragmentUtils.isInvalid(PieChargeFragment.this)) {
                    return;
                }
            }
        });

    }

    /**
     * Fetches current pie info with an authenticated GET and posts it on RxBus as an
     * EVENT_TYPE_PIE_CHANGE event. A null response or a request error posts nothing.
     */
    private void QueryChangePie()
    {
        Requests.requestByGetAuth(UrlFactory.pieInfoUrl(), PieEliminateAds.class,
        		new Response.Listener<PieEliminateAds>() {
            @Override
            public void onResponse(PieEliminateAds response) {
                if (FragmentUtils.isInvalid(PieChargeFragment.this)) {
                    return;
                }

                if (null != response) {
                	BusPieEvent busPie = new BusPieEvent(BusPieEvent.EVENT_TYPE_PIE_CHANGE);
                	busPie.setPieChange(response);
                	RxBus.getInstance().post(busPie);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(PieChargeFragment.this)) {
                    return;
                }

                if (null != error) {
                	NetworkResponse response = error.networkResponse;
                }
            }
        });
    }

    /**
     * Fetches the catalogue with a plain GET, then enriches it from the billing store. Every path
     * ends in QueryChangePie except one: an item query whose count is not 201, or whose map is
     * null, stops after hideProgress.
     */
    private void loadData() {
        Requests.requestByGet(UrlFactory.pieItemsUrl(), PieItems.class, new Response.Listener<PieItems>() {
            @Override
            public void onResponse(PieItems response) {
                if (FragmentUtils.isInvalid(PieChargeFragment.this)) {
                    return;
                }

                m_items = response.getPieItems();

            	GoogleBillingStore.getInstance().queryPurchasesItem(m_items, null, new GoogleBillingStore.BillingCallback() {

                    @Override
                    public void onSuccess(int itemsCount, Map<String, String> obj,
							Purchase purchase, String tag, String errorString) {
                        if (FragmentUtils.isInvalid(PieChargeFragment.this)) {
                            return;
                        }
                        // The progress row is removed as soon as the store answers, whatever count
                        // it reports.
                        hideProgress();
                        // Descriptions are applied only for a count of 201 with a non-null map.
                        // Any other answer leaves m_items unfiltered.
                        if (itemsCount == 201 && obj != null) {
                        	ArrayList<PieItem> list = new ArrayList<PieItem>();
                            // The map's keys are product ids and its values are display strings.
                            // For example, with items a and b and a map holding only a, item a
                            // gets its description and b is queued for removal.
                            for (int i = 0; i < m_items.size(); i++) {
                            	PieItem pieItem = m_items.get(i);
                                String title = obj.get(pieItem.getProductId());
                                if (title != null && title.length() > 0) {
                                    pieItem.setDescription(title);
                                } else {
                                	list.add(pieItem);
                                }
                            }
                            // Removal waits until after the index loop, since removing inside it
                            // would shift the indices and skip the next item.
                            for (PieItem item: list)
                            {
                            	m_items.remove(item);
                            }
                            list.clear();
                            obj.clear();
                            // This notifies the merge adapter, which wraps m_adapter, so the
                            // filtered rows appear.
                            m_mergeAdapter.notifyDataSetChanged();
                            // Consume mode is turned on before queryAllConsume, and QueryChangePie
                            // runs whether that query succeeds or fails.
                            GoogleBillingStore.getInstance().setConsume(true);
                			GoogleBillingStore.getInstance().queryAllConsume(new GoogleBillingStore.BillingCallback() {

								@Override
								public void onSuccess(int itemsCount,
										Map<String, String> obj, Purchase purchase,
										String tag, String errorString) {
				                    if (FragmentUtils.isInvalid(PieChargeFragment.this)) {
				                        return;
				                    }
				                    QueryChangePie();
								}

								@Override
								public void onFail(int errorCode, String tag) {
				                    if (FragmentUtils.isInvalid(PieChargeFragment.this)) {
				                        return;
				                    }
				                    QueryChangePie();
								}
                			});
                        }

                    }

                    @Override
                    public void onFail(int errorCode, String tag) {
                        if (FragmentUtils.isInvalid(PieChargeFragment.this)) {
                            return;
                        }

                        QueryChangePie();
                    }

            	});

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(PieChargeFragment.this)) {
                    return;
                }

            	// Shows the error as a toast, then still requests pie info so the change event can
            	// be posted even when the catalogue fails.
            	VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());

            	errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
            	errorHandler.dispatchError(error);
            	QueryChangePie();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pie_list, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // m_unbinder is set only in onViewCreated, so this assumes the view was bound.
        m_unbinder.unbind();

        // The list is emptied in place rather than set to null, so the adapter then reports zero
        // rows.
        if (m_items != null) {
            m_items.clear();
        }

        // Releases the billing store when the view goes away, even though init ran in onCreate.
        GoogleBillingStore.getInstance().release();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The simple class name becomes the screen label, for example "PieChargeFragment".
            String label = this.getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), label);
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come first, because the lines below use m_listView and m_emptyText.
        m_unbinder = ButterKnife.bind(this, view);

        // A grid with one column, orientation 1 (vertical) and no reversed layout, so it behaves
        // as a vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1, 1, false);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider));

        // Initial order is item rows, then a progress row, then the caution footer. hideProgress
        // rebuilds the list without the progress row.
        m_mergeAdapter = new MergeRecyclerAdapter();
        m_mergeAdapter.addAdapter(m_adapter);
        m_mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);
        m_mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_pie_caution);

        m_listView.setAdapter(m_mergeAdapter);
        m_listView.setLayoutManager(layoutManager);
        m_listView.addItemDecoration(itemDecoration);
        // The empty text is hidden here and is never shown again in this class.
        m_emptyText.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the whole merged list rather than removing one row; any exception while doing so is
     * swallowed.
     */
    private void hideProgress() {
        try {
        	m_mergeAdapter.clearAdapters();
        	m_mergeAdapter.addAdapter(m_adapter);
        	m_mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_pie_caution);
            m_mergeAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }
}
