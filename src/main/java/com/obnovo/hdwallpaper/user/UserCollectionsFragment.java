/*
 * Shows a user's collections in a grid with pull-to-refresh and paging, backed by a
 * CollectionsModelData that onCreate obtains from the shared CollectionsModel. onStart starts the
 * loads, and each page response goes to m_response or m_errorResponse. Those listeners insert the
 * marker entries "ID_ADD" and "ID_LIKE" into the data list, hide the progress footer and switch
 * the empty view on or off. The RecyclerView uses a MergeRecyclerAdapter that joins the collection
 * adapter with a progress footer, and scrolling to the last card asks for the next page. On the
 * signed-in user's own profile it also shows a one-time tooltip guide and a create dialog that
 * refreshes the list when finished, and the back key closes that guide first.
 */
package com.obnovo.hdwallpaper.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.StaticViewAdapter;
import com.obnovo.commons.utils.DeviceUtils;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.collection.CollectionAdapter;
import com.obnovo.hdwallpaper.collection.CollectionCreateDialogFragment;
import com.obnovo.hdwallpaper.collection.CollectionGuideDialogFragment;
import com.obnovo.hdwallpaper.collection.CollectionGuidePofileView;
import com.obnovo.hdwallpaper.collection.CollectionItemsFragment;
import com.obnovo.hdwallpaper.collection.CollectionLikeItemsFragment;
import com.obnovo.hdwallpaper.fragment.base.BaseFragment;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.model.CollectionsModel;
import com.obnovo.hdwallpaper.model.CollectionsModelData;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Backgrounds;
import com.obnovo.hdwallpaper.spirit.data.Collection;
import com.obnovo.hdwallpaper.spirit.data.Collections;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.GridLayoutManagerEx;
import com.obnovo.hdwallpaper.view.tooltip.Overlay;
import com.obnovo.hdwallpaper.view.tooltip.ToolTip;

public final class UserCollectionsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsMainActivity.OnKeyBackPressedListener {
    /**
     * Argument key under which onCreate reads the profile owner as a Parcelable.
     */
    private static final String KEY_USER = "KEY_USER";

    /**
     * These three fields are set by UserCollectionsFragment_ViewBinding when onViewCreated binds,
     * and reset to null by unbind in onDestroyView, so they only hold views while the view exists.
     */
    SwipeRefreshLayout m_swipeRefreshLayout;
    ViewGroup m_emptyView;
    RecyclerView m_listView;

    private Unbinder m_unbinder;
    /**
     * Compared with the signed-in user through isSameUser to choose own-profile behaviour: the add
     * entry, the guide and the request URLs.
     */
    private User m_user;
    private MergeRecyclerAdapter m_mergeAdapter;
    private GridLayoutManager m_layout;
    /**
     * Obtained in onCreate and cancelled in onDestroy. Holds the collection list, the paging state
     * and a saved position that restoreScrollPosition reads.
     */
    private CollectionsModelData m_data;
    private View m_addView;

    /**
     * Non-null only while the tooltip guide is on screen; clearCollectionGuide dismisses it and
     * resets it to null.
     */
    private CollectionGuidePofileView m_CollectionGuide;
    /**
     * Set by loadData so that the first successful response after a full reload jumps to the top;
     * loadNextData leaves it alone, so appended pages keep the scroll position.
     */
    private boolean m_scrollTopOnLoad;

    public static Fragment newInstance() {
        Fragment fragment = new UserCollectionsFragment();
        BaseModel.attachNewKey(fragment);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads the collections only when a view exists and nothing is loaded yet, but requests
        // the likes again on every start.
        loadDataIfNeeded();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // m_data is assigned in onCreate, so it is non-null here; its requests are cancelled once
        // the fragment itself is destroyed, not when only its view is destroyed.
        m_mergeAdapter.clearAdapters();
        m_data.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((AbsMainActivity) getActivity()).removeOnKeyBackPressedListener(this);
        m_unbinder.unbind();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press, so the guide closes and navigation does not
        // happen.
        if(m_CollectionGuide != null) {
            clearCollectionGuide();
            return true;
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_collections, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before any use of the three view fields below.
        m_unbinder = ButterKnife.bind(this, view);
        ((AbsMainActivity) getActivity()).addOnKeyBackPressedListener(this);

        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);

        m_mergeAdapter = new MergeRecyclerAdapter();
        // The collection adapter is added first and the progress row second, so the footer always
        // takes the last position.
        m_mergeAdapter.addAdapter(m_adapter);
        m_mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);

