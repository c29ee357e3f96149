/*
 * Lists the tags the user follows in a single-column list, fetched page by page through
 * authenticated GET requests, and once the last page is in, appends a section of popular tags
 * fetched without auth. m_response merges each page into m_followingTags and copies it into
 * m_tagList, which m_adapter reads. m_mergeAdapter wraps m_adapter with a progress footer or an
 * empty-state header. m_isLoading is the shared guard that keeps a single page request in flight:
 * the load methods set it and both listeners clear it. Follow and unfollow buttons send the change
 * and then update the tag in place.
 */
package com.obnovo.hdwallpaper.user;

import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.adapter.TagAdapter;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.fragment.tag.TagInfoFragment;
import com.obnovo.hdwallpaper.spirit.data.Tag;
import com.obnovo.hdwallpaper.spirit.data.Tags;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.PageScrollAdapter;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;
import com.simplecityapps.recyclerview_fastscroll.interfaces.OnFastScrollStateChangeListener;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class UserTagsFragment extends BaseActionBarFragment implements SwipeRefreshLayout.OnRefreshListener,
        OnFastScrollStateChangeListener {
    /**
     * Handles every page of followed tags. An empty followed list marks the first page, including
     * after clear(), so the first page replaces the object and gets a section title row
     * (UUID_SPLIT_TITLE) at index 0. Later pages append their tags and take over that page's next
     * URL. m_tagList is then rebuilt from the followed list alone, which drops any popular tags
     * appended before.
     */
    protected Response.Listener<Tags> m_response = new Response.Listener<Tags>() {
        @Override
        public void onResponse(Tags page) {
            // Replies can arrive after the view is unbound, so they are dropped once the fragment
            // can't be used.
            // Reset before loadSuccess() so that paging can request the next page.
            m_isLoading = false;
            if (FragmentUtils.isInvalid(UserTagsFragment.this)) {
                return;
            }
            if (!hasFollowingTags()) {
                m_followingTags = page;
                // Checked again because the first page itself may be empty; then no title row is
                // added and m_tagList is left as it was.
                if (hasFollowingTags()) {
                    Tag t = new Tag();
                    t.setTagId(TagAdapter.UUID_SPLIT_TITLE);
                    t.setTag(getString(R.string.following_tag_title));
                    m_followingTags.getTagsList().add(0, t);
                }
            } else {
                m_followingTags.getTagsList().addAll(page.getTagsList());
                m_followingTags.setNextUrl(page.getNextUrl());
            }
            if (hasFollowingTags()) {
                if (m_tagList == null) {
                    m_tagList = new ArrayList<>();
                }
                m_tagList.clear();
                m_tagList.addAll(m_followingTags.getTagsList());
            }
            loadSuccess();
        }
    };
    /**
     * Clears the loading flag so paging can retry, stops the refresh spinner through loadFail()
     * and shows a toast for the error; any exception raised while doing this is swallowed.
     */
    protected Response.ErrorListener m_errorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            m_isLoading = false;
            if (FragmentUtils.isInvalid(UserTagsFragment.this)) {
                return;
            }
            try {
                m_isLoading = false;
                loadFail();
                VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
                errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                errorHandler.dispatchError(error);
            } catch (Exception ignored) {
            }
        }
    };
    /**
     * Returned by ButterKnife.bind() in onViewCreated() and used in onDestroyView() to clear the
     * bound views.
     */
    private Unbinder m_unbinder;
    SwipeRefreshLayout m_swipeRefreshLayout;
    FastScrollRecyclerView m_listView;
    boolean m_isLoading;
    private MergeRecyclerAdapter m_mergeAdapter;
    /**
     * Reads straight from m_tagList, so code that changes that list must notify the merge adapter
     * afterwards; a null or empty list gives zero rows.
     */
    private TagAdapter m_adapter = new TagAdapter() {
        @Override
        protected Tag getItem(int position) {
            return m_tagList.get(position);
        }

        @Override
        protected void onClickFollow(View view, Tag tag) {
            UserTagsFragment.this.onClickFollow(view, tag);
        }

        @Override
        protected void onClickTag(View view, Tag tag) {
            UserTagsFragment.this.onClickTag(tag);
        }

        // Returning false leaves long presses unconsumed.
        @Override
        protected boolean onLongClickTag(View view, Tag tag) {
            return false;
        }

        @Override
        public int getItemCount() {
            if (!hasTags()) {
                return 0;
            }
            return m_tagList.size();
        }
    };
    /**
     * Gives the scroll listener the last visible row, whether a next-page URL exists and the
     * loading flag, and asks for the next page through loadDataNext().
     */
    final PageScrollAdapter m_pageScrollAdapter = new PageScrollAdapter() {
        @Override
        protected int findLastVisibleItemPosition() {
            return m_layout.findLastVisibleItemPosition();
        }

        @Override
        protected boolean hasNext() {
            return UserTagsFragment.this.hasNext();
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
    /**
     * Rows shown by m_adapter: the followed tags with their title row, possibly followed by a
     * popular title row and the popular tags.
     */
    private List<Tag> m_tagList;
    /**
     * Accumulates the followed-tag pages; its next URL drives hasNext().
     */
    private Tags m_followingTags;
    /**
     * Popular tags; a non-empty list means they were already fetched.
     */
    private Tags m_recommendTags;
    private GridLayoutManager m_layout;

    @Deprecated
    public UserTagsFragment() {
    }

    public static Fragment newInstance() {
        return new UserTagsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_tags, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        m_unbinder = ButterKnife.bind(this, view);
        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);
        // A single column makes the grid act as a vertical list; it is kept in m_layout for the
        // visible-position queries in paging and onScrollTop().
        m_layout = new GridLayoutManager(getActivity(),
                1, LinearLayoutManager.VERTICAL, false);
        // Each row gets the horizontal_divider drawable as its separator.
        DividerItemDecoration deco = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        deco.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider));
        m_listView.addItemDecoration(deco);
        // m_adapter goes in first, so any view added later, such as the progress row, sits below
        // the tags.
        m_mergeAdapter = new MergeRecyclerAdapter();
        m_mergeAdapter.addAdapter(m_adapter);

        m_listView.setAdapter(m_mergeAdapter);
        m_listView.setLayoutManager(m_layout);
        m_listView.addOnScrollListener(m_pageScrollAdapter);
        m_listView.setStateChangeListener(this);

        // On first creation this loads data and shows a progress row. If the view is recreated
        // while the fragment still holds its tags, nothing is reloaded and the progress row
        // appears only if more pages remain.
        if (!hasFollowingTags()) {
            loadData();
            m_mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);
        } else if (hasNext())
            m_mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);

        initToolbar(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; they stay null until the next onViewCreated().
        m_unbinder.unbind();
    }

    @Override
    public void onFastScrollStart() {
    }

    @Override
    public void onFastScrollStop() {
        // Runs the paging check again at the list's final position once a fast scroll ends.
        m_pageScrollAdapter.check(m_listView);
    }

    @Override
    public void onRefresh() {
        // clear() empties the lists, so the reply is treated as a first page again.
        clear();
        loadData();
    }

    @Override
    public void onScrollTop() {
        if (m_listView != null) {
            // When the first row is already fully visible, the tap reloads with the spinner shown;
            // otherwise it only jumps to the first row.
            if (m_layout.findFirstCompletelyVisibleItemPosition() == 0) {
                m_swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            } else
                m_listView.scrollToPosition(0);
        }
    }

    /**
     * Empties the lists in place instead of dropping them, so hasFollowingTags() and
     * hasRecommendTags() turn false. The next page reply then adds the title row again, and
     * loadRecommendTags() may fetch again.
     */
    private void clear() {
        if (hasTags())
            m_tagList.clear();
        if (hasFollowingTags())
            m_followingTags.getTagsList().clear();
        if (hasRecommendTags())
            m_recommendTags.getTagsList().clear();
        m_mergeAdapter.notifyDataSetChanged();
    }

    private boolean hasTags() {
        return m_tagList != null && !m_tagList.isEmpty();
    }

    private boolean hasFollowingTags() {
        return m_followingTags != null && m_followingTags.getTagsList() != null
                && !m_followingTags.getTagsList().isEmpty();
    }

    /**
     * A page with an empty or missing next URL is the last one.
     */
    private boolean hasNext() {
        return m_followingTags != null && !TextUtils.isEmpty(m_followingTags.getNextUrl());
    }

    private boolean hasRecommendTags() {
        return m_recommendTags != null && m_recommendTags.getTagsList() != null
                && !m_recommendTags.getTagsList().isEmpty();
    }

    private void initToolbar(View view) {
        // pad the content below the action bar
        TypedValue tv = new TypedValue();
        int actionBarSize;
        int[] abSize = new int[]{R.attr.actionBarSize};

        TypedArray a = getContext().obtainStyledAttributes(tv.data, abSize);
        // Falls back to 0 px when the size can't be read; the array is recycled right after the
        // single read.
        actionBarSize = a.getDimensionPixelSize(0, 0);
        a.recycle();
        view.setPadding(0, actionBarSize, 0, 0);

        // The toolbar belongs to the activity, so this screen sets its title on it, and removes
        // its elevation when nested in a parent fragment.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.userinfo_following);
        if (getParentFragment() != null)
            ViewCompat.setElevation(toolbar, 0f);

        // Tinting happens only while the fragment is attached and marked visible to the user: the
        // title becomes black at full alpha (255), and the navigation and overflow icons are
        // tinted black with SRC_ATOP.
        if (toolbar != null && isAdded() && getUserVisibleHint()) {
            int color = getResources().getColor(R.color.black);
            toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(color, 255));
            toolbar.getNavigationIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            if (toolbar.getOverflowIcon() != null) {
                toolbar.getOverflowIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * The same URL that loadData() requests for the first page.
     */
    public String getDataUrl() {
        return UrlFactory.tagFollowUrl();
    }

    /**
     * ********************* dataset ***********************
     */
    private void loadData() {
        // A call made while a request is pending is ignored.
        if (m_isLoading)
            return;
        m_isLoading = true;
        Requests.requestByGetAuth(UrlFactory.tagFollowUrl(), Tags.class, m_response, m_errorResponse);
    }

    /**
     * Requests the next URL returned by the last page, so m_followingTags must not be null here.
     * Exceptions thrown while sending the request are swallowed.
     */
    private void loadDataNext() {
        if (FragmentUtils.isInvalid(this))
            return;
        if (m_isLoading) {
            return;
        }
        try {
            m_isLoading = true;
            Requests.requestByGetAuth(m_followingTags.getNextUrl(), Tags.class, m_response,
                    m_errorResponse);
        } catch (Exception ignored) {
        }
    }

    private void loadFail() {
        updateAdapter();
        m_swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Fetches the popular tags once, until clear() empties them, without auth, and appends a title
     * row plus those tags after whatever m_tagList holds. Request errors are ignored and leave the
     * list unchanged.
     */
    private void loadRecommendTags() {
        if (hasRecommendTags())
            return;
        try {
            Requests.requestByGet(UrlFactory.tagFeaturedUrl(), Tags.class,
                    new Response.Listener<Tags>() {
                        @Override
                        public void onResponse(Tags data) {
                            try {
                                m_recommendTags = data;
                                Tag titleTag = new Tag();
                                titleTag.setTagId(TagAdapter.UUID_SPLIT_TITLE);
                                titleTag.setTag(getString(R.string.popular_tag_title));
                                // With no followed tags, the popular section becomes the whole
                                // list, shown below the empty-state header that updateAdapter()
                                // adds.
                                if (!hasTags())
                                    m_tagList = new ArrayList<>();
                                m_tagList.add(titleTag);
                                m_tagList.addAll(m_recommendTags.getTagsList());

                                updateAdapter();
                            } catch (Exception ignored) {
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
        } catch (Exception ignored) {
        }
    }

    /**
     * Popular tags are fetched only after the followed pages run out, so they come after the last
     * followed tag.
     */
    private void loadSuccess() {
        updateAdapter();
        m_swipeRefreshLayout.setRefreshing(false);
        if (!hasNext())// no more
            loadRecommendTags();
    }

    /**
     * The clicked view is cast to Button, so it must be the row's follow button; the tag's current
     * follow state picks the request.
     */
    private void onClickFollow(View view, Tag tag) {
        Button button = (Button) view;
        if (tag.isFollow())
            tagUnFollow(button, tag);
        else
            tagFollow(button, tag);
    }

    private void onClickTag(Tag tag) {
        Fragment f = TagInfoFragment.newInstance(tag);
        // Opens the tag's detail screen on the current tab's fragment stack.
        AbsMainActivity.getTabStack(this).pushFragment(f);
    }

    /**
     * Picks the merge adapter's layout. With followed tags and more pages left, it only refreshes
     * and keeps the progress row. On the last page it rebuilds with the tags alone, dropping that
     * row. With no followed tags, it shows the empty-state header above the tags, which may then
     * be popular ones only.
     */
    private void updateAdapter() {
        if (hasFollowingTags()) {
            if (hasNext())
                m_mergeAdapter.notifyDataSetChanged();
            else {
                m_mergeAdapter.clearAdapters();
                m_mergeAdapter.addAdapter(m_adapter);
                m_mergeAdapter.notifyDataSetChanged();
            }
        } else {
            m_mergeAdapter.clearAdapters();
            m_mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.inc_tag_empty_header);
            m_mergeAdapter.addAdapter(m_adapter);
            m_mergeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * ********************* follow / unfollow ************************
     */
    public void tagFollow(final Button button, final Tag tag) {
        // Saved so that a failed request can restore the label; "..." shows while the request
        // runs.
        final String originalLabel = button.getText().toString();
        try {
            button.setText("...");
            Requests.requestByPostAuth(UrlFactory.tagFollowUrl(),
                    ParamFactory.paramsForTag(tag.getTagId()), Object.class,
                    new Response.Listener<Object>() {
                        @Override
                        public void onResponse(Object response) {
                            if (FragmentUtils.isInvalid(UserTagsFragment.this)) {
                                return;
                            }
                            // Changes the shared Tag object, so its row shows the new state after
                            // notifyDataSetChanged().
                            tag.setFollow(true);
                            button.setText(R.string.userinfo_following);
                            button.setSelected(false);
                            m_adapter.notifyDataSetChanged();

                            // Following a tag that isn't in the followed list, such as a popular
                            // one, triggers a full reload so that it moves into the followed
                            // section; a tag already in that list causes no reload.
                            if (!hasFollowingTags() || hasFollowingTags()
                                    && !m_followingTags.getTagsList().contains(tag)) {
                                onRefresh();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (FragmentUtils.isInvalid(UserTagsFragment.this)) {
                                return;
                            }
                            button.setText(originalLabel);
                            ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
                        }
                    });
        } catch (Exception e) {
            // Covers failures while building or sending the request, with the same label restore
            // and toast as a failed reply.
            button.setText(originalLabel);
            ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
        }
    }

    public void tagUnFollow(final Button button, final Tag tag) {
        final String originalLabel = button.getText().toString();
        try {
            button.setText("...");
            // Unfollow is a DELETE on a per-tag URL with no params. On success the tag stays in
            // the list and only its state and button change, unlike tagFollow(), which may reload.
            Requests.requestByDeleteAuth(UrlFactory.tagUnfollowUrl(tag.getTagId()), null,
                    Object.class, new Response.Listener<Object>() {
                        @Override
                        public void onResponse(Object response) {
                            if (FragmentUtils.isInvalid(UserTagsFragment.this)) {
                                return;
                            }
                            tag.setFollow(false);
                            button.setText(R.string.userinfo_follow);
                            button.setSelected(true);
                            m_adapter.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (FragmentUtils.isInvalid(UserTagsFragment.this)) {
                                return;
                            }

                            button.setText(originalLabel);
                            ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
                        }
                    });
        } catch (Exception e) {
            button.setText(originalLabel);
            ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
        }
    }

    /**
     * String resource used as the title of this screen.
     */
    public int getTitleResId() {
        return R.string.search_tab_tags;
    }
}
