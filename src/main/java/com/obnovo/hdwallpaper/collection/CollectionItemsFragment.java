/*
 * Shows the items of one collection (backgrounds and galleries) in a pull-to-refresh RecyclerView
 * grid. Native ads are interleaved and more pages load on scroll. Items come from a per-fragment
 * cache in CollectionItemsModel, which is filled through Volley and reported to successListener or
 * errorListener; those listeners then refresh the merged adapter, empty view, progress footer and
 * option menu. The owner can edit or delete the collection, and anyone can share it, like, follow
 * or download. Downloading first passes a storage-permission step whose result re-enters through
 * onRequestPermissionsResult. Scroll callbacks start or pause item videos and trigger paging.
 */
package com.obnovo.hdwallpaper.collection;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.StaticViewAdapter;
import com.obnovo.commons.download.DownloadDialogFragment;
import com.obnovo.commons.utils.DeviceUtils;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.Application;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.action.DownloadAction;
import com.obnovo.hdwallpaper.action.GalleryLikeAction;
import com.obnovo.hdwallpaper.action.LikeAction;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.ads.AdCenter;
import com.obnovo.hdwallpaper.ads.AdCheckManager;
import com.obnovo.hdwallpaper.ads.IntegrateNativeAd;
import com.obnovo.hdwallpaper.fragment.BackgroundPageFragment;
import com.obnovo.hdwallpaper.fragment.PurchaseAdFreeDialogFragment;
import com.obnovo.hdwallpaper.fragment.base.BaseRecyclerFragmentEx;
import com.obnovo.hdwallpaper.gallery.GalleryFragment;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.model.CollectionItemsModel;
import com.obnovo.hdwallpaper.model.CollectionItemsModelData;
import com.obnovo.hdwallpaper.shine.ShineButton;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Collection;
import com.obnovo.hdwallpaper.spirit.data.CollectionItems;
import com.obnovo.hdwallpaper.spirit.data.CollectionType;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.data.TypeAd;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.GridLayoutManagerEx;
import com.obnovo.hdwallpaper.system.ShareManager;
import com.obnovo.hdwallpaper.toss.TossSendActivity;
import com.obnovo.hdwallpaper.user.UserInfoFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the swipe-refresh listener and as the status callback of the download dialog, which
 * reports back through onDownloadSuccess and onDownloadCancel.
 */
