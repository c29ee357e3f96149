/*
 * Shows the user's pie consumption history as a paged, single-column list whose merged adapter
 * holds the history rows followed by a progress footer. onViewCreated builds the list and fetches
 * the first page when nothing is held. Scrolling near the end calls loadDataNext through the page
 * scroll listener, which follows the next URL sent by the server. Both load paths feed m_response,
 * which replaces or appends to m_historyItems, and m_isLoading, shared by the loaders and both
 * listeners, keeps only one request in flight. Tapping a row opens a purchase-complete screen
 * chosen by the item's type.
 */
package com.obnovo.hdwallpaper.pie;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.fragment.base.BaseFragment;
import com.obnovo.hdwallpaper.gallery.GalleryPurchaseCompleteFragment;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.PieConsumeHistoryItem;
import com.obnovo.hdwallpaper.spirit.data.PieConsumeHistoryItems;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.PageScrollAdapter;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;
import com.obnovo.hdwallpaper.video.LiveScreenPurchaseCompleteFragment;
import com.obnovo.hdwallpaper.watchfacewallpaper.LiveWatchPurchaseCompleteFragment;

public class PieConsumeHistoryFragment extends BaseFragment {

    /**
     * Set by the view binding in onViewCreated and nulled on unbind, so these views are usable
     * only between onViewCreated and onDestroyView.
     */
    TextView m_emptyText;
    RecyclerView m_listView;

    /**
     * Null until the first response arrives; later pages are appended into this same object.
     */
    private PieConsumeHistoryItems m_historyItems;

    private GridLayoutManager m_layoutManager;
    private MergeRecyclerAdapter m_mergeAdapter;
    private Unbinder m_unbinder;
    /**
     * Set before each request and cleared in both listeners; the scroll adapter also reads it so
     * the same page is not requested twice.
     */
    boolean m_isLoading;

    private void clear() {
        if (!isEmpty()) {
            m_historyItems.getItems().clear();
        }
    }

    private boolean hasNext() {
        // A null or empty next URL means the last page has been reached.
        return m_historyItems != null && !TextUtils.isEmpty(m_historyItems.getNextUrl());
    }

    /**
     * True for a null holder, a null list or an empty list, so items may be indexed only when this
     * is false.
     */
    private boolean isEmpty() {
        return m_historyItems == null || m_historyItems.getItems() == null || m_historyItems.getItems().isEmpty();
    }

    private void loadData() {
        if (m_isLoading) {
            return;
        }
        m_isLoading = true;
        Requests.requestByGet(UrlFactory.piePurchaseHistoryUrl(),
                PieConsumeHistoryItems.class, m_response, m_errorResponse);
    }

    private void loadDataNext() {
        if (FragmentUtils.isInvalid(this)) {
            return;
        }
        if (m_isLoading) {
            return;
        }
        try {
            m_isLoading = true;
            // Follows the next URL from the previous page; the response goes through the same
            // listener, which appends it.
            Requests.requestByGetAuth(m_historyItems.getNextUrl(), PieConsumeHistoryItems.class, m_response, m_errorResponse);
        } catch (Exception e) {
        }
    }

