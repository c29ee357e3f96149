/*
 * Loads the search screen's recommendations on every view creation and on pull to refresh. One GET
 * fills searchInfo, and the three adapters read their items straight from it, so showSearchInfo
 * only has to notify them. The followed-tags adapter adds one extra tile after the tags, which
 * opens the full list; the other two adapters show their lists as they come. Taps push a tag page,
 * a creator profile, the full tags list or the query search onto the tab's stack. The public
 * CreatorAdapter is also used by the tag page, which supplies its own getItem and getItemCount.
 */
package com.obnovo.hdwallpaper.fragment.tag;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.adapter.FeaturedTagAdapter;
import com.obnovo.hdwallpaper.adapter.TagGridAdapter;
import com.obnovo.hdwallpaper.fragment.TagsSearchFragment;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.spirit.data.SearchInfo;
import com.obnovo.hdwallpaper.spirit.data.SearchInfoData;
import com.obnovo.hdwallpaper.spirit.data.SimpleCreator;
import com.obnovo.hdwallpaper.spirit.data.Tag;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.user.UserInfoFragment;
import com.obnovo.hdwallpaper.user.UserTagsFragment;

/**
 * The search screen: the query box, which opens the search of tags and users, over the server's
 * recommendations: the tags the user follows (the last tile opens all of them), featured creators
 * and featured tags.
 */