        m_layout = new GridLayoutManagerEx(getActivity(), getSpanCount());
        // The lookup makes the footer row span the full width.
        m_layout.setSpanSizeLookup(m_spanSizeLookup);

        m_listView.setAdapter(m_mergeAdapter);
        m_listView.setLayoutManager(m_layout);
        m_listView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private boolean isVisibleLastItem() {
                // Before the first response there is no list, so paging cannot start.
                if (m_data == null || m_data.getCollections() == null) {
                    return false;
                }

                // Example: with 10 collections lastItemIndex is 9 and the footer sits at position
                // 10, so seeing either the last card or the footer counts as reaching the end.
                int lastItemIndex = m_data.getCollections().size() - 1;
                int lastVisibleItem = m_layout.findLastVisibleItemPosition();

                return lastVisibleItem >= lastItemIndex;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // While the first row is visible, scrolling never pages, so a list short enough to
                // show its first row does not load more by scrolling.
                if (m_layout.findFirstVisibleItemPosition() == 0) {
                    return;
                }

                super.onScrolled(recyclerView, dx, dy);

                boolean isVisibleLastItem = isVisibleLastItem();
                if (isVisibleLastItem && m_data.hasMore()) {
                    showProgress(true);
                    loadNextData();
                }
            }
        });

        // Padding is 11dp on every side. Inside MyInfoFragment the bottom padding instead equals
        // the bottom_navigation_height dimension.
        int padding = DisplayManager.getInstance().dpToPxInt(getContext(), 11);
        if(getParentFragment() instanceof MyInfoFragment) {
            int bottomPadding = (int) getResources().getDimension(R.dimen.bottom_navigation_height);
            m_listView.setPadding(padding, padding, padding, bottomPadding);
        }
        else {
            m_listView.setPadding(padding, padding, padding, padding);
        }

        // Hides the footer right away when the data already reports no more pages, for example
        // when the model kept data loaded earlier.
        if (!m_data.hasMore()) {
            showProgress(false);
        }

        restoreScrollPosition();
    }

    @Override
    public void onRefresh() {
        // Pending requests of m_data are cancelled before reloading. The likes are fetched
        // separately, and that request is not cancelled.
        showProgress(true);
        m_data.cancelRequests();

        loadData();
        loadLikes();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser) {
            // After a 500 ms delay the fragment may already be gone, so the runnable checks it
            // again. initCollectionGuide also checks visibility again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if(FragmentUtils.isInvalid(UserCollectionsFragment.this)) {
                        return;
                    }

                    initCollectionGuide();
                }
            }, 500);
        }
    }

    protected void onClickCollection(Collection collection) {
        // The marker ids inserted by addCreateCollectionView and addLikeCollectionView lead to the
        // create flow and to the likes screen; any other id opens that collection.
        if (collection.getId().equals("ID_ADD")) {
            addCollectionItem();
            return;
        }
        else if(collection.getId().equals("ID_LIKE")) {
            Fragment fragment = CollectionLikeItemsFragment.newInstance(m_user);
            AbsMainActivity.getTabStack(this).pushFragment(fragment);
            return;
        }

        Fragment fragment = CollectionItemsFragment.newInstance(collection, m_user);
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments m_user stays null.
        if (getArguments() != null) {
            m_user = getArguments().getParcelable(KEY_USER);
        }

        CollectionsModel model = CollectionsModel.getInstance();
        m_data = model.getOrCreateData(this, new BaseModel.DataCreator<CollectionsModelData>() {
            @Override
            public CollectionsModelData newInstance() {
                return new CollectionsModelData();
            }
        });

        // Runs every time the fragment is created, including when getOrCreateData returns data
        // that was created earlier.
        model.mergeCollections(m_data);
    }

    @Override
    public void onScrollTop() {
        if (m_listView != null) {
            // If the first card is already fully visible, the method refreshes and turns on the
            // spinner itself, because onRefresh is called directly here and not through a swipe
            // gesture. Otherwise it only scrolls to the top.
            if (m_layout.findFirstCompletelyVisibleItemPosition() == 0) {
                m_swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
            else {
                m_listView.scrollToPosition(0);
            }
        }
    }

    private void addCollectionItem() {
        // A logged-out user goes to the sign-in screen instead of the create dialog.
        if (UserManager.getInstance().isLoggedOut()) {
            Intent intent = AuthActivity.createSignInIntent(getActivity(), 35);
            getActivity().startActivity(intent);
            return;
        }

        AnalyticsManager analytics = AnalyticsManager.getInstance();
        analytics.sendProfileScreen(getContext(), "Add_Collection_Profile");

        // Clear collection guide if has
        if(m_CollectionGuide != null) {
            clearCollectionGuide();
            PreferencesManager.getInstance().setCollectionCreated(getContext(), true);
        }

        showCreateCollectionDialog();
    }

    private void addCreateCollectionView() {
        // The add entry only appears on the signed-in user's own profile.
        if (!UserManager.getInstance().isSameUser(m_user)) {
            return;
        }

        try {
            // Every response calls this method, so the check keeps the entry from being added
            // twice. A null list throws, and the catch ignores it.
            if(hasAddCollectionView()) {
                return;
            }

            Collection collection = new Collection();
            collection.setId("ID_ADD");
            collection.setTitle(getString(R.string.dialog_add_collection_title));
            m_data.getCollections().add(0, collection);
            m_adapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    private void addLikeCollectionView() {
        if (hasLikeCollectionView()) {
            return;
        }

        try {
            Collection collection = new Collection();
            collection.setId("ID_LIKE");
            collection.setTitle(getString(R.string.userinfo_tabs_likes));
            // The like entry goes after the add entry, giving [ADD, LIKE, ...] on the user's own
            // profile and [LIKE, ...] on other profiles.
            int index = hasAddCollectionView() ? 1 : 0;
            m_data.getCollections().add(index, collection);
            m_adapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    private void clearCollectionGuide() {
        if(m_CollectionGuide != null) {
            m_CollectionGuide.dismiss();
            m_CollectionGuide = null;
        }
    }

    private String getDataUrl() {
        // The user's own collections and likes come from the signed-in endpoints; other users'
        // come from endpoints keyed by username.
        if (UserManager.getInstance().isSameUser(m_user)) {
            return UrlFactory.collectionUrl();
        }
        return UrlFactory.userCollectionsUrl(m_user.getUsername());
    }

    private Collection getLikeCollection() {
        try {
            for (Collection collection : m_data.getCollections()) {
                if (collection.getId().equals("ID_LIKE")) {
                    return collection;
                }
            }
        } catch (Exception e) {

        }

        return null;
    }

    private int getSpanCount() {
        // Four columns on tablets and two on phones; the span lookup stretches the footer across
        // all of them.
        return DeviceUtils.isTablet(getActivity()) ? 4 : 2;
    }

    private boolean hasAddCollectionView() {
        try {
            for (Collection collection : m_data.getCollections()) {
                if (collection.getId().equals("ID_ADD")) {
                    return true;
                }
            }
        } catch (Exception e) {

        }

        return false;
    }

    private boolean hasLikeCollectionView() {
        try {
            for (Collection collection : m_data.getCollections()) {
                if (collection.getId().equals("ID_LIKE")) {
                    return true;
                }
            }
        } catch (Exception e) {

        }

        return false;
    }

    private void initCollectionGuide() {
        // The guide is shown only when the fragment is visible, the profile is the user's own, and
        // the user has not yet created a collection.
        if(!getUserVisibleHint()) {
            return;
        }

        if (!UserManager.getInstance().isSameUser(m_user)) {
            return;
        }

        if(PreferencesManager.getInstance().isCollectionCreated(getContext())) {
            return;
        }

        try {
            clearCollectionGuide();

            // The anchor is the first child view in the grid, and the target is the second tab's
            // custom view in the parent. If the parent is not a MyInfoFragment, or the tab or
            // child is missing, the exception is caught and no guide is shown.
            View anchor = m_listView.getChildAt(0);
            View target = ((MyInfoFragment) getParentFragment()).m_tabLayout.getTabAt(1).getCustomView();

            ViewGroup tipView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_tooltip_collection_profile, null);
            ToolTip toolTip = new ToolTip()
                    .setView(tipView);

            // The circular second overlay has a 43dp radius, converted to pixels for this device.
            int radius = DisplayManager.getInstance().dpToPxInt(getContext(), 43);

            Overlay overlay = new Overlay()
                    .setStyle(Overlay.Style.Rectangle);
            Overlay secondOverlay = new Overlay()
                    .setRadius(radius)
                    .setStyle(Overlay.Style.Circle);

            CollectionGuidePofileView guide = CollectionGuidePofileView.from(getActivity());
            guide.setToolTip(toolTip);
            guide.setOverlay(overlay);
            guide.setSecondaryOverlay(secondOverlay);
            guide.attach(anchor, target);

            m_CollectionGuide = guide;
        }
        catch(Exception e) {

        }
    }

    private boolean isEmpty() {
        // Returns true when the data, its list or the list's contents are missing.
        return !(m_data != null && m_data.getCollections() != null && !m_data.getCollections().isEmpty());
    }

    // Restores the previously saved list position once
    private void restoreScrollPosition() {
        // The page value holds the saved position, and -1 means there is none. It is reset right
        // after the post, so later view creations do not jump back.
        final int index = m_data.getPage();
        if (index != -1) {
            // Posting waits until the list has laid out. The null check covers a view destroyed
            // before the runnable runs.
            m_listView.post(new Runnable() {
                @Override
                public void run() {
                    if (m_listView != null) {
                        m_listView.scrollToPosition(index);
                    }
                }
            });

            m_data.setPage(-1);
        }
    }

    private void loadData() {
        m_scrollTopOnLoad = true;
        m_data.loadCollections(getDataUrl(), m_response, m_errorResponse);
    }

    private void loadLikes() {

        Response.Listener<Backgrounds> response = new Response.Listener<Backgrounds>() {
            @Override
            public void onResponse(Backgrounds likes) {

                try {
                    // The first liked background's image becomes the cover of the like entry.
                    // Empty or missing results leave the cover unchanged.
                    if (likes == null || likes.getBackgroundsList() == null || likes.getBackgroundsList().isEmpty()) {
                        return;
                    }

                    Background background = likes.getBackgroundsList().get(0);
                    updateLikeCollectionView(background);
                } catch (Exception e) {

                }
            }
        };
        // Errors are ignored, so the like entry keeps its previous cover.
        Response.ErrorListener errorResponse = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };

        if (UserManager.getInstance().isSameUser(m_user)) {
            Requests.requestByGet(UrlFactory.likedUrl(), Backgrounds.class, response, errorResponse);
        }
        else {
            Requests.requestByGet(UrlFactory.userLikedUrl(m_user.getUsername()), Backgrounds.class, response, errorResponse);
        }
    }

    private void loadNextData() {
        m_data.loadNextPage(m_response, m_errorResponse);
    }

    private void loadDataIfNeeded() {
        // Without a view the response listeners would have no views to update, so the collection
        // load waits until the next start that has a view.
        if (getView() != null && !m_data.hasData()) {
            loadData();
        }

        loadLikes();
    }

    private void showCreateCollectionDialog() {
        CollectionCreateDialogFragment.DialogCallback callback = new CollectionCreateDialogFragment.DialogCallback() {
            @Override
            public void onClickDone(final Fragment fragment) {

                if (FragmentUtils.isInvalid(UserCollectionsFragment.this)) {
                    return;
                }

                AnalyticsManager analytics = AnalyticsManager.getInstance();
                analytics.sendProfileScreen(getContext(), "Confirm_Collection_Profile");

                // After 300 ms the list is refreshed. A guide dialog then shows a message built
                // from the "KEY_TITLE" argument of the closed dialog; any failure is ignored.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            onRefresh();

                            Bundle bundle = fragment.getArguments();
                            String title = bundle.getString("KEY_TITLE");
                            String message = String.format(UserCollectionsFragment.this.getString(R.string.toast_create_collection_with_title), title);

                            CollectionGuideDialogFragment.DialogCallback callback = new CollectionGuideDialogFragment.DialogCallback() {
                                @Override
                                public void onClickLink(Fragment fragment) {
                                    AnalyticsManager analytics = AnalyticsManager.getInstance();
                                    analytics.sendProfileScreen(getContext(), "Recent_Collection_Profile");
                                }
                            };

                            CollectionGuideDialogFragment.showGuide(getActivity().getSupportFragmentManager(), message, 2, callback);
                        }
                        catch(Exception e) {

                        }
                    }
                }, 300);
            }

            @Override
            public void onClose(Fragment fragment) {

                if (FragmentUtils.isInvalid(UserCollectionsFragment.this)) {

                }
            }

            @Override
            public void onDismiss(Fragment fragment) {

                if (FragmentUtils.isInvalid(UserCollectionsFragment.this)) {

                }
            }
        };

        FragmentManager manager = getActivity().getSupportFragmentManager();
        CollectionCreateDialogFragment.showOnce(manager, null, null, null, callback);
    }

    private void showProgress(boolean show) {

        try {
            // The footer view is found through the merge adapter. If it is missing, the exception
            // is caught and nothing changes.
            View progress = m_mergeAdapter.findViewById(R.id.progress);
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
        } catch (Exception e) {

        }
    }

    private void updateEmptyView() {
        m_emptyView.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void updateLikeCollectionView(Background background) {
        try {
            Collection likeCollection = getLikeCollection();
            if (likeCollection != null) {
                likeCollection.setImageUrl(background.getImage().getUrl());
                m_adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    private CollectionAdapter m_adapter = new CollectionAdapter() {

        @Override
        protected Collection getItem(int position) {

            // Both methods read m_data's list directly, so entries inserted by the add and like
            // methods appear as soon as the adapter is notified.
            if (m_data == null || !m_data.hasData()) return null;
            return m_data.getCollections().get(position);
        }

        @Override
        public int getItemCount() {

            if (m_data == null || !m_data.hasData()) return 0;
            return m_data.getCollections().size();
        }

        @Override
        public int getItemViewType(int position) {

            Collection collection = getItem(position);
            // Layout resource ids serve as view types. Only the add entry uses its own layout; the
            // like entry and real collections share the large cover layout.
            if(collection.getId().equals("ID_ADD")) {
                return R.layout.item_collection_add;
            }

            return R.layout.item_collection_cover_large;
        }

        @Override
        protected void onClickCollection(View v, Collection item) {

            UserCollectionsFragment.this.onClickCollection(item);
        }
    };

    private Response.Listener<Collections> m_response = new Response.Listener<Collections>() {

        @Override
        public void onResponse(Collections response) {

            // A response that arrives after the fragment is no longer valid is dropped.
            if (FragmentUtils.isInvalid(UserCollectionsFragment.this)) {
                return;
            }

            if (m_swipeRefreshLayout.isRefreshing()) {
                m_swipeRefreshLayout.setRefreshing(false);
            }

            // The marker entries are inserted on every response, and the has-checks keep each one
            // single.
            addCreateCollectionView();
            addLikeCollectionView();
            showProgress(false);

            if (m_data.getCollections().size() != 0) {
                updateEmptyView();

                // Only the first response after loadData scrolls to the top, and the flag is
                // cleared here.
                if (m_scrollTopOnLoad) {
                    m_scrollTopOnLoad = false;
                    m_listView.scrollToPosition(0);
                }
                // The merge adapter is notified so that the footer position is rebuilt together
                // with the cards.
                m_mergeAdapter.notifyDataSetChanged();
            }
            else {
                updateEmptyView();
            }
        }
    };

    private Response.ErrorListener m_errorResponse = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (FragmentUtils.isInvalid(UserCollectionsFragment.this)) {
                return;
            }

            if (m_swipeRefreshLayout.isRefreshing()) {
                m_swipeRefreshLayout.setRefreshing(false);
            }

            showProgress(false);
            updateEmptyView();
            // Every failed page load shows a short generic error toast.
            ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
        }
    };

    private GridLayoutManager.SpanSizeLookup m_spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {

        @Override
        public int getSpanSize(int position) {

            // Rows from the static footer span the full width. For example, with 2 spans the
            // footer takes 2 columns and each card takes 1.
            int viewType = m_mergeAdapter.getItemViewType(position);
            if (StaticViewAdapter.isViewType(viewType)) {
                return m_layout.getSpanCount();
            }
            return 1;
        }
    };
}
