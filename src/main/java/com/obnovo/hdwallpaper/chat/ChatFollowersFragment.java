/*
 * Lets the user pick one follower to start a chat with, from a name-sorted list that FollowManager
 * supplies and that a server search can narrow. Follower data lives in a FollowersModelData that
 * FollowersModel holds for this fragment. The merge adapter shows that data with a progress
 * footer, and the scroll listener pulls further pages. Query text flows through a 700 ms debounced
 * RxTextView stream into a search request whose response replaces the shown list, while clearing
 * the query puts back the cached follower list. Picked users are kept in selectedUsers, mirrored
 * by removable chip views in m_userLayout and saved across recreation; the send menu action hands
 * the first one to ChatActivity.
 */
package com.obnovo.hdwallpaper.chat;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.gcm.BusGcm;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.model.FollowersModel;
import com.obnovo.hdwallpaper.model.FollowersModelData;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.Follows;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeFollow;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.PageScrollAdapter;
import com.obnovo.hdwallpaper.system.RxBus;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;
import com.obnovo.hdwallpaper.toss.TossFollowersAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChatFollowersFragment extends BaseActionBarFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        FollowManager.FollowListListener {

    /**
     * Both minimums are 3 characters and are protected so a subclass can change them;
     * checkQueryLength compares the query length against them.
     */
    protected long getMinimumQueryLength() {
        return 3L;
    }

    protected long getMinimumHangulQueryLength() {
        return 3L;
    }

    /**
     * Kept public and empty because the framework recreates fragments through a no-argument
     * constructor; callers use newInstance so the model key gets attached.
     */
    @Deprecated
    public ChatFollowersFragment() {
        // deprecated empty constructor
    }

    /**
     * Attaches a new BaseModel key to the fragment before returning it; the fragment itself is
     * later passed to FollowersModel to get and release its data.
     */
    public static Fragment newInstance() {
        ChatFollowersFragment fragment = new ChatFollowersFragment();
        BaseModel.attachNewKey(fragment);

        return fragment;
    }

    /**
     * Handles a finished search: the results replace the held followers, so the list shows only
     * matches until onClickClearQuery reloads the full list from FollowManager.
     */
    private Response.Listener<Follows> searchListener
            = new Response.Listener<Follows>() {
        @Override
        public void onResponse(Follows response) {
            // Responses can arrive after the views are unbound, so they are dropped once the
            // fragment is no longer usable.
            if (FragmentUtils.isInvalid(ChatFollowersFragment.this)) {
                return;
            }

            List<SimpleUser> follows = response.getFollowsList();
            followersData.setFollowers(follows);

            // Scrolls to the top so the new results start at the first row.
            m_listView.scrollToPosition(0);
            mergeAdapter.notifyDataSetChanged();

            showSearchProgress(false);

            // An empty result switches to the "no result" wording. A non-empty result shows the
            // list again.
            showEmpty(true);
        }
    };

    /**
     * A failed search hides the spinner and shows the Volley error text as a toast, leaving the
     * current list as it was.
     */
    private Response.ErrorListener searchErrorListener
            = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (FragmentUtils.isInvalid(ChatFollowersFragment.this)) {
                return;
            }

            showSearchProgress(false);

            ToastUtils.makeError(getActivity(),
                    Toast.LENGTH_SHORT, error.toString()).show();
        }
    };

    /**
     * Follower list plus paging and pending-request state, read by the row adapter, the scroll
     * listener and every load method.
     */
    private FollowersModelData followersData;

    /**
     * Row adapter over followersData; it reports 0 items while isEmpty() holds, which also covers
     * a missing data object or a null list.
     */
    private TossFollowersAdapter followersAdapter
            = new TossFollowersAdapter() {

        @Override
        protected boolean isSelected(SimpleUser follow) {
            // A user is selected while in the chat's selection, so rows reflect the current
            // selection.
            return selectedUsers.contains(follow);
        }

        @Override
        protected SimpleUser getItem(int position) {
            return followersData.getFollowers().get(position);
        }

        @Override
        public int getItemCount() {
            if (isEmpty()) {
                return 0;
            }
            return followersData.getFollowers().size();
        }

        // Users who cannot receive messages are refused with a toast and nothing changes. A
        // selected user is unselected, and any other user is added only when nothing is selected
        // yet, so a tap never selects a second user. Example: with A selected, tapping B shows the
        // limit toast and A stays selected.
        @Override
        protected void onClickUser(View v, SimpleUser follow) {
            if (!follow.getMsgreceivable()) {
                ToastUtils.makeInfo(getActivity(),
                        Toast.LENGTH_SHORT,
                        getString(R.string.chat_message_not_supported)).show();
                return;
            }

            if (selectedUsers.contains(follow)) {
                removeUser(follow);
            } else {
                if (selectedUsers.size() >= 1) {
                    String tossUserHasExceededLimit
                            = getString(R.string.chat_follow_select_limit_over);
                    ToastUtils.makeInfo(getContext(),
                            Toast.LENGTH_SHORT, tossUserHasExceededLimit).show();
                } else {
                    addUser(follow);
                }
            }

            // Rebinds all rows so isSelected reflects the new selection; this also runs after the
            // limit toast.
            notifyDataSetChanged();
        }
    };

    /**
     * Subscription to the debounced query stream, ended in onDestroyView.
     */
    private Subscription queryTextSubscription;

    private Subscription busSubscription;

    /**
     * Supplies PageScrollAdapter with the last visible row from the grid manager, whether more
     * pages exist and whether a request is pending; onLoadNext fetches the next page.
     */
    final PageScrollAdapter scrollListener = new PageScrollAdapter() {
        @Override
        protected int findLastVisibleItemPosition() {
            return gridLayoutManager.findLastVisibleItemPosition();
        }

        @Override
        protected boolean hasNext() {
            return followersData.hasMore();
        }

        @Override
        protected boolean isLoading() {
            return followersData.isRequestPending();
        }

        @Override
        protected void onLoadNext() {
            loadDataNext();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrollIdle = true;
            }

            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * View fields from here on are assigned by ChatFollowersFragment_ViewBinding when bind runs in
     * onViewCreated, and are set back to null by unbind in onDestroyView.
     */
    SwipeRefreshLayout m_swipeRefreshLayout;

    ViewGroup m_emptyList;

    TextView m_emptyText;

    AppCompatEditText m_queryText;

    ImageButton m_closeBtn;

    RecyclerView m_listView;

    LinearLayout m_userLayout;

    ImageButton m_searchBtn;

    ProgressWheel m_searchProgress;

    /**
     * Users picked for the chat, in the order they were added, compared with SimpleUser.equals;
     * saved in onSaveInstanceState under KEY_SELECTED_FOLLOWS.
     */
    protected ArrayList<SimpleUser> selectedUsers = new ArrayList<>();

    private MergeRecyclerAdapter mergeAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Latest search request, kept so that a newer search, a cleared query or onDestroyView can
     * cancel it.
     */
    private Request searchRequest;

    private boolean scrollIdle = true;
    private String searchQuery = "";

    private Unbinder unbinder;

    /**
     * Restores the selection before the views exist, so onViewCreated can rebuild its chips. It
     * then gets this fragment's follower data from FollowersModel, passing a creator that builds
     * an empty FollowersModelData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            selectedUsers = savedInstanceState.getParcelableArrayList("KEY_SELECTED_FOLLOWS");
        }

        followersData = FollowersModel.getInstance().getOrCreateData(this,
                new BaseModel.DataCreator<FollowersModelData>() {
                    @Override
                    public FollowersModelData newInstance() {
                        return new FollowersModelData();
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("KEY_SELECTED_FOLLOWS", selectedUsers);
    }

    /**
     * Clears items that other fragments added, inflates the chat menu and then reapplies the
     * action bar look.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().setTitle(getString(R.string.action_new_chat));
        menu.clear();
        inflater.inflate(R.menu.fragment_chat_follows, menu);

        onInitActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The send item logs an analytics visit and then starts the chat with the selected user.
        if (item.getItemId() == R.id.action_send_toss) {
            AnalyticsManager.getInstance().sendMessageVisit(getContext(), "CHATROOM");

            startChat();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_followers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come first, because every step below uses the bound view fields.
        unbinder = ButterKnife.bind(this, view);

        setHasOptionsMenu(true);

        // Registers for FollowManager's onSuccess and onFail callbacks; removed again in
        // onDestroyView.
        FollowManager.getInstance().addListener(this);

        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);

        // A one-column grid; the scroll listener reads its last visible position.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);

        // Follower rows come first, followed by one footer inflated from item_progress that
        // showOrHideNextProgress shows or hides.
        mergeAdapter = new MergeRecyclerAdapter();
        mergeAdapter.addAdapter(followersAdapter);
        mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);

        m_listView.setAdapter(mergeAdapter);
        m_listView.setLayoutManager(gridLayoutManager);
        m_listView.addOnScrollListener(scrollListener);

        m_emptyText.setText(R.string.followers_empty);

        m_queryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Setting the same text again fires the text-change listeners, so the debounced
                // stream sees the query once more; the cursor then goes back to the end. Returning
                // true consumes the search key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (m_queryText != null && m_queryText.getText() != null) {
                        String text = m_queryText.getText().toString();

                        m_queryText.setText(text);
                        m_queryText.setSelection(text.length());
                    }
                    return true;
                }
                return false;
            }
        });

        // Only loads when the model holds no followers yet, so a recreated view reuses the list
        // already fetched and only rebuilds the selected-user views.
        if (!followersData.hasData()) {
            initData();
        } else if (selectedUsers != null) {
            for (SimpleUser follow : selectedUsers) {
                addUser(follow, true);
            }
        }

        registerQueryTextChanges();

        // A push whose activity is a follow event shows the refresh spinner and reloads, so new
        // followers appear.
        busSubscription = RxBus.getInstance()
                .subscribeOnMainThread(BusGcm.class, new Action1<BusGcm>() {
                    @Override
                    public void call(BusGcm busGcm) {
                        if (busGcm.getActivityType() instanceof UserActivityTypeFollow) {
                            m_swipeRefreshLayout.setRefreshing(true);
                            onRefresh();
                        }
                    }
                });
    }

    @Override
    public void onRelease() {
        // Releases this fragment's data from FollowersModel.
        FollowersModel.getInstance().removeFragmentData(this);
    }

    @Override
    public void onDestroy() {
        // Cancels the data's requests only when the fragment itself is destroyed, not when just
        // its view goes away.
        super.onDestroy();

        if (followersData != null) {
            followersData.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        // After unbind the view fields are null, so the pending search, the bus and query streams
        // and the FollowManager listener are all stopped here.
        super.onDestroyView();

        unbinder.unbind();

        if (searchRequest != null) {
            searchRequest.cancel();
        }

        if (busSubscription != null) {
            busSubscription.unsubscribe();
        }

        if (queryTextSubscription != null) {
            queryTextSubscription.unsubscribe();
        }

        FollowManager.getInstance().removeListener(this);
    }

    @Override
    public void onStart() {
        // Reports a screen view named after the runtime class, so a subclass reports its own name;
        // any exception from analytics is swallowed so onStart always completes.
        super.onStart();

        try {
            String simpleName = this.getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), simpleName);
        } catch (Exception ignored) { }
    }

    /**
     * Shows the cached follower list, then rebuilds chips for a restored selection; passing true
     * keeps addUser from adding those users to selectedUsers a second time.
     */
    private void initData() {
        loadData(false);

        if (selectedUsers != null && selectedUsers.size() > 0) {
            for (SimpleUser follow : selectedUsers) {
                addUser(follow, true);
            }
        }
    }

    private boolean isEmpty() {
        return followersData == null
                || followersData.getFollowers() == null
                || followersData.getFollowers().isEmpty();
    }

    /**
     * Returns at once until FollowManager has loaded. A hard load (isSoft false) copies
     * FollowManager's cached follower list. A soft load sets the list to null, so isEmpty holds
     * and FollowManager is asked for a fresh list, which comes back through onSuccess. Example:
     * onRefresh calls loadData(true), the rows disappear, and they return sorted once onSuccess
     * runs.
     */
    private void loadData(boolean isSoft) {
        FollowManager followManager = FollowManager.getInstance();

        if (!followManager.isLoaded()) {
            return;
        }

        Follows follows = null;
        if (!isSoft) {
            follows = followManager.getFollows(FollowManager.Type.FOLLOWER);
        }

        List<SimpleUser> list = null;

        if (!isSoft) {
            list = follows.getFollowsList();
        }

        followersData.setFollowers(list);

        if (isEmpty()) {
            followManager.requestFollowList(3);
            mergeAdapter.notifyDataSetChanged();
        } else {
            loadSuccess();
        }
    }

    /**
     * Does nothing while no followers are held. followersData.loadNextPage does the fetch. The
     * success listener ignores its response, re-sorts the held list by name, rebinds the rows and
     * updates the footer. Errors are shown as a toast through VolleyErrorHandler.
     */
    private void loadDataNext() {
        if (isEmpty()) {
            return;
        }

        Response.Listener<Follows> successListener = new Response.Listener<Follows>() {
            @Override
            public void onResponse(Follows response) {
                if (FragmentUtils.isInvalid(ChatFollowersFragment.this)) {
                    return;
                }

                sortUser();

                mergeAdapter.notifyDataSetChanged();
                showOrHideNextProgress();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(ChatFollowersFragment.this)) {
                    return;
                }

                VolleyErrorHandler errorHandler
                        = new VolleyErrorHandler(getActivity());
                errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                errorHandler.dispatchError(error);
            }
        };

        followersData.loadNextPage(successListener, errorListener);
    }

    /**
     * FollowManager callback: takes its current follower list and shows it sorted, then stops the
     * refresh spinner.
     */
    @Override
    public void onSuccess() {
        if (FragmentUtils.isInvalid(this)) {
            return;
        }

        FollowManager followManager = FollowManager.getInstance();
        Follows follows = followManager.getFollows(FollowManager.Type.FOLLOWER);
        List<SimpleUser> list = follows.getFollowsList();

        followersData.setFollowers(list);

        loadSuccess();
    }

    /**
     * FollowManager failure: shows the empty view if nothing is held, stops the refresh spinner
     * and shows a generic error toast.
     */
    @Override
    public void onFail(Exception error) {
        if (FragmentUtils.isInvalid(this)) {
            return;
        }

        loadFail();

        ToastUtils.makeError(getActivity(),
                Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
    }

    /**
     * Pull-to-refresh and follow pushes land here: pending data requests are cancelled and a soft
     * load asks FollowManager again. Clearing the query text goes through the bound text watcher
     * to onQueryTextChanged.
     */
    @Override
    public void onRefresh() {
        followersData.cancelRequests();

        loadData(true);

        m_queryText.setText("");
    }

    private void loadFail() {
        showEmpty(false);
        m_swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The list is sorted before the adapter is notified, so rows appear in name order;
     * showEmpty(false) uses the followers wording if the list is empty.
     */
    private void loadSuccess() {
        sortUser();

        m_swipeRefreshLayout.setRefreshing(false);
        mergeAdapter.notifyDataSetChanged();

        showOrHideNextProgress();

        showEmpty(false);
    }

    /**
     * With no followers, hides the swipe layout and shows the empty view, worded as a search miss
     * or as having no followers; otherwise shows the list.
     */
    private void showEmpty(boolean isSearchResult) {
        if (isEmpty()) {
            m_emptyList.setVisibility(View.VISIBLE);
            m_swipeRefreshLayout.setVisibility(View.GONE);

            if (isSearchResult) {
                m_emptyText.setText(R.string.search_no_result);
            } else {
                m_emptyText.setText(R.string.followers_empty);
            }
        } else {
            m_emptyList.setVisibility(View.GONE);
            m_swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onInitActionBar() {
        // The action bar is fully transparent (alpha 0) when overlaid and opaque (255) otherwise.
        // The toolbar shadow is removed only on API 21 and up, where setElevation exists.
        setActionBarAlpha(isOverlayActionBar() ? 0 : 255);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getToolbar().setElevation(0);
        }
    }

    /**
     * The footer view comes from the item_progress layout added to mergeAdapter; it stays visible
     * while followersData reports more pages.
     */
    private void showOrHideNextProgress() {
        if (followersData.hasMore()) {
            mergeAdapter.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        } else {
            mergeAdapter.findViewById(R.id.progress).setVisibility(View.GONE);
        }
    }

    /**
     * Length counts UTF-16 chars, and a precomposed Hangul syllable counts as one. Example with
     * both minimums at 3: "ab" fails and "abc" passes, while two Hangul syllables have length 2
     * and fail both checks.
     */
    private boolean checkQueryLength(String query) {
        int queryLength = query.length();

        // Hangul queries may pass with their own minimum, otherwise the general minimum applies
        if (isHangul(query) && queryLength >= getMinimumHangulQueryLength()) {
            return true;
        }

        return queryLength >= getMinimumQueryLength();
    }

    private boolean isHangul(String string) {
        // String.matches needs the whole string to match, hence the leading and trailing .*; true
        // when at least one Hangul compatibility jamo or precomposed syllable appears anywhere.
        return string.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*");
    }

    /**
     * Sorts followersData's list in place by name, ignoring case; an empty or null list is left
     * alone.
     */
    private void sortUser() {
        if (isEmpty()) {
            return;
        }

        Collections.sort(followersData.getFollowers(), new Comparator<SimpleUser>() {
            public int compare(SimpleUser o1, SimpleUser o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
    }

    /**
     * Cancels any search in flight, hides its spinner and puts back FollowManager's cached
     * follower list from the top. The text is reset only when non-empty, so a call made from an
     * empty-text change does not set the text again and call back into itself.
     */
    protected void onClickClearQuery() {
        if (searchRequest != null) {
            searchRequest.cancel();
        }
        showSearchProgress(false);
        loadData(false);
        m_listView.scrollToPosition(0);

        if (m_queryText.length() > 0) {
            m_queryText.setText("");
        }
    }

    /**
     * Called by the text watcher on every change, without the debounce: the clear button shows
     * while there is text, and emptying the field restores the full list at once.
     */
    public void onQueryTextChanged(CharSequence s) {
        if (s.length() > 0) {
            m_closeBtn.setVisibility(View.VISIBLE);
        } else {
            m_closeBtn.setVisibility(View.INVISIBLE);
            onClickClearQuery();
        }
    }

    private void addUser(SimpleUser follow) {
        addUser(follow, false);
    }

    /**
     * Builds a chip for the user, with the avatar loaded by Glide, the name, and the user as tag
     * so removeUser can find it. The chip fades in over 300 ms after a 200 ms delay and goes first
     * in m_userLayout. Passing true means the user is already in selectedUsers, as when restoring,
     * so it is not added again.
     */
    private void addUser(SimpleUser follow, boolean isSelected) {

        RelativeLayout layout = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.item_toss_selected_user, null);
        ImageView profileImage = layout.findViewById(R.id.profile_image);
        TextView userName = layout.findViewById(R.id.user_name);

        String profileImageUrl = follow.getAvatarUrl();

        Glide.with(getContext())
                .load(profileImageUrl)
                .into(profileImage);

        userName.setText(follow.getName());

        layout.setTag(follow);
        layout.setClickable(true);
        layout.setOnClickListener(new View.OnClickListener() {
            // Tapping a chip unselects its user and rebinds the rows so the list drops the
            // selection mark.
            @Override
            public void onClick(View v) {
                SimpleUser follow = (SimpleUser) v.getTag();
                removeUser(follow);

                selectedUsers.remove(follow);
                mergeAdapter.notifyDataSetChanged();
            }
        });

        layout.setAlpha(0);
        layout.animate().alpha(1).setDuration(300).setStartDelay(200).start();

        m_userLayout.addView(layout, 0);

        if (!isSelected) {
            selectedUsers.add(follow);
        }
    }

    /**
     * Removes the first chip whose tag equals the user, and removes the user from selectedUsers;
     * if no chip matches, selectedUsers is left as it is.
     */
    private void removeUser(SimpleUser follow) {
        int usersNum = m_userLayout.getChildCount();
        for (int i = 0; i < usersNum; ++i) {
            View child = m_userLayout.getChildAt(i);
            Object tag = child.getTag();

            if (follow.equals(tag)) {
                m_userLayout.removeViewAt(i);
                selectedUsers.remove(follow);
                break;
            }
        }
    }

    /**
     * Ignores taps that the double-tap guard rejects and warns when nothing is selected. Otherwise
     * it pops this fragment off the back stack and asks ChatActivity to show the first selected
     * user; a host of any other type is not called.
     */
    public void startChat() {
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.DEFAULT_TAP_KEY)) {
            return;
        }

        if (selectedUsers.size() <= 0) {
            ToastUtils.makeWarning(getActivity(), Toast.LENGTH_SHORT,
                    R.string.selected_chat_follow_empty).show();
            return;
        } else {
            SimpleUser follow = selectedUsers.get(0);

            if (follow != null) {
                getActivity().getSupportFragmentManager().popBackStack();

                FragmentActivity activity = getActivity();
                if(activity != null
                        && activity instanceof ChatActivity) {
                    ((ChatActivity) getActivity()).showUser(follow, true);
                }
            }
        }
    }

    /**
     * Swaps the search button for the spinner while a search runs, and back again.
     */
    protected void showSearchProgress(boolean searching) {
        m_searchBtn.setVisibility(searching ? View.INVISIBLE : View.VISIBLE);
        m_searchProgress.setVisibility(searching ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Any earlier search is cancelled first, so only the newest query's response reaches
     * searchListener.
     */
    private void requestSearchQuery(String searchQuery) {
        String url = UrlFactory.followerSearchUserUrl(searchQuery);

        if (searchRequest != null) {
            searchRequest.cancel();
        }

        searchRequest = Requests.requestByGetAuth(url,
                Follows.class,
                searchListener,
                searchErrorListener);
    }

    /**
     * Ignored while the fragment is not visible to the user. A query below the minimum length
     * sends nothing and leaves the list and the spinner unchanged.
     */
    private void onRequestSearch(String query) {
        if (!getUserVisibleHint()) {
            return;
        }

        searchQuery = query;
        boolean isRegisterQuery = checkQueryLength(query);

        if (isRegisterQuery) {
            requestSearchQuery(query);
            showSearchProgress(true);
        }
    }

    /**
     * RxTextView emits the current text on subscribe and on every change. Debounce passes a value
     * only after 700 ms without a change, and results move to the main thread because
     * onRequestSearch touches views. Example: typing "Anna" quickly gives one search for "anna"
     * 700 ms after the last key.
     */
    private void registerQueryTextChanges() {
        Action1<CharSequence> queryAction
                = new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                String query = charSequence.toString().toLowerCase();
                onRequestSearch(query);
            }
        };

        queryTextSubscription = RxTextView.textChanges(m_queryText)
                .debounce(700, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryAction);
    }
}