public class SearchFragment extends BaseActionBarFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bound in onViewCreated and released in onDestroyView.
     */
    Toolbar m_toolbar;
    ViewGroup m_rootContainer;
    SwipeRefreshLayout m_swipeRefreshLayout;
    View m_followingTagsEmptyView;
    RecyclerView m_followingTagsView;
    ConstraintLayout m_creatorContainer;
    RecyclerView m_creatorSamples;
    View m_creatorProgress;
    ConstraintLayout m_contentsContainer;
    RecyclerView m_contentsSample;
    View m_contentsPrgress;

    private Unbinder unbinder;
    /**
     * Null until the first reply. Every adapter's count checks it, the followed tags through
     * hasFollowingTags, so each reports zero until then and getItem is never reached.
     */
    private SearchInfo searchInfo;

    public static Fragment newInstance() {
        return new SearchFragment();
    }

    /**
     * Creator tiles: the latest wallpaper, the avatar and the name. A tap opens the creator's
     * profile.
     */
    public abstract static class CreatorAdapter extends RecyclerView.Adapter<CreatorAdapter.ViewHolder> {

        /**
         * Used as the Glide request owner and to find the tab stack when a tile is tapped.
         */
        private final Fragment fragment;

        static class ViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            ImageView profileImage;
            TextView name;

            ViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                profileImage = itemView.findViewById(R.id.profile_image);
                name = itemView.findViewById(R.id.name);
            }
        }

        protected CreatorAdapter(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Subclasses supply the list; position is always below their own getItemCount.
         */
        protected abstract SimpleCreator getItem(int position);

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_creator, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final SimpleCreator creator = getItem(position);
            holder.name.setText(creator.getName());
            // Both images load through Glide.with(fragment), tied to that fragment's lifecycle.
            Glide.with(fragment).load(creator.getThumbnail()).into(holder.image);
            Glide.with(fragment).load(creator.getAvatarUrl()).into(holder.profileImage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile page is given the user info URL built from the creator's
                    // username.
                    AbsMainActivity.getTabStack(fragment).pushFragment(UserInfoFragment.newInstance(UrlFactory.usersInfoUrl(creator.getUsername())));
                }
            });
        }
    }

    /**
     * The followed tags, then the tile that opens them all.
     */
    private FeaturedTagAdapter followingTagsAdapter = new FeaturedTagAdapter() {
        @Override
        protected boolean isMoreItem(int position) {
            // The extra tile sits right after the last tag. With 3 followed tags, positions 0 to 2
            // are tags and position 3 is the more tile.
            return position == searchInfo.getFollowingTags().size();
        }

        /**
         * Null for the last tile.
         */
        @Override
        protected Tag getItem(int position) {
            return isMoreItem(position) ? null : searchInfo.getFollowingTags().get(position);
        }

        @Override
        protected void onClickTag(View v, Tag item) {
            if (item == null) {
                // A null item is the more tile, which opens the full list of followed tags.
                AbsMainActivity.getTabStack(SearchFragment.this).pushFragment(UserTagsFragment.newInstance());
            } else {
                openTag(item);
            }
        }

        @Override
        public int getItemCount() {
            // Zero when nothing is followed, so the empty view shows without a lone more tile;
            // otherwise the tag count plus one, for example 3 tags give 4.
            return hasFollowingTags() ? searchInfo.getFollowingTags().size() + 1 : 0;
        }
    };

    private CreatorAdapter creatorAdapter = new CreatorAdapter(this) {
        @Override
        protected SimpleCreator getItem(int position) {
            return searchInfo.getCreators().get(position);
        }

        @Override
        public int getItemCount() {
            return searchInfo == null ? 0 : searchInfo.getCreators().size();
        }
    };

    private TagGridAdapter featuredTagsAdapter = new TagGridAdapter() {
        @Override
        protected Tag getItem(int position) {
            return searchInfo.getFeaturedTags().get(position);
        }

        @Override
        protected void onClickTag(View view, Tag tag) {
            openTag(tag);
        }

        @Override
        public int getItemCount() {
            return searchInfo == null ? 0 : searchInfo.getFeaturedTags().size();
        }
    };

    private Response.Listener<SearchInfoData> listener = new Response.Listener<SearchInfoData>() {
        @Override
        public void onResponse(SearchInfoData response) {
            // A reply that arrives after the view is gone is dropped, since the bound views would
            // be null.
            if (FragmentUtils.isInvalid(SearchFragment.this)) {
                return;
            }
            m_swipeRefreshLayout.setRefreshing(false);
            // Replaced as a whole, so after a refresh each list shows only what the new reply
            // holds.
            searchInfo = response.getSearchInfo();
            showSearchInfo();
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (FragmentUtils.isInvalid(SearchFragment.this)) {
                return;
            }
            m_swipeRefreshLayout.setRefreshing(false);
            // The lists keep what the last reply showed. Only the spinners stop, and a network
            // error toast appears.
            m_creatorProgress.setVisibility(View.GONE);
            m_contentsPrgress.setVisibility(View.GONE);
            ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.error_network).show();
        }
    };

    /**
     * The screen lies under the toolbar; its own toolbar row only keeps the room.
     */
    @Override
    protected boolean isOverlayActionBar() {
        return true;
    }

    @Override
    protected void onInitActionBar() {
        // 255 is full opacity.
        setActionBarAlpha(255);
        showActionBarSlide(true, false);
        getToolbar().setTitle(R.string.search);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // INVISIBLE, not GONE, so the row keeps its height.
        m_toolbar.setVisibility(View.INVISIBLE);
        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);
        m_followingTagsView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        m_followingTagsView.setAdapter(followingTagsAdapter);
        m_creatorSamples.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        m_creatorSamples.setAdapter(creatorAdapter);
        // Featured tags are laid out in a grid three columns wide.
        m_contentsSample.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        m_contentsSample.setAdapter(featuredTagsAdapter);

        // Loaded on every return to the screen: the followed tags may have changed meanwhile.
        onRefresh();
    }

    private boolean hasFollowingTags() {
        // A null info object, a null list and an empty list all count as no followed tags.
        return searchInfo != null && searchInfo.getFollowingTags() != null && !searchInfo.getFollowingTags().isEmpty();
    }

    private void showSearchInfo() {
        m_creatorProgress.setVisibility(View.GONE);
        m_contentsPrgress.setVisibility(View.GONE);
        // The empty view shows whenever hasFollowingTags is false, including after a reply with a
        // null list.
        m_followingTagsEmptyView.setVisibility(hasFollowingTags() ? View.GONE : View.VISIBLE);
        followingTagsAdapter.notifyDataSetChanged();
        creatorAdapter.notifyDataSetChanged();
        featuredTagsAdapter.notifyDataSetChanged();
    }

    private void openTag(Tag tag) {
        AbsMainActivity.getTabStack(this).pushFragment(TagInfoFragment.newInstance(tag));
    }

    public void onClickQuery() {
        AbsMainActivity.getTabStack(this).pushFragment(TagsSearchFragment.newInstance());
    }

    @Override
    public void onRefresh() {
        // Set by hand because this is also called from onViewCreated, where no swipe turned the
        // spinner on.
        m_swipeRefreshLayout.setRefreshing(true);
        // Each call sends a new request; the shared listeners apply each reply as it comes.
        Requests.requestByGet(UrlFactory.searchRecommendedUrl(), SearchInfoData.class, listener, errorListener);
    }

    @Override
    public void onScrollTop() {
        if (m_rootContainer != null) {
            m_rootContainer.scrollTo(0, 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