    public static PieConsumeHistoryFragment newInstance() {
        PieConsumeHistoryFragment fragment = new PieConsumeHistoryFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void showGallery(final PieConsumeHistoryItem item) {
        Bundle bundle = new Bundle();

        // A null sub-bundle id counts as 0; a non-numeric one makes Integer.valueOf throw.
        int artworkId = item.getSubBundleId() == null ? 0 : Integer.valueOf(item.getSubBundleId());

        bundle.putString("KEY_ITEM_TYPE", item.getType());
        bundle.putString("KEY_GALLERY_ID", item.getBundleId());
        // Converts the id to a zero-based index with a floor of 0: id 3 gives 2, id 1 gives 0, and
        // null (0) gives 0 rather than -1.
        bundle.putInt("KEY_ARTWORK_INDEX", artworkId - 1 < 1 ? 0: artworkId - 1);

        Fragment fragment = GalleryPurchaseCompleteFragment.newInstance();
        fragment.setArguments(bundle);
        // Opens the screen on the host activity's per-tab fragment stack, so back returns to this
        // list.
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    private void showLiveScreen(final PieConsumeHistoryItem item) {
        Bundle bundle = new Bundle();

        bundle.putString("KEY_ID", item.getItemId());

        Fragment fragment = LiveScreenPurchaseCompleteFragment.newInstance();
        fragment.setArguments(bundle);
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    private void showLiveWatch(final PieConsumeHistoryItem item) {
        Bundle bundle = new Bundle();

        bundle.putString("KEY_ID", item.getItemId());

        Fragment fragment = LiveWatchPurchaseCompleteFragment.newInstance();
        fragment.setArguments(bundle);
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    private void showProgress(boolean show) {
        try {
            // The footer is found through the merge adapter; any exception, such as no footer view
            // being found, is ignored.
            View progress = m_mergeAdapter.findViewById(R.id.progress);

            if (show) {
                progress.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    private void showPurchaseCompleteFragment(final PieConsumeHistoryItem item) {
        try {
            // Analytics failures are ignored so the tap still navigates.
            AnalyticsManager.getInstance().sendPieBakery(getContext(), "UseHistoryList_Tap_Bakery");
        } catch (Exception e) {
        }

        // Types G and A both open the gallery screen; any other type does nothing.
        switch (item.getType()) {
            case "G":
            case "A":
                showGallery(item);
                break;
            case "S":
                showLiveScreen(item);
                break;
            case "W":
                showLiveWatch(item);
                break;
        }
    }

    //
    // Implements
    //

    final PageScrollAdapter m_pageScrollAdapter = new PageScrollAdapter() {

        // Links the scroll listener to this fragment's paging state: it reads the last visible
        // row, whether more pages exist and whether a load is running, and asks for the next page.
        @Override
        protected int findLastVisibleItemPosition() {
            return m_layoutManager.findLastVisibleItemPosition();
        }

        @Override
        protected boolean hasNext() {
            return PieConsumeHistoryFragment.this.hasNext();
        }

        @Override
        protected boolean isLoading() {
            return m_isLoading;
        }

        @Override
        protected void onLoadNext() {
            loadDataNext();
        }
    };

    protected Response.Listener<PieConsumeHistoryItems> m_response = new Response.Listener<PieConsumeHistoryItems>() {
        @Override
        public void onResponse(PieConsumeHistoryItems response) {
            // m_isLoading is cleared even when the fragment is unavailable, so a recreated view
            // can load again.
            m_isLoading = false;
            if (FragmentUtils.isInvalid(PieConsumeHistoryFragment.this)) {
                return;
            }
            // Decides replace or append: the first page, or the first after onDestroyView cleared
            // the items, replaces the holder; later pages add their items and take the new next
            // URL.
            final boolean empty = isEmpty();

            if (empty) {
                m_historyItems = response;
            } else {
                m_historyItems.getItems().addAll(response.getItems());
                m_historyItems.setNextUrl(response.getNextUrl());
            }
            // The empty message is only hidden here; nothing in this class makes it visible.
            if (!isEmpty()) {
                m_emptyText.setVisibility(View.GONE);
            }
            m_adapter.notifyDataSetChanged();

            // The footer stays visible while more pages remain and is hidden once no next URL is
            // left.
            if (!hasNext()) {
                showProgress(false);
            }
        }
    };

    protected Response.ErrorListener m_errorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Cleared first, even for a detached fragment, so a later scroll or a recreated view
            // can try again.
            m_isLoading = false;
            if (FragmentUtils.isInvalid(PieConsumeHistoryFragment.this)) {
                return;
            }
            try {
                showProgress(false);

                // Reports the failure to the user as a toast through the error handler.
                VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
                errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                errorHandler.dispatchError(error);
            } catch (Exception e) {
            }
        }
    };

    private PieConsumeHistoryAdapter m_adapter = new PieConsumeHistoryAdapter() {
        @Override
        protected PieConsumeHistoryItem getItem(int position) {
            // Called only for positions below getItemCount, which is 0 while nothing is held.
            return m_historyItems.getItems().get(position);
        }

        @Override
        public int getItemCount() {
            if (PieConsumeHistoryFragment.this.isEmpty()) {
                return 0;
            }
            return m_historyItems.getItems().size();
        }

        @Override
        protected void onClickImage(PieConsumeHistoryItem item) {
            showPurchaseCompleteFragment(item);
        }
    };


    //
    // Override methods
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pie_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulls the bound views; the binding throws if unbind runs twice.
        m_unbinder.unbind();

        // Clears the items but keeps the holder and its next URL; the recreated view then finds
        // the list empty and reloads the first page, whose response replaces the holder.
        if (!isEmpty()) {
            m_historyItems.getItems().clear();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            final String screenName = getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), screenName);
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        m_unbinder = ButterKnife.bind(this, view);

        // A one-span vertical grid lays out like a plain list; the scroll adapter uses its last
        // visible position.
        m_layoutManager = new GridLayoutManager(getActivity(), 1, LinearLayoutManager.VERTICAL, false);

        final DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);

        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider));

        m_mergeAdapter = new MergeRecyclerAdapter();
        m_mergeAdapter.addAdapter(m_adapter);

        // Added after the history adapter, so the progress row always sits below the last item.
        m_mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);

        m_listView.setAdapter(m_mergeAdapter);
        m_listView.setLayoutManager(m_layoutManager);
        m_listView.addOnScrollListener(m_pageScrollAdapter);

        m_listView.addItemDecoration(dividerItemDecoration);

        m_emptyText.setText(R.string.empty_pie_consume_history);

        // Fetches the first page when nothing is held; otherwise it keeps the held data and hides
        // the footer if there are no more pages.
        if (isEmpty()) {
            loadData();
        } else {
            if (!hasNext()) {
                showProgress(false);
            }
        }
    }
}