public class CollectionItemsFragment
        extends BaseRecyclerFragmentEx
        implements SwipeRefreshLayout.OnRefreshListener,
        DownloadDialogFragment.StatusCallback
{
    /**
     * Views bound by ButterKnife in onViewCreated and unbound in onDestroyView, so callbacks that
     * arrive later check FragmentUtils.isInvalid before touching them.
     */
    @BindView(R.id.empty)
    ViewGroup m_emptyView;
    @BindView(R.id.list)
    RecyclerView m_listView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout m_swipeRefreshLayout;

    private Unbinder unbinder;
    /**
     * Owner of the collection; compared with the signed-in user to pick the data URL and show the
     * owner-only menu items.
     */
    private User user;
    private Collection collection;
    /**
     * Last background picked for download, kept so the download can be retried after the
     * permission result and so onDownloadSuccess can report on it; saved in instance state for the
     * same reason.
     */
    private Background background;
    private Menu menu;
    /**
     * Set when the explanation dialog was shown before the system prompt. A grant then skips the
     * "OK" analytics event, and a permanent denial skips the settings dialog.
     */
    private boolean rationaleShown = false;

    /**
     * Saved and restored with the instance state; restoreScrollPosition skips scrolling when the
     * model's stored page equals it.
     */
    private int selectedIndex = 0;

    /**
     * Cached item data for this fragment's model key; it can outlive the view, so a recreated view
     * may reuse already loaded pages.
     */
    private CollectionItemsModelData modelData;
    /**
     * Holds the item adapter first and the inflated progress footer after it, so the footer is the
     * last row.
     */
    private MergeRecyclerAdapter adapter;
    private GridLayoutManagerEx layoutManager;

    /**
     * Handles both the first page and each following page. The count it records covers every
     * loaded item, and the ad placement in MyCollectionItemAdapter reads it back from
     * CollectionDetailInsertManager.
     */
    private Response.Listener<CollectionItems> successListener = new Response.Listener<CollectionItems>() {
        @Override
        public void onResponse(CollectionItems response) {
            if (FragmentUtils.isInvalid(CollectionItemsFragment.this)) {
                return;
            }
            int itemsCount = modelData.getCollections().size();
            CollectionDetailInsertManager.getInstance()
                    .setCollectionsCount(itemsCount);

            showProgress(false);
            updateEmptyView(false);
            updateOptionMenu();

            // With no items the adapter is cleared and the spinner stopped; the empty view was
            // already shown by updateEmptyView.
            if (itemsCount == 0) {
                adapter.notifyDataSetChanged();
                m_swipeRefreshLayout.setRefreshing(false);
                return;
            }

            adapter.notifyDataSetChanged();

            // Refreshing is true only after a pull-to-refresh, so a normal page load keeps the
            // scroll position and only a refresh jumps back to the top.
            if (m_swipeRefreshLayout.isRefreshing()) {
                m_swipeRefreshLayout.setRefreshing(false);
                m_listView.scrollToPosition(0);
            }
        }
    };

    /**
     * Any load failure, first page or later, replaces the list with the empty view and stops both
     * spinners.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (FragmentUtils.isInvalid(CollectionItemsFragment.this)) {
                return;
            }

            showProgress(false);
            updateEmptyView(true);
            if (m_swipeRefreshLayout.isRefreshing()) {
                m_swipeRefreshLayout.setRefreshing(false);
            }
            error.printStackTrace();
        }
    };

    /**
     * Static views such as the progress footer fill the whole row; every item or ad takes one
     * span, so on a two-column tablet items sit in pairs.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            int itemViewType = adapter.getItemViewType(position);
            if (StaticViewAdapter.isViewType(itemViewType)) {
                return layoutManager.getSpanCount();
            }
            else {
                return 1;
            }
        }
    };

    /**
     * The owner reads their collection through the entry endpoint, and other users read it through
     * the user endpoint; both use the collection id.
     */
    private String getDataUrl() {
        if (UserManager.getInstance().isSameUser(user)) {
            return UrlFactory.collectionItemsEntryUrl(collection.getId());
        }
        else {
            return UrlFactory.userCollectionItemsUrl(collection.getId());
        }
    }

    /**
     * Phones show one column and tablets two; the tablet VerticalDecoration is built with the same
     * count of 2.
     */
    private int getSpanCount() {
        if (!DeviceUtils.isTablet(getActivity())) {
            return 1;
        }
        else {
            return 2;
        }
    }

    /**
     * True when there is no model data, no list yet, or an empty list.
     */
    private boolean isEmpty() {
        return modelData == null || modelData.getCollections() == null ||
                modelData.getCollections().isEmpty();
    }

    /**
     * The model's page field serves here as a saved item index, with -1 meaning nothing to
     * restore. It is reset after posting so the jump happens once. The scroll is posted so it runs
     * after the list is laid out. Example: saved index 12 becomes adapter position 12 + 12/5 = 14.
     */
    private void restoreScrollPosition() {
        final int position = modelData.getPage();
        if (position == selectedIndex) {
            return;
        } else if (position != -1) {
            m_listView.post(new Runnable() {
                @Override
                public void run() {
                    if (m_listView != null) {
                        int itemPosition = position;
                        // skip the ad rows inserted after every five items
                        if (itemPosition >= 5) {
                            itemPosition += (itemPosition / 5);
                        }
                        m_listView.scrollToPosition(itemPosition);
                    }
                }
            });

            modelData.setPage(-1);
        }
    }

    /**
     * Loads the first page. An empty URL cannot be requested, so the empty view is shown instead.
     */
    private void loadData() {
        String dataUrl = getDataUrl();
        if (TextUtils.isEmpty(dataUrl)) {
            updateEmptyView(true);
            return;
        }

        modelData.loadCollectionPage(dataUrl, successListener, errorListener);
    }

    /**
     * Asks for the next page only while the model reports more pages; results go to the same
     * listeners as the first page.
     */
    private void loadNextData() {
        if (modelData.hasMore()) {
            modelData.loadCollections(successListener, errorListener);
        }
    }

    /**
     * Needs the view because the listeners update bound views. When items are already cached,
     * nothing is reloaded, which keeps the list across fragment recreation.
     */
    private void loadDataIfNeeded() {
        if (getView() == null || modelData.hasCollections()) {
            return;
        }

        loadData();
    }

    /**
     * Returns true when the caller must stop because a request or an explanation dialog is now
     * pending; the outcome arrives in onRequestPermissionsResult with the same requestCode.
     * Returns false when the permission is already held or the device is below Android M, where
     * install-time grants apply. A top-level fragment asks at once; a nested one first shows the
     * explanation dialog when the system says a rationale is due.
     */
    private boolean requestPermission(final String permission, final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                if (getParentFragment() == null) {
                    requestPermissions(new String[]{ permission }, requestCode);
                }
                else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                        rationaleShown = true;

                        MaterialDialog.SingleButtonCallback callback = new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();

                                // try ask again
                                requestPermissions(new String[]{ permission }, requestCode);
                            }
                        };

                        new MaterialDialog.Builder(getContext())
                                .customView(R.layout.fragment_permission_storage, true)
                                .positiveText(R.string.ok)
                                .onPositive(callback)
                                .show();
                    } else {
                        rationaleShown = false;
                        requestPermissions(new String[]{ permission }, requestCode);
                        try {
                            // Analytics only; an exception here is ignored so it cannot stop the
                            // permission flow.
                            switch (requestCode) {
                                case 101:
                                    AnalyticsManager.getInstance().sendRequestPermission(getContext(), "SetAsBackground_Feeds_Auth");
                                    break;
                                case 103:
                                    AnalyticsManager.getInstance().sendRequestPermission(getContext(), "Download_Feeds_Auth");
                                    break;
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                return true;
            }
        }
        return false;
    }

    private void share() {
        // Shares this collection by its id through the shared share helper.
        ShareManager.getInstance().shareFromFragment(this, "collection", collection.getId(), "");
    }

    /**
     * The progress view lives in the adapter's footer. If it cannot be found, setVisibility throws
     * and the exception is swallowed, so callers may invoke this before the footer is bound.
     */
    private void showProgress(boolean show) {
        try {
            View progress = adapter.findViewById(R.id.progress);
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * The menu exists only after onCreateOptionsMenu. The delete icon turns grey when the
     * collection has no items, and only the owner has a visible delete item to update.
     */
    private void updateOptionMenu() {
        if (menu == null) {
            return;
        }

        if (UserManager.getInstance().isSameUser(user)) {
            MenuItem item = menu.findItem(R.id.action_delete);
            item.setIcon(modelData.hasCollections() ?
                    R.drawable.ic_drawer_delete_black :
                    R.drawable.ic_drawer_delete_grey);
        }
    }

    /**
     * A fully opaque bar (alpha 255) gets black title and icons; any other alpha gets white ones,
     * with the title faded by that alpha. For example, alpha 128 gives a half-transparent white
     * title. Pages hidden from the user leave the shared toolbar alone.
     */
    private void updateToolbarThemeColor(int alpha) {
        final Toolbar toolbar = getToolbar();
        if (toolbar == null || !isAdded() || !getUserVisibleHint()) {
            return;
        }

        int color = getResources().getColor((alpha == 255) ? R.color.black : R.color.white);

        toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(color, alpha));
        toolbar.getNavigationIcon()
                .setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundResource(R.drawable.actionbar_bg);
        if (toolbar.getOverflowIcon() != null) {
            toolbar.getOverflowIcon()
                    .setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Reports the first visible adapter position to the base class; ad rows and the footer count
     * as positions.
     */
    @Override
    protected int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    protected boolean isOverlayActionBar() {
        return false;
    }

    /**
     * Logged-out users are sent to sign-in, with request code 16, instead of the purchase dialog.
     */
    protected void onClickAdFree() {
        if (UserManager.getInstance().isLoggedOut() &&
                UserManager.getInstance().isLoggedOut()) {
            getActivity().startActivity(
                    AuthActivity.createSignInIntent(getActivity(), 16));
            return;
        }

        PurchaseAdFreeDialogFragment.showDialog(getActivity().getSupportFragmentManager());
    }

    /**
     * The order matters. Stale cached data is dropped first, then the arguments are read, then the
     * cached data is fetched or created, and only then are ads requested for this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final CollectionItemsModel model = CollectionItemsModel.getInstance();
        final CollectionDetailInsertManager insertManager = CollectionDetailInsertManager.getInstance();

        // A deletion done in the item-delete screen leaves this flag set. The cached data is
        // dropped and the flag cleared, so the list is reloaded instead of showing removed items.
        if (CollectionItemDeleteFragment.collectionDeleted) {
            CollectionItemDeleteFragment.collectionDeleted = false;
            CollectionItemsModel.getInstance().removeFragmentData(this);
        }

        if (getArguments() != null) {
            user = getArguments().getParcelable("user");
            collection = getArguments().getParcelable("collection");

            // Both arguments are required; newInstance always supplies them.
            if (user == null || collection == null) {
                throw new AssertionError();
            }
        }

        // While the insert manager is enabled, the cached data is dropped and the manager switched
        // off, so a fresh load happens once.
        if (insertManager.isEnabled()) {
            model.removeFragmentData(this);
            insertManager.setEnabled(false);
        }

        // Data is cached per fragment key, set by newInstance, so it survives recreation of this
        // fragment. That is why loading runs only when no items are cached.
        modelData = model.getOrCreateData(this,
                new BaseModel.DataCreator<CollectionItemsModelData>() {
                    @Override
                    public CollectionItemsModelData newInstance() {
                        return new CollectionItemsModelData();
                    }
                });

        model.mergeCollections(modelData);

        insertManager.loadAds(this);
    }

    /**
     * The menu is kept for updateOptionMenu and cleared before inflating so repeated calls do not
     * duplicate items. Edit and delete are shown only to the owner. The first data load is also
     * triggered from here once a view exists.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        final boolean canEdit = UserManager.getInstance().isSameUser(user);
        this.menu = menu;
        this.menu.clear();

        inflater.inflate(R.menu.fragment_collection_items, menu);

        MenuItem delete = menu.findItem(R.id.action_delete);
        delete.setVisible(canEdit);

        MenuItem edit = menu.findItem(R.id.action_edit);
        edit.setVisible(canEdit);

        MenuItem share = menu.findItem(R.id.action_share);
        share.setVisible(true);

        updateOptionMenu();

        Toolbar toolbar = getToolbar();
        toolbar.setTitle(getCollectionTitle());
        onInitActionBar();
        showActionBarSlide(true, true);

        loadDataIfNeeded();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection_items, container, false);
    }

    /**
     * Tears down in one place: adapters detached, model requests cancelled, insert-manager state
     * reset and this fragment's native ads released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        adapter.clearAdapters();
        modelData.cancel();
        CollectionDetailInsertManager.getInstance().reset();
        AdCheckManager.getInstance().clearFragmentAds(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the ButterKnife bindings; the bound view fields cannot be used after this.
        unbinder.unbind();
    }

    /**
     * Delete does nothing without items. Otherwise isEmpty chooses between the confirm dialog,
     * which deletes the whole collection, and the item-delete screen pushed on the tab stack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                if (!modelData.hasCollections()) {
                    return true;
                }

                if (isEmpty()) {
                    showDeleteConfirmDialog();
                } else {
                    Fragment fragment = CollectionItemDeleteFragment.newInstance(collection);
                    AbsMainActivity.getTabStack(this).pushFragment(fragment);
                }
                return true;
            case R.id.action_edit:
                showEditDialog();
                return true;
            case R.id.action_share:
                share();
                return true;
            default:
                return false;
        }
    }

    /**
     * Shows the footer spinner, cancels pending requests and releases the insert manager before
     * reloading the first page. successListener then scrolls to the top because the swipe spinner
     * is active.
     */
    @Override
    public void onRefresh() {
        showProgress(true);

        modelData.cancelRequests();

        CollectionDetailInsertManager.getInstance().release();

        loadData();
    }

    @Override
    public void onRelease() {
        // Drops this fragment's cached data from the shared model.
        CollectionItemsModel.getInstance().removeFragmentData(this);
    }

    /**
     * Handles the storage requests made by requestPermission. A grant is acted on through a posted
     * runnable, so the download starts after this callback returns. A denial the system will no
     * longer explain leads to a dialog that can open the app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission was granted.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        switch (requestCode) {
                            case 103:
                                if (!rationaleShown) {
                                    AnalyticsManager.getInstance().sendRequestPermission(getContext(), "Download_Feeds_Auth_OK");
                                }
                                break;
                        }
                    } catch (Exception e) {
                    }
                    // Only code 103 belongs to downloading; code 101 is only counted in analytics
                    // and has no action here.
                    if (requestCode == 103) {
                        downloadBackground();
                    }
                }
            });
        } else if (grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_DENIED &&
                !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
            // The user has already seen the explanation dialog in this flow, so no second dialog
            // is stacked on top.
            if (rationaleShown) { return; }

            // denied for good: offer the app settings
            MaterialDialog.SingleButtonCallback okCallbackListener = new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                    startActivity(intent);

                    dialog.dismiss();
                }
            };

            MaterialDialog.SingleButtonCallback emptyCallbackListener = new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            };

            // The negative button carries the settings action and the positive OK button only
            // closes the dialog.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                    .customView(R.layout.fragment_permission_storage_retry, true)
                    .negativeText(R.string.str_setting)
                    .onNegative(okCallbackListener)
                    .positiveText(R.string.ok)
                    .onPositive(emptyCallbackListener);

            builder.show();
        }
    }

    /**
     * These keys are read back in onViewCreated; the user argument is not saved here because it
     * stays in the fragment arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("collection", collection);
        outState.putParcelable("background", background);
        outState.putInt("selected_index", selectedIndex);

        CollectionDetailInsertManager.getInstance().saveState(outState);
    }

    /**
     * Jumps straight to the first row without animation and slides the action bar back in.
     */
    @Override
    public void onScrollTop() {
        m_listView.scrollToPosition(0);
        showActionBarSlide(true, false);
    }

    /**
     * Screen view reported under this class's simple name; analytics errors are ignored.
     */
    @Override
    public void onStart() {
        super.onStart();

        try {
            String suffix = getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), suffix);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the list on each view creation: restores saved fields, merges the item adapter with
     * the progress footer, sets the grid and its spacing, and attaches the scroll listener for
     * video playback and paging. It then restores the scroll position.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        if (savedInstanceState != null) {
            background = savedInstanceState.getParcelable("background");
            collection = savedInstanceState.getParcelable("collection");
            selectedIndex = savedInstanceState.getInt("selected_index");

            CollectionDetailInsertManager.getInstance().restoreState(savedInstanceState);
        }

        final MyCollectionItemAdapter collectionItemAdapter = new MyCollectionItemAdapter();

        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MergeRecyclerAdapter();
        adapter.addAdapter(collectionItemAdapter);
        // Added after the item adapter so the progress view is the final, full-width row.
        adapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);

        layoutManager = new GridLayoutManagerEx(getActivity(), getSpanCount());
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        // Tablets get 4dp gaps split between the two columns; phones only get a 4dp gap under each
        // row.
        if (DeviceUtils.isTablet(getActivity())) {
            VerticalDecoration itemDecoration = new VerticalDecoration(DisplayManager.getInstance().dpToPxInt(getActivity(),4), 2);
            m_listView.addItemDecoration(itemDecoration);
        }
        else {
            m_listView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.bottom = DisplayManager.getInstance().dpToPxInt(getContext(), 4);
                }
            });
        }
        m_listView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_100));
        m_listView.setAdapter(adapter);
        m_listView.setLayoutManager(layoutManager);
        m_listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Compares an adapter position, which counts ad rows, with the data index of the last
            // item. With ads interleaved it turns true a few rows before the real end. Example: 20
            // items and 4 ads, last visible position 19 is at least 19.
            private boolean isVisibleLastItem() {
                if (modelData == null || modelData.getCollections() == null) {
                    return false;
                }

                int lastItemPosition = modelData.getCollections().size() - 1;
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                return lastVisibleItemPosition >= lastItemPosition;
            }

            // Runs only when scrolling stops. Each visible item holding a video plays if at least
            // 85% of the video is on screen; otherwise it is paused, or moved to 1 ms when already
            // stopped.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int visibleItemCount = 0;

                if (layoutManager != null) {
                    visibleItemCount = layoutManager.getChildCount();
                }

                if (m_listView != null && layoutManager != null &&
                        visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    for (int position = 0; position < visibleItemCount; position++) {
                        View view = layoutManager.getChildAt(position);
                        RecyclerView.ViewHolder holder = m_listView.getChildViewHolder(view);
                        if (!(holder instanceof CollectionItemAdapter.CollectionViewHolder)) {
                            continue;
                        }

                        final CollectionItemAdapter.CollectionViewHolder collectionVH = (CollectionItemAdapter.CollectionViewHolder) holder;
                        final VideoView video = collectionVH.getPostingVideo();

                        if (video != null) {
                            boolean visibility = false;
                            if (calculateVisibleRatio(video, (ViewParent) holder.itemView) >= 0.85f) {
                                visibility = true;
                            }

                            if (visibility) {
                                if (!video.isPlaying()) {
                                    // Posted so focus and start run on the video's own queue after
                                    // the current layout pass.
                                    video.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            video.requestFocus();
                                            video.start();
                                        }
                                    });
                                }
                            }
                            else {
                                if (video.isPlaying()) {
                                    video.pause();
                                }
                                else {
                                    video.seekTo(1);
                                }
                            }
                        }
                    }
                }
            }

            // Near the top nothing is paged. Otherwise the next page loads when the last item is
            // visible and more pages exist. The footer spinner is shown first and hidden by the
            // listeners.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    return;
                }

                super.onScrolled(recyclerView, dx, dy);

                if (!isVisibleLastItem() || !modelData.hasMore()) {
                    return;
                }

                showProgress(true);

                loadNextData();
            }
        });

        // With no further page the footer spinner would never be hidden by a load, so it is hidden
        // now.
        if (!modelData.hasMore()) {
            showProgress(false);
        }

        restoreScrollPosition();
    }

    /**
     * Returns the on-screen share of a view's area, from 0 to 1. It is 0 when there is no parent,
     * nothing is visible, or the drawn area is not positive, which also avoids dividing by zero.
     * Example: a 1000x500 view with 1000x425 visible gives 425000/500000 = 0.85, exactly the play
     * threshold.
     */
    public static float calculateVisibleRatio(View view, ViewParent parent) {
        if (parent == null) {
            return 0f;
        }

        Rect drawingRect = new Rect();
        view.getDrawingRect(drawingRect);
        int drawnArea = drawingRect.width() * drawingRect.height();

        Rect visibleRect = new Rect();
        if (!view.getGlobalVisibleRect(visibleRect, new Point()) || drawnArea <= 0) {
            return 0f;
        }

        int visibleArea = (visibleRect.height() * visibleRect.width());
        return (float)visibleArea / drawnArea;
    }

    @Override
    protected void setActionBarAlpha(int alpha) {
        super.setActionBarAlpha(alpha);

        // Keeps title and icon colours matched to the bar's opacity each time the base class
        // changes it.
        updateToolbarThemeColor(alpha);
    }

    /**
     * Visible pages report a screen view, using the application context when the fragment is not
     * yet attached. Hidden pages stop any fling so the list does not keep scrolling off screen.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            try {
                String suffix = getClass().getSimpleName();
                Context context = getContext();
                if (context == null) {
                    context = Application.getAppContext();
                }
                AnalyticsManager.getInstance().sendScreenViewWithSuffix(context, suffix);
            } catch (Exception e) {
            }
        }
        if (m_listView != null && !isVisibleToUser) {
            m_listView.stopScroll();
        }
    }

    /**
     * Both arguments are required by onCreate. attachNewKey gives the fragment the key under which
     * the model caches its data.
     */
    public static Fragment newInstance(Collection collection, User user) {
        Bundle args = new Bundle();
        args.putParcelable("user", user);
        args.putParcelable("collection", collection);

        Fragment itemsFragment = new CollectionItemsFragment();
        itemsFragment.setArguments(args);
        BaseModel.attachNewKey(itemsFragment);

        return itemsFragment;
    }

    private String getCollectionTitle() {
        // The default collection shows a localized fixed title instead of its stored one.
        if (collection.getDefault()) {
            return getString(R.string.default_collection_title);
        } else {
            return collection.getTitle();
        }
    }

    /**
     * When requestPermission returns true, the download is retried from onRequestPermissionsResult
     * with code 103 once access is granted. Mode 0 is the only mode onDownloadSuccess acts on.
     */
    private void downloadBackground() {
        if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 103)) {
            return;
        }

        final DownloadAction action = new DownloadAction();
        action.setMode(0);
        action.execute(this, background);
    }

    /**
     * A quick second tap is ignored so two dialogs cannot open. OK closes the dialog and deletes
     * the whole collection; Cancel only closes it.
     */
    private void showDeleteConfirmDialog() {
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_B)) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(R.layout.dialog_collection_delete, false);
        builder.canceledOnTouchOutside(true);
        builder.autoDismiss(true);

        final MaterialDialog dialog = builder.show();

        final ViewGroup custom = (ViewGroup) dialog.getCustomView();
        final TextView okTv = custom.findViewById(R.id.ok);
        TextView cancelTv = custom.findViewById(R.id.cancel);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                deleteCollection();
            }
        });
    }

    /**
     * The new title is read from the dialog fragment's arguments after a 300 ms delay; any failure
     * there is swallowed and the old title stays.
     */
    private void showEditDialog() {
        CollectionEditDialogFragment.DialogCallback callback = new CollectionEditDialogFragment.DialogCallback() {
            @Override
            public void onTitleSaved(final Fragment fragment) {
                if (FragmentUtils.isInvalid(CollectionItemsFragment.this)) {
                    return;
                }

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String title = fragment.getArguments().getString("KEY_TITLE");
                            collection.setTitle(title);
                            getToolbar().setTitle(title);
                        }
                        catch (Exception e) {
                        }
                    }
                }, 300);
            }
        };

        CollectionEditDialogFragment.showEditDialog(getActivity().getSupportFragmentManager(),
                collection, callback);
    }

    /**
     * Keeps a counter in preferences. Example: stored 3 becomes 4. A regular ad resets it to 0,
     * the first-ad case stores 5, and otherwise 4 is stored. The first-ad case shows an
     * interstitial only to signed-in users and follows it with the ad-free purchase offer.
     */
    private void showInterstitialAd() {
        PreferencesManager manager = PreferencesManager.getInstance();
        final AbsMainActivity activity = (AbsMainActivity) getActivity();

        int adChance = manager.getInterstitialAdChance(activity);
        adChance += 1;

        if (AdCenter.shouldShowAd(activity)) {
            manager.setInterstitialAdChance(activity, 0);
            activity.showInterstitial(this, new Runnable() {
                @Override
                public void run() {
                    activity.updateAdCenter();
                }
            });
        } else if (AdCenter.shouldShowFirstAd(activity)) {
            if (!UserManager.getInstance().isLoggedOut()) {
                activity.showInterstitial(this, new Runnable() {
                    @Override
                    public void run() {
                        activity.updateAdCenter();

                        PurchaseAdFreeDialogFragment.showDialog(getActivity().getSupportFragmentManager(),
                                "Fullscreenad_Detail");
                    }
                });
            }

            manager.setInterstitialAdChance(activity, adChance + 1);
        } else {
            manager.setInterstitialAdChance(activity, adChance);
        }
    }

    /**
     * A non-cancelable progress dialog blocks the screen during the authenticated DELETE. Success
     * marks collections as modified and leaves the screen; failure only shows a warning toast.
     */
    private void deleteCollection() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.content(R.string.processing);
        builder.progress(true, 0);
        builder.cancelable(false);

        final MaterialDialog dialog = builder.show();

        String url = UrlFactory.collectionItemsUrl(collection.getId());
        Requests.requestByDeleteAuth(url,
                null,
                Object.class,
                new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        dialog.dismiss();
                        PreferencesManager.getInstance().setCollectionModified(getContext(), true);
                        getActivity().onBackPressed();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        ToastUtils.makeWarning(getContext(),
                                Toast.LENGTH_SHORT,
                                R.string.error_code_xxx)
                                .show();
                    }
                });
    }

    /**
     * true forces the empty state and hides the list. false shows the list and shows the empty
     * view only when no items are loaded.
     */
    private void updateEmptyView(boolean showEmpty) {
        if (showEmpty) {
            m_emptyView.setVisibility(View.VISIBLE);
            m_swipeRefreshLayout.setRefreshing(false);
            m_swipeRefreshLayout.setVisibility(View.GONE);
            showProgress(false);
        } else {
            m_emptyView.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
            m_swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignored once the fragment is invalid. For mode 0 it records the finished file and may show
     * an interstitial; an error there is shown as a toast using the dialog's activity.
     */
    @Override
    public void onDownloadSuccess(DownloadDialogFragment dialogFragment, final String urlStr,
                                  File file, Bundle options) {
        if (FragmentUtils.isInvalid(CollectionItemsFragment.this)) {
            return;
        }

        int mode = options.getInt("KEY_MODE");
        if (mode == 0) {
            try {
                DownloadAction action = new DownloadAction();
                action.notifyDownloaded(this, background, file);
                showInterstitialAd();
            } catch (final Exception e) {
                Activity activity = dialogFragment.getActivity();
                ToastUtils.makeError(activity,
                        Toast.LENGTH_SHORT,
                        "%s\n%s",
                        dialogFragment.getString(R.string.error_has_occurred),
                        e.toString())
                        .show();
            }
        }
    }

    @Override
    public void onDownloadCancel(DownloadDialogFragment dialogFragment, String urlStr,
                                 File file, Bundle options) {

    }

    public void openUserInfo(String username) {
        // Opens the profile on the current tab stack, looked up by username.
        Fragment fragment = UserInfoFragment.newInstance(UrlFactory.usersInfoUrl(username));
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    /**
     * Maps adapter positions to collection items when ads are interleaved, and routes the base
     * adapter's click hooks to this fragment.
     */
    public class MyCollectionItemAdapter extends CollectionItemAdapter {
        // every sixth slot holds an ad
        protected CollectionType getCollectionTypeAt(int position) {
            if (modelData == null || !modelData.hasCollections()) {
                return null;
            }

            // With ads available, positions 5, 11, 17 and so on are ads, and adPos counts the ads
            // before a position. Example: position 7 gives adPos 8/6 = 1, so it shows item 6.
            // Without ads, positions map straight to items.
            int adPos = 0;

            if (CollectionDetailInsertManager.getInstance().isAdAvailable()) {
                adPos = (position + 1) / 6;
                if ((position + 1) % 6 == 0) { return new TypeAd(); }

                if (position > CollectionDetailInsertManager.getInstance().getCollectionsCount() + adPos) {
                    adPos += 1;
                }
            }

            // Positions past the loaded items give null; the view type falls back to the image
            // layout and binding is skipped.
            if (modelData.getCollections().size() <= (position - adPos)) {
                return null;
            }

            return modelData.getCollections().get(position - adPos);
        }

        /**
         * Example: 12 items with ads give 12 + 12/5 = 14 positions, with ads at 5 and 11. Without
         * ads or items the count is just the items, or 0.
         */
        @Override
        protected int countItems() {
            if (modelData != null && modelData.hasCollections()) {
                int toInsert = 0;

                if (CollectionDetailInsertManager.getInstance().isAdAvailable() &&
                        modelData.getCollections().size() > 0) {
                    // 1 ad every 5 items
                    toInsert = modelData.getCollections().size() / 5;
                }

                return modelData.getCollections().size() + toInsert;
            }
            else {
                return 0;
            }
        }

        @Override
        protected ArrayList<IntegrateNativeAd> getNativeAds() {
            return AdCheckManager.getInstance().getFragmentAds(CollectionItemsFragment.this);
        }

        /**
         * Layout ids serve as view types. A null item, such as a slot past the data, uses the
         * image layout.
         */
        @Override
        public int getItemViewType(int position) {
            CollectionType collectionType = getCollectionTypeAt(position);
            if (collectionType == null) {
                return R.layout.item_collection_image;
            }

            int type;
            switch (collectionType.getType()) {
                case "image":
                    type = R.layout.item_collection_image;
                    break;
                case "gallery":
                    type = R.layout.item_collection_gallery;
                    break;
                case "ad":
                    type = R.layout.item_background_native_ads;
                    break;
                default:
                    type = R.layout.item_collection_image;
                    break;
            }

            return type;
        }

        @Override
        protected void onClickAdFree() {
            CollectionItemsFragment.this.onClickAdFree();
        }

        @Override
        protected void onClickUsername(String username) {
            openUserInfo(username);
        }

        @Override
        protected void onBackgroundShareClick(View view, Background background, int adapterPosition) {
            try {
                AnalyticsManager.getInstance().sendToss(getContext(), "SEND");
            } catch (Exception e) {
            }
            Intent intent = new Intent(getActivity(), TossSendActivity.class);
            intent.putExtra("KEY_BACKGROUND", background);
            getActivity().startActivity(intent);
        }

        @Override
        public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateViewHolder(getLayoutInflater(), parent, viewType);
        }

        /**
         * Logged-out users go to sign-in instead. The tapped view is cast to ShineButton, so the
         * like control must be one.
         */
        @Override
        protected void onBackgroundLikeClick(final View view, final Background background,
                                             int adapterPosition) {
            if (UserManager.getInstance().isLoggedOut()) {
                getActivity().startActivity(
                        AuthActivity.createSignInIntent(getActivity(), 16));
                return;
            }

            LikeAction action = new LikeAction();
            action.setLikeButton((ShineButton) view)
                    .execute(CollectionItemsFragment.this, background);
        }

        @Override
        protected void onGalleryShareClick(View view, Gallery gallery, int adapterPosition) {
            ShareManager.getInstance().shareFromFragment(CollectionItemsFragment.this, "gallery", gallery.getId(), "");
        }

        /**
         * Backgrounds open their page and galleries open by id; other types, such as ads, do
         * nothing.
         */
        @Override
        protected void onItemClick(View view, int adapterPosition, CollectionType collectionType) {
            if (collectionType instanceof Background) {
                Fragment fragment = BackgroundPageFragment.newInstance((Background) collectionType);
                AbsMainActivity.getTabStack(CollectionItemsFragment.this).pushFragment(fragment);
            } else if (collectionType instanceof Gallery) {
                Fragment fragment = GalleryFragment.newInstance(((Gallery) collectionType).getId());
                AbsMainActivity.getTabStack(CollectionItemsFragment.this).pushFragment(fragment);
            }
        }

        /**
         * A double tap is ignored and logged-out users go to sign-in with code 24. Otherwise the
         * button shows "..." until the callback: once following it is hidden, and if not it shows
         * Follow again.
         */
        @Override
        protected void onFollowClick(final View view, int adapterPosition, User user) {
            if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_C)) {
                return;
            }
            if (UserManager.getInstance().isLoggedOut()) {
                getActivity().startActivity(
                        AuthActivity.createSignInIntent(getActivity(), 24));
                return;
            } else {
                ((Button) view).setText("...");
            }

            FollowManager.OnFollowCallback followCallback = new FollowManager.OnFollowCallback() {
                @Override
                public void onIsFollowing(SimpleUser user, boolean isFollowing) {
                    if (FragmentUtils.isInvalid(CollectionItemsFragment.this)) {
                        return;
                    }

                    if (isFollowing) {
                        view.setVisibility(View.GONE);
                    } else {
                        ((Button) view).setText(R.string.userinfo_follow);
                    }
                }
            };

            FollowManager.getInstance().toggleFollow(
                    SimpleUser.fromUser(user), followCallback);
        }

        @Override
        protected void onGalleryLikeClick(View view, Gallery gallery, int adapterPosition) {
            if (UserManager.getInstance().isLoggedOut()) {
                getActivity().startActivity(
                        AuthActivity.createSignInIntent(getActivity(), 16));
                return;
            }

            GalleryLikeAction action = new GalleryLikeAction();
            action.setLikeButton((ShineButton) view)
                    .execute(CollectionItemsFragment.this, gallery);
        }

        /**
         * Stores the background in the fragment field that the permission retry and
         * onDownloadSuccess read.
         */
        @Override
        protected void onDownloadClick(View view, Background background, int adapterPosition) {
            CollectionItemsFragment.this.background = background;
            downloadBackground();
        }

        /**
         * Slots with no item are left as they are.
         */
        @Override
        public void onBindViewHolder(CollectionViewHolder holder, int position) {
            CollectionType collectionType = getCollectionTypeAt(position);
            if (collectionType == null) {
                return;
            }

            bindItem(getActivity(), collectionType, holder, position);
        }
    }

    /**
     * Splits the horizontal gap between columns by layout position. leftOpen carries state from
     * one call to the next, so the middle-column branches depend on the order rows are measured;
     * with two columns only the first two branches run.
     */
    public class VerticalDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private int spanCount;
        private boolean leftOpen = false;
        public VerticalDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            float spaceWidth = parent.getWidth();
            // Example: width 1080, spacing 12, two columns gives 540 - (int)(1068 / 2) = 6, so
            // each neighbour gets 6 and the gap totals 12.
            int margin = (parent.getWidth() / spanCount) - (int) ((spaceWidth - spacing * (spanCount -1)) / spanCount);
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

            if (position % spanCount == 0) {
                outRect.left = 0;
                outRect.right = margin;
                leftOpen = true;
            }
            else if ((position + 1) % spanCount == 0) {
                leftOpen = false;
                outRect.right = 0;
                outRect.left = margin;
            }
            else if (leftOpen) {
                leftOpen = false;
                outRect.left = spacing - margin;
                if ((position + 2) % spanCount == 0) {
                    outRect.right = spacing - margin;
                }
                else {
                    outRect.right = spacing / 2;
                }
            }
            else {
                if ((position + 2) % spanCount == 0) {
                    leftOpen = false;
                    outRect.left = spacing / 2;
                    outRect.right = spacing - margin;
                }
                else {
                    leftOpen = false;
                    outRect.left = spacing / 2;
                    outRect.right = spacing / 2;
                }
            }
            outRect.bottom = 0;
        }
    }
}
