/*
 * Lets the user pick up to ten followers and send them a toss carrying the background and message
 * passed in the fragment arguments. The follower list comes from FollowManager's cache through
 * m_data, sorted by name and paged by the scroll adapter. Typed queries are debounced and sent as
 * a separate server search, and its result replaces the list held in m_data. Selected users live
 * in m_selectedUsers, are mirrored as removable chips in m_userLayout, and are saved across
 * recreation. View work starts in onViewCreated after the view binding runs, and onDestroyView
 * cancels requests and subscriptions, so async callbacks check FragmentUtils.isInvalid before
 * touching views.
 */
package com.obnovo.hdwallpaper.toss;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.collection.ArrayListSet;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.gcm.BusGcm;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.model.FollowersModel;
import com.obnovo.hdwallpaper.model.FollowersModelData;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Follows;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeFollow;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.PageScrollAdapter;
import com.obnovo.hdwallpaper.system.RxBus;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;
import com.simplecityapps.recyclerview_fastscroll.interfaces.OnFastScrollStateChangeListener;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Registered as a FollowManager listener in onViewCreated and removed in onDestroyView; onSuccess
 * and onFail arrive from the manager after requestFollowList. It is also the swipe-refresh target
 * and the fast-scroll state listener of m_listView.
 */
public class TossFollowersFragment extends BaseActionBarFragment implements
        SwipeRefreshLayout.OnRefreshListener, FollowManager.FollowListListener, OnFastScrollStateChangeListener {

    /**
     * Milliseconds the query text must stay unchanged before a search runs, so fast typing sends
     * only the final text.
     */
    private static final long INPUT_DEBOUNCE_TIME = 700;

    /**
     * Argument and saved-state keys; KEY_SELECTED_FOLLOWS holds m_selectedUsers in
     * onSaveInstanceState and is read back in onCreate.
     */
    private static final String KEY_BACKGROUND     = "KEY_BACKGROUND";
    private static final String KEY_MESSAGE        = "KEY_MESSAGE";
    private static final String KEY_SELECTED_FOLLOWS        = "KEY_SELECTED_FOLLOWS";

    /**
     * Package-private so TossFollowersFragment_ViewBinding can assign these views; they are null
     * between onDestroyView and the next onViewCreated.
     */
    SwipeRefreshLayout m_swipeRefreshLayout;

    ViewGroup m_emptyList;
    TextView m_emptyText;
    AppCompatEditText m_queryText;
    ImageButton m_closeBtn;

    FastScrollRecyclerView m_listView;
    LinearLayout m_userLayout;
    ImageButton m_searchBtn;
    ProgressWheel m_searchProgress;

    private Unbinder m_unbinder;

    /**
     * Combines m_adapter's follower rows with a trailing progress row inflated from item_progress;
     * change notifications go through this adapter.
     */
    private MergeRecyclerAdapter m_mergeAdapter;

    /**
     * List state held by FollowersModel for this fragment; it holds either the cached followers or
     * the latest search result.
     */
    private FollowersModelData m_data;

    /**
     * One-column grid whose last visible position the page-scroll adapter reads.
     */
    private GridLayoutManager m_layout;

    private String m_message;
    private Background m_background;

    /**
     * Checked both when a row is tapped and again in sendToss.
     */
    private static final int MAX_SELECT_COUNT = 10;

    /**
     * The debounced query-text stream, the RxBus follow-event stream and the in-flight search;
     * each is cancelled in onDestroyView.
     */
    private Subscription m_querySubscription;
    private Subscription m_subscription;
    private Request m_request;

    /**
     * Volley does not deliver responses for cancelled requests, and requestSearchQuery cancels the
     * previous search, so only the latest search reaches this listener. It replaces the followers
     * in m_data, so sorting and paging then act on the search result.
     */
    private Response.Listener<Follows> m_SearchListener   = new Response.Listener<Follows>() {
        @Override
        public void onResponse(final Follows follows) {
            if (FragmentUtils.isInvalid(TossFollowersFragment.this)) {
                return;
            }

            final List<SimpleUser> userList = follows.getFollowsList();
            m_data.setFollowers(userList);

            // Jumps to the top because the old position may lie beyond the end of the new, shorter
            // list.
            m_listView.scrollToPosition(0);
            m_mergeAdapter.notifyDataSetChanged();
            showSearchProgress(false);

            // An empty result shows the empty view with the "no result" text. A non-empty result
            // shows the list.
            showEmpty(true);
        }
    };
    /**
     * Only hides the search spinner and shows the error text; the list keeps what it showed
     * before.
     */
    private Response.ErrorListener m_SearchErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(final VolleyError e) {
            if (FragmentUtils.isInvalid(TossFollowersFragment.this)) {
                return;
            }

            showSearchProgress(false);
            ToastUtils.makeError(getActivity(), Toast.LENGTH_SHORT, e.toString()).show();
        }
    };

    /**
     * Row adapter that reads straight from m_data; selection is looked up in m_selectedUsers
     * through contains, so it relies on SimpleUser equality.
     */
    private TossFollowersAdapter m_adapter = new TossFollowersAdapter() {

        @Override
        protected boolean isSelected(final SimpleUser user) {
            return m_selectedUsers.contains(user);
        }

        @Override
        protected SimpleUser getItem(final int position) {
            return m_data.getFollowers().get(position);
        }

        @Override
        public int getItemCount() {
            // Returns 0 when m_data or its list is null, so getItem is never asked to read a
            // missing list.
            return isEmpty() ? 0 : m_data.getFollowers().size();
        }

        @Override
        protected void onClickUser(final View view, final SimpleUser followsUser) {
            // Tapping a selected row deselects it. Tapping an unselected row selects it unless ten
            // users are already chosen; in that case only a warning shows.
            if (m_selectedUsers.contains(followsUser)) {
                // remove user
                removeUser(followsUser);
            } else {
                if (m_selectedUsers.size() >= MAX_SELECT_COUNT) {
                    String message = getString(R.string.toss_follow_select_limit_over, MAX_SELECT_COUNT);
                    ToastUtils.makeWarning(getContext(), Toast.LENGTH_SHORT, message).show();
                } else {
                    // add user
                    addUser(followsUser);
                }
            }
            // Redraws the rows so the selection mark follows the change.
            notifyDataSetChanged();
        }
    };

    private boolean m_isValidScrollState = true;

    /**
     * Supplies the paging helper with the last visible position, whether m_data has more pages,
     * whether a request is pending, and loadDataNext as the next-page loader.
     */
    final PageScrollAdapter m_pageScrollAdapter = new PageScrollAdapter() {

        @Override
        protected int findLastVisibleItemPosition() {
            return m_layout.findLastVisibleItemPosition();
        }

        @Override
        protected boolean hasNext() {
            return m_data.hasMore();
        }

        @Override
        protected boolean isLoading() {
            return m_data.isRequestPending();
        }

        @Override
        protected void onLoadNext() {
            loadDataNext();
        }

        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                m_isValidScrollState = true;
            }
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Selected followers in the order they were picked; protected so subclasses can read it. In
     * onCreate it is replaced by the saved list when state is restored.
     */
    protected ArrayList<SimpleUser> m_selectedUsers = new ArrayList<>();
    /**
     * Last query passed to onRequestSearch, stored even when it is too short to send.
     */
    private String m_query = "";

    /**
     * Fragment recreation needs this public no-argument constructor; newInstance is the way to
     * build one with arguments.
     */
    @Deprecated
    public TossFollowersFragment() {}

    /**
     * Packs the message and background into arguments so they survive recreation, and calls
     * BaseModel.attachNewKey ahead of the getOrCreateData call in onCreate.
     */
    public static Fragment newInstance(Background background, String message) {
        final Fragment fragment = new TossFollowersFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_MESSAGE, message);
        arguments.putParcelable(KEY_BACKGROUND, background);
        fragment.setArguments(arguments);
        BaseModel.attachNewKey(fragment);
        return fragment;
    }

    private void addUser(final SimpleUser user) {
        addUser(user, false);
    }

    /**
     * Inflates a chip for the user and fades it in over 300 ms after a 200 ms delay. It inserts
     * the chip at index 0, so the newest pick appears first. With restoring true the user is
     * already in m_selectedUsers and is not added again, which keeps the list free of duplicates
     * after recreation.
     */
    private void addUser(final SimpleUser user, boolean restoring) {
        final RelativeLayout item = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.item_toss_selected_user, null);
        final ImageView profile = item.findViewById(R.id.profile_image);
        final TextView name = item.findViewById(R.id.user_name);

        Glide.with(getContext()).load(user.getAvatarUrl()).into(profile);
        name.setText(user.getName());

        // The tag is how removeUser matches this chip back to its user.
        item.setTag(user);
        item.setClickable(true);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the user from the tag, not the captured parameter. removeUser drops the
                // chip and the list entry, and the adapter then redraws to clear that row's
                // selection mark.
                final SimpleUser user = (SimpleUser) v.getTag();
                removeUser(user);
                m_selectedUsers.remove(user);
                m_mergeAdapter.notifyDataSetChanged();
            }
        });
        item.setAlpha(0);
        item.animate().alpha(1).setDuration(300).setStartDelay(200).start();
        m_userLayout.addView(item, 0);
        if (!restoring) {
            m_selectedUsers.add(user);
        }
    }

    /**
     * A Hangul query passes at the Hangul minimum. Any other query, or a Hangul one below that
     * minimum, is tested against the general minimum. With both at 3, "ab" fails and "abc" passes.
     */
    private boolean checkQueryLength(@NonNull final String query) {
        final int length = query.length();
        if (isHangul(query)) {
            if (length >= getMinimumHangulQueryLength()) {
                return true;
            }
        }
        return length >= getMinimumQueryLength();
    }

    private void clearUser() {
        m_userLayout.removeAllViews();
        m_selectedUsers.clear();
    }

    @Override
    public void onFastScrollStart() {}

    @Override
    public void onFastScrollStop() {
        // Runs the paging check once a fast-scroll drag ends, so the position reached by dragging
        // the thumb is also considered for loading.
        m_pageScrollAdapter.check(m_listView);
    }

    @Override
    protected void onInitActionBar() {
        // The bar is transparent when it overlays content and opaque otherwise; setElevation
        // exists only from API 21, hence the version check.
        setActionBarAlpha(isOverlayActionBar() ? 0x00 : 0xff);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getToolbar().setElevation(0);
        }
    }

    /**
     * @return minimum query string length for a query containing Hangul
     */
    protected long getMinimumHangulQueryLength() {
        return 3;
    }

    /**
     * @return minimum query string length
     */
    protected long getMinimumQueryLength() {
        return 3;
    }

    /**
     * Loads the cached followers, then rebuilds chips for users restored in onCreate; restoring
     * true keeps them from being added to m_selectedUsers a second time.
     */
    private void initData() {
        loadData(false);
        if (m_selectedUsers != null && m_selectedUsers.size() > 0) {
            for (SimpleUser m_selectedUser : m_selectedUsers) {
                addUser(m_selectedUser, true);
            }
        }
    }

    /**
     * Treats a missing model, a null list and an empty list alike.
     */
    private boolean isEmpty() {
        return m_data == null || m_data.getFollowers() == null || m_data.getFollowers().isEmpty();
    }

    /**
     * True when any character falls in the Hangul jamo or syllable ranges, e.g. a query mixing
     * Latin letters with one Hangul syllable.
     */
    private boolean isHangul(final String query) {
        return query.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            m_selectedUsers = savedInstanceState.getParcelableArrayList(KEY_SELECTED_FOLLOWS);
        }

        if (getArguments() != null) {
            m_message = getArguments().getString(KEY_MESSAGE);
            m_background = getArguments().getParcelable(KEY_BACKGROUND);
        }

        // Fetches this fragment's FollowersModelData from FollowersModel; the creator builds an
        // empty FollowersModelData when one is needed.
        m_data = FollowersModel.getInstance().getOrCreateData(
                this, new BaseModel.DataCreator<FollowersModelData>() {
                    @Override
                    public FollowersModelData newInstance() {
                        return new FollowersModelData();
                    }
                });
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        getActivity().setTitle(getString(R.string.share_title));
        // Clears menu items contributed elsewhere so only this fragment's send action shows, then
        // reapplies the action bar style.
        menu.clear();
        inflater.inflate(R.menu.fragment_toss_follows, menu);

        onInitActionBar();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_toss_followers, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels m_data's work only when the fragment itself goes away; onDestroyView leaves
        // m_data alone, so a recreated view can reuse it.
        if (m_data != null) {
            m_data.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view. Callbacks that are still pending rely on their isInvalid
        // checks rather than touching views.
        m_unbinder.unbind();
        // Cancels the search so its listener never runs against unbound views.
        if (m_request != null) {
            m_request.cancel();
        }
        if (m_subscription != null) {
            m_subscription.unsubscribe();
        }
        if (m_querySubscription != null) {
            m_querySubscription.unsubscribe();
        }
        // Pairs with addListener in onViewCreated so the manager stops calling into a fragment
        // that has no views.
        FollowManager.getInstance().removeListener(this);
    }

    @Override
    public void onFail(final Exception e) {
        if (FragmentUtils.isInvalid(this)) {
            return;
        }

        // The follower list failed to load: the refresh spinner stops, the empty view updates, and
        // a generic error toast shows.
        loadFail();
        ToastUtils.makeError(getActivity(), Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_send_toss:
                sendToss();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called by the view binding's TextWatcher on every change, before the debounce. An empty
     * query hides the clear button and returns to the full follower list at once, without waiting
     * for the debounce.
     */
    public void onQueryTextChanged(final CharSequence s) {
        if (s.length() > 0) {
            m_closeBtn.setVisibility(View.VISIBLE);
        } else {
            m_closeBtn.setVisibility(View.INVISIBLE);
            onClickClearQuery();
        }
    }

    @Override
    public void onRefresh() {
        // Drops pending requests, then loadData(true) empties m_data and asks FollowManager for a
        // fresh list, which onSuccess shows. Clearing the query afterwards fires
        // onQueryTextChanged; if the text was not empty, that runs onClickClearQuery and
        // loadData(false).
        m_data.cancelRequests();
        loadData(true);
        m_queryText.setText("");
    }

    @Override
    public void onRelease() {
        // Counterpart to getOrCreateData in onCreate.
        FollowersModel.getInstance().removeFragmentData(this);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(KEY_SELECTED_FOLLOWS, m_selectedUsers);
    }

    @Override
    public void onSuccess() {
        if (FragmentUtils.isInvalid(this)) {
            return;
        }

        // FollowManager has loaded the follower list: it is copied into m_data, replacing any
        // search result, and shown.
        final Follows follows = FollowManager.getInstance().getFollows(FollowManager.Type.FOLLOWER);
        m_data.setFollowers(follows.getFollowsList());
        loadSuccess();
    }

    private void registerQueryTextChanges() {
        final Action1<CharSequence> onNext = new Action1<CharSequence>() {
            @Override
            public void call(final CharSequence charSequence) {
                onRequestSearch(charSequence.toString().toLowerCase());
            }
        };
        // RxTextView emits the current text on subscribe and on every edit. Debounce waits for 700
        // ms of quiet on the io scheduler. The lower-cased text is then delivered on the main
        // thread, because onRequestSearch touches views. The initial empty text fails the length
        // check, so no search runs on subscribe.
        m_querySubscription = RxTextView.textChanges(m_queryText)
                .debounce(INPUT_DEBOUNCE_TIME, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Removes the first chip whose tag equals the user, and only then the list entry; a user with
     * no chip stays in m_selectedUsers.
     */
    private void removeUser(final SimpleUser user) {
        int count = m_userLayout.getChildCount();
        for (int i = 0; i < count; ++i) {
            final View itemView = m_userLayout.getChildAt(i);
            if (user.equals(itemView.getTag())) {
                m_userLayout.removeViewAt(i);
                m_selectedUsers.remove(user);
                break;
            }
        }
    }

    /**
     * Does nothing until FollowManager has loaded. With refresh, m_data is emptied, so the list is
     * requested again. Otherwise the cached follower list is shown straight away, and only an
     * empty cache calls requestFollowList, whose result arrives in onSuccess or onFail.
     */
    private void loadData(final boolean refresh) {
        final FollowManager manager = FollowManager.getInstance();
        if (!manager.isLoaded()) {
            return;
        }

        final List<SimpleUser> followsUsers = refresh
                                              ? null : manager.getFollows(FollowManager.Type.FOLLOWER).getFollowsList();
        m_data.setFollowers(followsUsers);

        if (isEmpty()) {
            manager.requestFollowList(3);
            m_mergeAdapter.notifyDataSetChanged();
        } else {
            loadSuccess();
        }
    }

    /**
     * Sends the request through loadNextPage. The success callback does not read its Follows
     * argument: it sorts and shows whatever m_data holds.
     */
    private void loadDataNext() {
        if (isEmpty()) {
            return;
        }

        final Response.Listener<Follows> onSuccess = new Response.Listener<Follows>() {
            @Override
            public void onResponse(final Follows follows) {
                if (FragmentUtils.isInvalid(TossFollowersFragment.this)) {
                    return;
                }

                sortUser();
                m_mergeAdapter.notifyDataSetChanged();
                showOrHideNextProgress();
            }
        };

        final Response.ErrorListener onFail = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                if (FragmentUtils.isInvalid(TossFollowersFragment.this)) {
                    return;
                }

                // Routes the error through VolleyErrorHandler, which reports it with a toast; the
                // list and footer stay as they were.
                VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
                handler.setErrorListener(
                        new VolleyErrorHandler.ToastErrorListener(getActivity()));
                handler.dispatchError(volleyError);
            }
        };
        m_data.loadNextPage(onSuccess, onFail);
    }

    private void loadFail() {
        showEmpty(false);
        m_swipeRefreshLayout.setRefreshing(false);
    }

    private void loadSuccess() {
        // Sorting comes first so the notified adapter draws the sorted order; showEmpty(false)
        // picks the followers-empty text if the list has no users.
        sortUser();
        m_swipeRefreshLayout.setRefreshing(false);
        m_mergeAdapter.notifyDataSetChanged();
        showOrHideNextProgress();
        showEmpty(false);
    }

    /**
     * Cancels any search and returns to the cached follower list. setText runs only when text
     * remains. It fires onQueryTextChanged with an empty string, which calls back here once more
     * and stops there because the length is then 0.
     */
    protected void onClickClearQuery() {
        if (m_request != null) {
            m_request.cancel();
        }
        showSearchProgress(false);
        loadData(false);
        m_listView.scrollToPosition(0);
        if (m_queryText.length() > 0) {
            m_queryText.setText("");
        }
    }

    private void onRequestSearch(String query) {
        // Ignores queries while the fragment is not visible to the user; a query that is too short
        // leaves the current list unchanged.
        if (!getUserVisibleHint()) {
            return;
        }

        m_query = query;
        if (checkQueryLength(query)) {
            requestSearchQuery(query);
            showSearchProgress(true);
        }
    }

    private void requestSearchQuery(String query) {
        // Keeps at most one search in flight: the previous one is cancelled before the new request
        // is stored.
        if (m_request != null) {
            m_request.cancel();
        }
        m_request = Requests.requestByGetAuth(UrlFactory.followerSearchUserUrl(query),
                Follows.class, m_SearchListener, m_SearchErrorListener);
    }

    private void showEmpty(final boolean isEmptySearch) {
        // Hides the list container in favour of the empty view when m_data has no followers, and
        // isEmptySearch picks the text. Example: a search returning zero users calls
        // showEmpty(true) and shows search_no_result.
        if (isEmpty()) {
            m_emptyList.setVisibility(View.VISIBLE);
            m_swipeRefreshLayout.setVisibility(View.GONE);
            m_emptyText.setText(isEmptySearch
                    ? R.string.search_no_result : R.string.followers_empty);
        } else {
            m_emptyList.setVisibility(View.GONE);
            m_swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showOrHideNextProgress() {
        // The footer spinner row stays visible while m_data reports more pages.
        if (m_data.hasMore()) {
            m_mergeAdapter.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        } else {
            m_mergeAdapter.findViewById(R.id.progress).setVisibility(View.GONE);
        }
    }

    protected void showSearchProgress(final boolean show) {
        // The spinner takes the search button's place; INVISIBLE keeps the layout space, so the
        // bar does not shift.
        m_searchBtn.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        m_searchProgress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void sortUser() {
        if (isEmpty()) {
            return;
        }

        // Sorts m_data's follower list in place, ignoring case, so "alice" comes before "Bob".
        Collections.sort(m_data.getFollowers(), new Comparator<SimpleUser>() {
            @Override
            public int compare(SimpleUser lhs, SimpleUser rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because ButterKnife.bind assigns every view field used below.
        m_unbinder = ButterKnife.bind(this, view);
        setHasOptionsMenu(true);

        FollowManager.getInstance().addListener(this);

        // binding widget event handlers
        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);

        m_layout = new GridLayoutManager(getActivity(), 1);
        m_mergeAdapter = new MergeRecyclerAdapter();
        // The follower adapter is added before the progress view, so the spinner row sits after
        // all followers.
        m_mergeAdapter.addAdapter(m_adapter);

        m_mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);
        m_listView.setAdapter(m_mergeAdapter);
        m_listView.setLayoutManager(m_layout);
        m_listView.addOnScrollListener(m_pageScrollAdapter);
        m_listView.setStateChangeListener(this);

        m_emptyText.setText(R.string.followers_empty);
        m_queryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId,
                    final KeyEvent event) {
                // On the IME search key, the text is reset to itself with the cursor at the end.
                // That setText fires another text change and restarts the debounce. Returning true
                // marks the action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (m_queryText != null && m_queryText.getText() != null) {
                        final String query = m_queryText.getText().toString();
                        m_queryText.setText(query);
                        m_queryText.setSelection(query.length());
                    }
                    return true;
                }

                return false;
            }
        });
        // Existing data means the view is being recreated over retained m_data, so only the chips
        // need rebuilding; otherwise initData loads the list and rebuilds them.
        if (!m_data.hasData()) {
            initData();
        } else if (m_selectedUsers != null) {
            for (SimpleUser selectedUser : m_selectedUsers) {
                addUser(selectedUser, true);
            }
        }
        registerQueryTextChanges();

        m_subscription = RxBus.getInstance().subscribeOnMainThread(
                BusGcm.class, new Action1<BusGcm>() {
                    @Override
                    public void call(final BusGcm event) {
                        // Follow-type push events refresh the list with the spinner shown; other
                        // event types are ignored.
                        if (event.getActivityType() instanceof UserActivityTypeFollow) {
                            m_swipeRefreshLayout.setRefreshing(true);
                            onRefresh();
                        }
                    }
                });
    }

    /**
     * Guarded against double taps. It builds the recipient set from usernames, logs the send, and
     * hands the background UUID, the message and the recipients to TossSendAction with type "T".
     */
    public void sendToss() {
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.DEFAULT_TAP_KEY)) {
            return;
        }

        if (m_selectedUsers.size() <= 0) {
            ToastUtils.makeInfo(getActivity(), Toast.LENGTH_SHORT, R.string.share_selected_follow_empty).show();
            return;
        }
        // Re-checks the selection cap right before sending.
        if (m_selectedUsers.size() > MAX_SELECT_COUNT) {
            String message = getString(R.string.toss_follow_select_limit_over, MAX_SELECT_COUNT);
            ToastUtils.makeWarning(getContext(), Toast.LENGTH_SHORT, message).show();
        } else {
            final String backgroundUuid = m_background.getUuid();
            final String message = m_message;
            final ArrayListSet<String> userList = new ArrayListSet<>();

            for (SimpleUser user : m_selectedUsers) {
                userList.add(user.getUsername());
            }

            AnalyticsManager.getInstance().sendToss(getContext(), "SEND_COMPLETED");
            new TossSendAction().send(this, "T", backgroundUuid, message, userList);
            userList.clear();
        }
    }

}
