/*
 * Shows one tag's page from a single tag-info request keyed by the tag name stored in the
 * arguments. The reply's creators feed a CreatorAdapter, and its contents go into a
 * BackgroundsModelData that BackgroundsModel holds for this fragment from onCreate until
 * onRelease. Tapping a wallpaper records its index in that data before onOpenBackground is called.
 * tagInfo is kept across view recreation, so a new view shows it without a request. The follow
 * button sends a follow POST or an unfollow DELETE, and tagInfo and the button change only after
 * the server answers.
 */
package com.obnovo.hdwallpaper.fragment.tag;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.obnovo.commons.view.MeasuredFrameLayout;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.adapter.BackgroundsAdapter;
import com.obnovo.hdwallpaper.ads.IntegrateNativeAd;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.model.BackgroundsModel;
import com.obnovo.hdwallpaper.model.BackgroundsModelData;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.SimpleCreator;
import com.obnovo.hdwallpaper.spirit.data.Tag;
import com.obnovo.hdwallpaper.spirit.data.TagInfo;
import com.obnovo.hdwallpaper.spirit.data.TagInfoData;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.FragmentFactory;

import java.util.ArrayList;

/**
 * A tag's page: its name, count and follow button over its newest wallpapers, and the creators
 * who use it. "View all" lists all its wallpapers, newest first. Following needs a signed-in user;
 * the first follow shows the guide to the followed tags.
 */
