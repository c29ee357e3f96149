/*
 * Shows tag and user search results in one RecyclerView through a MergeRecyclerAdapter that chains
 * a title view, the tag adapter, a second title and the user adapter. The two anonymous adapters
 * read the tags and users lists. The two GET requests in search replace these lists and refresh
 * the merged adapter. The requests run independently, so either section can update first. Taps
 * push TagInfoFragment or UserInfoFragment onto the tab stack, and a user's follow button toggles
 * the follow through FollowManager.
 */
package com.obnovo.hdwallpaper.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.adapter.FollowAdapter;
import com.obnovo.hdwallpaper.adapter.TagAdapter;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.fragment.tag.TagInfoFragment;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Follows;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.data.Tag;
import com.obnovo.hdwallpaper.spirit.data.Tags;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.user.UserInfoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The search of tags and users: the query, sent with the search key, lists the matching tags and
 * then the matching users, each under its title. A tag opens its page, a user the profile.
 */
public class TagsSearchFragment extends BaseActionBarFragment {

    RecyclerView m_resultList;

    private Unbinder unbinder;
    /**
     * Looked up by id in onViewCreated rather than bound by ButterKnife.
     */
    private EditText queryView;
    /**
     * Replaced whole by each search response; the adapters below read them by position.
     */
    private List<Tag> tags = new ArrayList<>();
    private List<SimpleUser> users = new ArrayList<>();
    private MergeRecyclerAdapter mergeAdapter;
    private View tagsTitle;
    private View usersTitle;

    public static Fragment newInstance() {
        return new TagsSearchFragment();
    }

    private TagAdapter tagAdapter = new TagAdapter() {
        @Override
        protected Tag getItem(int position) {
            return tags.get(position);
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        @Override
        protected boolean hideFollowButton() {
            return true;
        }

        @Override
        protected void onClickFollow(View view, Tag tag) {
        }

        @Override
        protected void onClickTag(View view, Tag tag) {
            AbsMainActivity.getTabStack(TagsSearchFragment.this).pushFragment(TagInfoFragment.newInstance(tag));
        }

        @Override
        protected boolean onLongClickTag(View view, Tag tag) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    };

    private FollowAdapter userAdapter = new FollowAdapter() {
        @Override
        protected SimpleUser getItem(int position) {
            return users.get(position);
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        @Override
        protected void onClickUser(View view, SimpleUser user) {
            // The profile is opened through the user-info URL built from the username.
            AbsMainActivity.getTabStack(TagsSearchFragment.this).pushFragment(UserInfoFragment.newInstance(UrlFactory.usersInfoUrl(user.getUsername())));
        }

        /**
         * Signed out, the follow manager answers not following and the sign-in (action 24) opens.
         */
        @Override
        protected void onClickFollow(View view, SimpleUser user) {
            final Button button = (Button) view;
            // Shows a placeholder until the callback reports the follow state.
            button.setText("...");
            FollowManager.getInstance().toggleFollow(user, new FollowManager.OnFollowCallback() {
                @Override
                public void onIsFollowing(SimpleUser user, boolean isFollowing) {
                    // The callback can arrive after the screen is gone.
                    if (FragmentUtils.isInvalid(TagsSearchFragment.this)) {
                        return;
                    }
                    // The selected state and the label both follow the answer, so the button
                    // reflects the real follow state.
                    button.setSelected(isFollowing);
                    button.setText(isFollowing ? R.string.userinfo_following : R.string.userinfo_follow);
                    if (UserManager.getInstance().isLoggedOut()) {
                        startActivity(AuthActivity.createSignInIntent(getActivity(), 24));
                    }
                }
            });
        }

        @Override
        protected boolean onLongClickUser(View view, SimpleUser user) {
            return false;
        }
    };

    /**
     * Shared by both requests, so a search where both fail shows the toast twice.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (FragmentUtils.isInvalid(TagsSearchFragment.this)) {
                return;
            }
            ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.error_network).show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tags_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // The titles show once results arrive.
        mergeAdapter = new MergeRecyclerAdapter();
        // The order of the add calls fixes the list order: tags title, tags, users title, users.
        tagsTitle = mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_tag_split_title);
        // Hidden until showTitle runs for the first response.
        tagsTitle.setVisibility(View.GONE);
        mergeAdapter.addAdapter(tagAdapter);
        usersTitle = mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_tag_split_title);
        usersTitle.setVisibility(View.GONE);
        mergeAdapter.addAdapter(userAdapter);
        m_resultList.setLayoutManager(new LinearLayoutManager(getActivity()));
        m_resultList.setAdapter(mergeAdapter);

        queryView = view.findViewById(R.id.query);
        queryView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Triggered only by the keyboard's search action; the query is trimmed before
                    // search sees it.
                    search(textView.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onInitActionBar() {
        super.onInitActionBar();
        getToolbar().setTitle(R.string.search);
    }

    /**
     * The query goes in the URL: the request helpers send no parameters with a GET.
     */
    private void search(String query) {
        // An empty query sends nothing and leaves the previous results on screen.
        if (query.isEmpty()) {
            return;
        }
        // Uri.encode escapes the query, so "blue sky" becomes "?q=blue%20sky"; the same suffix is
        // added to both search URLs.
        String q = "?q=" + Uri.encode(query);
        Requests.requestByGet(UrlFactory.searchTagsUrl() + q, Tags.class, new Response.Listener<Tags>() {
            @Override
            public void onResponse(Tags response) {
                if (FragmentUtils.isInvalid(TagsSearchFragment.this)) {
                    return;
                }
                // Cleared before addAll so a new search replaces the old results rather than
                // adding to them.
                tags.clear();
                tags.addAll(response.getTagsList());
                // The title appears even when nothing matched, showing the no-result text in place
                // of the section name.
                showTitle(tagsTitle, tags.isEmpty() ? R.string.search_no_result : R.string.search_tab_tags);
                mergeAdapter.notifyDataSetChanged();
            }
        }, errorListener);
        Requests.requestByGet(UrlFactory.searchUsersUrl() + q, Follows.class, new Response.Listener<Follows>() {
            @Override
            public void onResponse(Follows response) {
                if (FragmentUtils.isInvalid(TagsSearchFragment.this)) {
                    return;
                }
                users.clear();
                users.addAll(response.getFollowsList());
                showTitle(usersTitle, users.isEmpty() ? R.string.search_no_result : R.string.search_tab_users);
                mergeAdapter.notifyDataSetChanged();
            }
        }, errorListener);
    }

    /**
     * Both title views come from item_tag_split_title, whose text view has the id name.
     */
    private static void showTitle(View title, int text) {
        ((TextView) title.findViewById(R.id.name)).setText(text);
        title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