public class TagInfoFragment extends BaseActionBarFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key for the Tag parcel; getTagName reads it back.
     */
    private static final String KEY_TAG = "KEY_TAG";

    ViewGroup m_rootContainer;
    SwipeRefreshLayout m_swipeRefreshLayout;
    TextView m_headerTitle;
    TextView m_headerCount;
    Button m_headerfollow;
    ImageView m_headerBackground;
    ConstraintLayout m_creatorContainer;
    RecyclerView m_creatorSamples;
    View m_creatorProgress;
    ConstraintLayout m_contentsContainer;
    RecyclerView m_contentsSample;
    View m_contentsPrgress;
    ViewGroup m_nativeAdContainer;
    MeasuredFrameLayout m_nativeAdMainContent;
    FloatingActionButton m_fabButton;

    private Unbinder unbinder;
    /**
     * Set in onCreate and not null after that; the contents adapter and showTagInfo read it
     * without a check.
     */
    private BackgroundsModelData data;
    /**
     * Null until the first reply. It outlives the view, so onViewCreated can show it without a
     * request.
     */
    private TagInfo tagInfo;

    public static Fragment newInstance(Tag tag) {
        Fragment fragment = new TagInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_TAG, tag);
        fragment.setArguments(args);
        return BaseModel.attachNewKey(fragment);
    }

    private String getTagName() {
        // Relies on newInstance having stored the tag; without arguments this throws.
        return ((Tag) getArguments().getParcelable(KEY_TAG)).getTag();
    }

    private SearchFragment.CreatorAdapter creatorAdapter = new SearchFragment.CreatorAdapter(this) {
        @Override
        protected SimpleCreator getItem(int position) {
            return tagInfo.getCreators().get(position);
        }

        @Override
        public int getItemCount() {
            return tagInfo == null ? 0 : tagInfo.getCreators().size();
        }
    };

    private BackgroundsAdapter contentsAdapter = new BackgroundsAdapter() {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Delegates to the base adapter's overload that takes an inflater, passing this
            // fragment's inflater.
            return onCreateViewHolder(getLayoutInflater(), parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            onBindViewHolder(getActivity(), data.getBackgrounds().get(position), holder, position);
        }

        @Override
        public int getItemCount() {
            // Zero until the first reply puts backgrounds into data.
            return data.hasBackgrounds() ? data.getBackgrounds().size() : 0;
        }

        @Override
        protected void onClickBackground(View v, Background bg) {
            // The tapped tile's index becomes the data's page. With tiles a, b and c, tapping c
            // sets page 2.
            data.setPage(data.getBackgrounds().indexOf(bg));
            onOpenBackground(TagInfoFragment.this);
        }

        /**
         * The samples have no ad rows, so there is no ad-free button to tap.
         */
        @Override
        protected void onClickAdFree() {
        }

        @Override
        protected ArrayList<IntegrateNativeAd> getBackgroundNativeAdsList() {
            // No native ads are mixed into these tiles.
            return null;
        }
    };

    private Response.Listener<TagInfoData> listener = new Response.Listener<TagInfoData>() {
        @Override
        public void onResponse(TagInfoData response) {
            if (FragmentUtils.isInvalid(TagInfoFragment.this)) {
                return;
            }
            m_swipeRefreshLayout.setRefreshing(false);
            tagInfo = response.getTagInfo();
            // Contents go into the shared data before showTagInfo, which reads the header image
            // from it.
            data.setBackgrounds(tagInfo.getContents());
            showTagInfo();
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (FragmentUtils.isInvalid(TagInfoFragment.this)) {
                return;
            }
            // What was shown stays; only the spinners stop, and a network error toast appears.
            m_swipeRefreshLayout.setRefreshing(false);
            m_creatorProgress.setVisibility(View.GONE);
            m_contentsPrgress.setVisibility(View.GONE);
            ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.error_network).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the data this model already holds for the fragment, or creates it with the given
        // creator. Fetching it in onCreate means the adapters have it before any view exists.
        data = BackgroundsModel.getInstance().getOrCreateData(this, new BaseModel.DataCreator<BackgroundsModelData>() {
            @Override
            public BackgroundsModelData newInstance() {
                return new BackgroundsModelData();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tag_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);
        // The name shows at once from the arguments; the count and follow state wait for the
        // reply.
        m_headerTitle.setText("#" + getTagName());
        m_creatorSamples.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        m_creatorSamples.setAdapter(creatorAdapter);
        m_contentsSample.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        m_contentsSample.setAdapter(contentsAdapter);
        m_fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating button scrolls back to the top.
                onScrollTop();
            }
        });

        // No info yet means a request; otherwise the info is shown again in the new view.
        if (tagInfo == null) {
            onRefresh();
        } else {
            showTagInfo();
        }
    }

    @Override
    protected void onInitActionBar() {
        super.onInitActionBar();
        // Same "#" prefix as the header title.
        getToolbar().setTitle("#" + getTagName());
    }

    private void showTagInfo() {
        m_creatorProgress.setVisibility(View.GONE);
        m_contentsPrgress.setVisibility(View.GONE);
        m_headerCount.setText(tagInfo.getCountLabel());
        showFollow();
        if (data.hasBackgrounds()) {
            // The first wallpaper's image becomes the header background. With no contents, the
            // header image is left as it was.
            Glide.with(this).load(data.getBackgrounds().get(0).getImage().getUrl()).into(m_headerBackground);
        }
        creatorAdapter.notifyDataSetChanged();
        contentsAdapter.notifyDataSetChanged();
    }

    /**
     * Selected is the inverse of followed, as on the tag headers of the lists.
     */
    private void showFollow() {
        m_headerfollow.setSelected(!tagInfo.isFollow());
        m_headerfollow.setText(tagInfo.isFollow() ? R.string.userinfo_following : R.string.userinfo_follow);
    }

    /**
     * Sign-in action 24 is the follow one.
     */
    public void onClickHeaderTagFollow() {
        // Before the first reply there is no tag id to send, so the tap does nothing.
        if (tagInfo == null) {
            return;
        }
        if (UserManager.getInstance().isLoggedOut()) {
            startActivity(AuthActivity.createSignInIntent(getActivity(), 24));
            return;
        }
        // The target state is the inverse of the current one. It is final so both callbacks see
        // the same value.
        final boolean follow = !tagInfo.isFollow();
        Response.Listener<Object> followListener = new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                if (FragmentUtils.isInvalid(TagInfoFragment.this)) {
                    return;
                }
                // The local flag changes only once the server has answered, and the button then
                // shows the new state.
                tagInfo.setFollow(follow);
                showFollow();
                // The guide shows only on a successful follow, and only while the stored flag is
                // unset. The flag is set before the dialog opens, so later follows skip it.
                if (follow && !PreferencesManager.getInstance().isTagFollowGuideShown(getActivity())) {
                    PreferencesManager.getInstance().setTagFollowGuideShown(getActivity(), true);
                    TagFollowGuideDialogFragment.showGuide(getFragmentManager(), getString(R.string.tag_follow_guide_content));
                }
            }
        };
        Response.ErrorListener followErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(TagInfoFragment.this)) {
                    return;
                }
                // The flag was not changed, so this restores the label that the "..." replaced.
                showFollow();
                ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
            }
        };
        // A placeholder while the request runs. A tap in the meantime sends another request with
        // the same target, since the flag has not changed yet.
        m_headerfollow.setText("...");
        if (follow) {
            // A follow posts the tag id as a parameter; an unfollow puts the id in the URL of a
            // DELETE with no parameters.
            Requests.requestByPostAuth(UrlFactory.tagFollowUrl(), ParamFactory.paramsForTag(tagInfo.getId()), Object.class,
                    followListener, followErrorListener);
        } else {
            Requests.requestByDeleteAuth(UrlFactory.tagUnfollowUrl(tagInfo.getId()), null, Object.class,
                    followListener, followErrorListener);
        }
    }

    public void onClickViewAllContents() {
        // Opens the full wallpaper list for this tag, with "recent" as the ordering parameter.
        AbsMainActivity.getTabStack(this).pushFragment(FragmentFactory.createBackgroundsFragment(UrlFactory.tagContentsUrl(getTagName(), "recent")));
    }

    @Override
    public void onRefresh() {
        // Set by hand because onViewCreated also calls this, not only a swipe.
        m_swipeRefreshLayout.setRefreshing(true);
        Requests.requestByGet(UrlFactory.tagInfoUrl(getTagName()), TagInfoData.class, listener, errorListener);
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

    @Override
    public void onRelease() {
        // Drops this fragment's data from the model, the counterpart of getOrCreateData in
        // onCreate.
        BackgroundsModel.getInstance().removeFragmentData(this);
    }
}
