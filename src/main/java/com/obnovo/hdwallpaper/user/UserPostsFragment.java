/*
 * Shows one user's posts as a paged grid, with native ad placeholder cells placed between the
 * posts. Pages are fetched through a BackgroundsModelData that BackgroundsModel keeps for this
 * fragment. m_response and m_errorResponse handle each finished request and refresh the merge
 * adapter, the empty view and the loading footer. m_pageScrollAdapter asks for the next page while
 * the user scrolls, and pull to refresh or onScrollTop reloads the first page. Before a post
 * opens, its data index is saved as the page of m_data, so restoreScrollPosition can scroll back
 * to it when the view is rebuilt.
 */
package com.obnovo.hdwallpaper.user;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.StaticViewAdapter;
import com.obnovo.commons.utils.DeviceUtils;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.adapter.BackgroundsAdapter;
import com.obnovo.hdwallpaper.ads.AdCheckManager;
import com.obnovo.hdwallpaper.ads.IntegrateNativeAd;
import com.obnovo.hdwallpaper.fragment.BackgroundPageFragment;
import com.obnovo.hdwallpaper.fragment.PurchaseAdFreeDialogFragment;
import com.obnovo.hdwallpaper.fragment.base.BaseFragment;
import com.obnovo.hdwallpaper.model.BackgroundsModel;
import com.obnovo.hdwallpaper.model.BackgroundsModelData;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Backgrounds;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.system.GridLayoutManagerEx;
import com.obnovo.hdwallpaper.system.PageScrollAdapter;
import com.obnovo.hdwallpaper.system.ViewTransitionHelper;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;

import java.util.ArrayList;

/**
 * Lists a user's posts in a grid with native ad cells mixed in. Adapter positions count posts and
 * ad slots together, so getBackground, onClickBackground, restoreScrollPosition and the span
 * lookup must all use the same ad placement formula.
 */
public final class UserPostsFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * onCreate picks one of these for m_firstAdIndex by device type. The tablet grid has 4
     * columns, and a phone grid has 2.
     */
    public static final int FIRST_NATIVE_AD_INDEX = 6;
    public static final int FIRST_NATIVE_AD_INDEX_FOR_TABLET = 12;

    private static final String KEY_USER = "KEY_USER";

    /**
     * The view fields are package-private so that UserPostsFragment_ViewBinding can assign them.
     * They are null again after onDestroyView.
     */
    SwipeRefreshLayout m_swipeRefreshLayout;

    ViewGroup m_emptyList;

    ImageView m_emptyIcon;

    TextView m_emptyText;

    RecyclerView m_listView;

    private Unbinder m_unbinder;

    /**
     * A parent UserInfoFragment implements this. In this class it is called only with false, once,
     * when a load ends with no posts.
     */
    public interface LoadCompleteCallback
    {
        void onCompleted(boolean hasData);
    }

    private BackgroundsModelData m_data;

    private User m_user;

    /**
     * Set in onAttachToParentFragment and cleared after its first call.
     */
    private LoadCompleteCallback m_loadCompleteCallback;

    private GridLayoutManager m_layout;

    /**
     * Wraps m_adapter followed by an inflated progress footer, so the footer's position comes
     * after every post and ad item.
     */
    private MergeRecyclerAdapter m_mergeAdapter;

    /**
     * Filled by the ad availability callback in onCreate and handed to the adapter through
     * getBackgroundNativeAdsList.
     */
    private ArrayList<IntegrateNativeAd> m_nativeAds;
    private int m_rotationAdUnit; // Number of posts between two ads
    private int m_firstAdIndex; // Index of the first ad to display (zero index)
    // The first ad is shown at index 6 (7th position) on a phone, 12 on a tablet.

    public UserPostsFragment()
    {
    }

    /**
     * Returns how many grid columns each adapter position fills. The footer fills the whole row.
     * An ad fills the row on a phone (2 of 2) and half the row on a tablet (2 of 4). A post fills
     * 1.
     */
    private GridLayoutManager.SpanSizeLookup m_spanSizeLookup = new GridLayoutManager.SpanSizeLookup()
    {

        @Override
        public int getSpanSize(int position) {
            // StaticViewAdapter types belong to views added to the merge adapter, such as the
            // progress footer.
            if (StaticViewAdapter.isViewType(m_mergeAdapter.getItemViewType(position)))
            {
                return m_layout.getSpanCount();
            }

            // every (m_rotationAdUnit + 1)th position (counting from 1) is an ad position
            if(position != 0 && (position+1) % (m_rotationAdUnit + 1) == 0 && m_isAvailableNativeAds && !m_isFirstPageAds){

                if (DeviceUtils.isTablet(getContext()))
                    return m_layout.getSpanCount() / 2;
                else
                    return m_layout.getSpanCount();
            }

            // This branch uses the same placement as getBackground when the first ad sits at
            // m_firstAdIndex.
            if(m_isFirstPageAds && m_isAvailableNativeAds){
                // the ad at m_firstAdIndex shifts all later positions by one
                int k = 0;
                if(position > m_firstAdIndex) k = 1;



                if(position == m_firstAdIndex){
                    if (DeviceUtils.isTablet(getContext()))
                        return m_layout.getSpanCount() / 2;
                    else
                        return m_layout.getSpanCount();
                }

                // With a first index of 6 and a rotation of 4, k is 1, so positions 10 and 15
                // match; these are the same ad slots getBackground returns.
                if(position > m_firstAdIndex && (position + 1 - k) % (m_rotationAdUnit + 1) == 0){

                    if (DeviceUtils.isTablet(getContext()))
                        return m_layout.getSpanCount() / 2;
                    else
                        return m_layout.getSpanCount();
                }
            }
            // Posts take a single column.
            return 1;
        }
    };

    /**
     * The scroll listener reads the last visible position, whether more pages exist and whether a
     * request is pending, and loads the next page through loadDataNext.
     */
    final PageScrollAdapter m_pageScrollAdapter = new PageScrollAdapter()
    {
        @Override
        protected int findLastVisibleItemPosition()
        {
            return m_layout.findLastVisibleItemPosition();
        }

        @Override
        protected boolean hasNext()
        {
            return m_data.hasMore();
        }

        @Override
        protected boolean isLoading()
        {
            return m_data.isRequestPending();
        }

        @Override
        protected void onLoadNext()
        {
            loadDataNext();
        }
    };

    /**
     * Maps adapter positions to posts or to ad placeholders and forwards clicks to the fragment.
     */
    private BackgroundsAdapter m_adapter = new BackgroundsAdapter()
    {
        @Override
        protected ArrayList<IntegrateNativeAd> getBackgroundNativeAdsList()
        {
            return m_nativeAds;
        }
        @Override
        protected void onClickAdFree() {
            UserPostsFragment.this.onClickAdFree();
        }

        @Override
        protected void onClickBackground(View view, Background current)
        {
            UserPostsFragment.this.onClickBackground(view, current);
        }

        @Override
        public int getItemViewType(int position)
        {
            Background item = getBackground(position);
            // Routed backgrounds are the placeholders that getBackground creates for ad slots, and
            // they use the native ad layout.
            if(item.isRouted())
                return R.layout.item_background_native_ads;
            else
                return R.layout.item_background;
        }

        @Override
        public void onBindViewHolder(BackgroundsAdapter.ViewHolder holder, int position)
        {
            Background preview = this.getBackground(position);
            onBindViewHolder(getActivity(), preview, holder, position);
        }

        @Override
        public BackgroundsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return onCreateViewHolder(getLayoutInflater(), parent, viewType);
        }

        @Override
        public int getItemCount()
        {
            // These checks give an empty adapter while no post list exists or the list is empty.
            if(!m_data.hasBackgrounds())  return 0;
            if(m_data != null && m_data.getBackgrounds() == null)  return 0;
            if(m_data != null && m_data.getBackgrounds() != null && m_data.getBackgrounds().size() <= 0 ) return 0;

            // Example: 10 posts, rotation 4, first index 6 gives ads at 6 and 10, so 12 items.
            // m_rotationAdUnit must be at least 1, since 0 throws ArithmeticException.
            int addCount = 0;
            if(m_isAvailableNativeAds){
                int size = m_data.getBackgrounds().size();
                // When m_isFirstPageAds is false, ads take every (m_rotationAdUnit + 1)th
                // position. For example, 9 posts with a rotation of 4 give 9/4 = 2 slots, at 4 and
                // 9, for 11 items.
                if(m_isFirstPageAds){
                    // ads sit at m_firstAdIndex and at each later multiple of
                    // (m_rotationAdUnit + 1), as in getBackground
                    int m = size - m_firstAdIndex / (m_rotationAdUnit + 1);
                    // With fewer posts than m_firstAdIndex, no ad slot is reached, so no extra
                    // items are added.
                    if(size >= m_firstAdIndex)
                        addCount = m + (m - 1) / m_rotationAdUnit + 1 - size;
                }else
                    // adds blank items for the ads between the posts
                    addCount = size/m_rotationAdUnit;
            }

            return m_data.getBackgrounds().size() + addCount;
        }

        // Returns a new routed Background for an ad slot. Otherwise it returns the post at the
        // position minus the ad slots before it. It returns null when there are no posts.
        private Background getBackground(int position)
        {
            if(!m_data.hasBackgrounds())  return null;
            if(m_data != null && m_data.getBackgrounds() == null)  return null;
            if(m_data != null && m_data.getBackgrounds() != null && m_data.getBackgrounds().size() <= 0 ) return null;

            int addCount = 0;
            // The AND latches ads off. Once AdCheckManager reports them unavailable, they stay off
            // until onAvailable in onCreate sets the flag again. All the position math then treats
            // the list as posts only.
            m_isAvailableNativeAds = m_isAvailableNativeAds && checkIsAvailableNativeAds();
            if(m_isAvailableNativeAds){

                // ad slots before this position are skipped when mapping to the data index
                if(m_isFirstPageAds){
                    int k = 0;
                    if(position > m_firstAdIndex) k = 1;
                    if(position == m_firstAdIndex){
                        Background ads = new Background();
                        ads.setRouted(true);
                        return ads;
                    }else if(position > m_firstAdIndex && (position + 1 - k) % (m_rotationAdUnit + 1) == 0){
                        Background ads = new Background();
                        ads.setRouted(true);
                        return ads;
                    }

                    // With a first index of 6 and a rotation of 4, position 11 gives k = 1 and 1 +
                    // 11/5 - 6/5 = 2, so it shows post 9. Positions below 6 give 0.
                    addCount = k * (1 + (position + 1 - k) / (m_rotationAdUnit + 1) - m_firstAdIndex / (m_rotationAdUnit + 1));
                }else {
                    if ((position + 1) % (m_rotationAdUnit + 1) == 0) {
                        Background ads = new Background();
                        ads.setRouted(true);
                        return ads;
                    }

                    // With a rotation of 4, position 5 gives 6/5 = 1, so it shows post 4.
                    addCount = (position + 1) / (m_rotationAdUnit + 1);
                }
            }
            // This index stays within the list only while getItemCount used the same ad state.
            return m_data.getBackgrounds().get(position - addCount);
        }
    };

    /**
     * Handles every successful page load, both the first page and later ones.
     */
    private Response.Listener<Backgrounds> m_response = new Response.Listener<Backgrounds>()
    {
        @Override
        public void onResponse(Backgrounds response)
        {
            // The response can arrive after the fragment is detached, and the view fields are null
            // after unbinding.
            if (FragmentUtils.isInvalid(UserPostsFragment.this))
            {
                return;
            }

            // The footer spinner stays visible only while more pages remain.
            showProgress(m_data.hasMore());

            if (m_swipeRefreshLayout.isRefreshing())
            {
                m_swipeRefreshLayout.setRefreshing(false);
                // After a pull to refresh, the list goes back to its first item.
                m_listView.scrollToPosition(0);
            }//if

            // The merge adapter is notified rather than m_adapter alone, so the footer position
            // moves with the item count.
            m_mergeAdapter.notifyDataSetChanged();
            updateEmptyList();

            setTabExtraText();

            // The parent is told only about an empty result. Clearing the callback means it is
            // told at most once.
            if (m_data.getBackgrounds().isEmpty() && m_loadCompleteCallback != null) {
                m_loadCompleteCallback.onCompleted(false);
                m_loadCompleteCallback = null;
            }
        }
    };

    private void setTabExtraText() {
    }//setTabExtraText

    /**
     * Handles a failed request by stopping both spinners and updating the empty view before the
     * error is reported.
     */
    private Response.ErrorListener m_errorResponse = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            if (FragmentUtils.isInvalid(UserPostsFragment.this))
            {
                return;
            }

            showProgress(false);

            if (m_swipeRefreshLayout != null && m_swipeRefreshLayout.isRefreshing())
            {
                m_swipeRefreshLayout.setRefreshing(false);
            }//if

            updateEmptyList();

            // The handler gets an AuthErrorListener bound to the activity for authentication
            // errors.
            VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
            handler.setErrorListener(new VolleyErrorHandler.AuthErrorListener(getActivity()));
            handler.dispatchError(error);
        }
    };

    /**
     * Written by the onCreate callback and by getBackground, and read by every piece of ad
     * position math.
     */
    private boolean m_isAvailableNativeAds = false;
    /**
     * Chooses between the two placement rules. True places the first ad at m_firstAdIndex; false
     * places ads at every (m_rotationAdUnit + 1)th position.
     */
    private boolean m_isFirstPageAds = true;

    /**
     * The ad span sizes in m_spanSizeLookup derive from this count.
     */
    private int getSpanCount()
    {
        return DeviceUtils.isTablet(getActivity()) ? 4 : 2;
    }

    /**
     * onCreate reads the user from the arguments under KEY_USER, so the arguments must carry one
     * before the fragment is created.
     */
    public static Fragment newInstance()
    {
        UserPostsFragment fragment = new UserPostsFragment();
        BaseModel.attachNewKey(fragment);

        return fragment;
    }

    /**
     * Queried each time getBackground runs, so ads can switch off while the list is already shown.
     */
    private boolean checkIsAvailableNativeAds(){
        return AdCheckManager.getInstance().updateAvailableState();
    }

    /**
     * Turns the data index saved by onClickBackground back into an adapter position and scrolls
     * there once.
     */
    private void restoreScrollPosition()
    {
        final int index = m_data.getPage();
        // A page of -1 means no position is saved.
        if (index == -1)
        {
            return;
        }

        // Posting delays the scroll until after the current pass. m_listView is checked again
        // because the view may be unbound by then.
        m_listView.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (m_listView != null)
                {
                    int addCount = 0;
                    if(m_isAvailableNativeAds) {
                        // account for the ad slots placed before the saved position
                        addCount = (index + 1 - 1) / (m_rotationAdUnit + 1);
                    }
                    m_listView.scrollToPosition(index + addCount);
                }
            }
        });

        // The page is reset right away, so the restore happens only once; the runnable already
        // holds index.
        m_data.setPage(-1);
    }//restoreScrollPosition

    /**
     * Requests the first page from the user's data URL.
     */
    private void loadData()
    {
        m_data.loadBackgroundPage(getDataUrl(), m_response, m_errorResponse);
        showProgress(false);
    }//loadData

    /**
     * Shows the footer and requests the following page with the same listeners. It does nothing
     * once no more pages remain.
     */
    private void loadDataNext()
    {
        if (!m_data.hasMore())
        {
            return;
        }//if

        showProgress(true);
        m_data.loadBackgrounds(m_response, m_errorResponse);
    }//loadDataNext

    private String getDataUrl()
    {
        return m_user.getDataUrl();
    }//getDataUrl

    /**
     * Runs from onStart and setUserVisibleHint, and only while the fragment is visible and has a
     * view. The first time it loads data. Later it lets m_pageScrollAdapter check the current
     * scroll state.
     */
    private void loadDataIfNeeded()
    {
        if (getUserVisibleHint() && getView() != null)
        {
            if (!m_data.hasBackgrounds())
            {
                loadData();
            }//if
            else
            {
                m_pageScrollAdapter.check(m_listView);
            }//else
        }//if
    }//loadDataIfNeeded

    /**
     * The footer is looked up in m_mergeAdapter, so any failure, such as a missing adapter or
     * view, is swallowed and leaves the footer as it was.
     */
    private void showProgress(boolean show)
    {
        try {
            View progressView = m_mergeAdapter.findViewById(R.id.progress);
            if (show) progressView.setVisibility(View.VISIBLE);
            else progressView.setVisibility(View.GONE);
        }catch (Exception e){
            // we can ignore if anything wrong
        }
    }

    /**
     * A logged-out user is sent to the sign-in screen. Otherwise the ad-free purchase dialog
     * opens.
     */
    protected void onClickAdFree() {
        if (UserManager.getInstance().isLoggedOut() && UserManager.getInstance().isLoggedOut()) {
            getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 16));
            return;
        }//if

        PurchaseAdFreeDialogFragment.showDialog(getActivity().getSupportFragmentManager());
    }

    protected void onClickBackground(View view, Background current)
    {
        // Converts the clicked adapter position to a data index with the same ad formula as
        // getBackground. restoreScrollPosition turns it back into a position.
        int position = m_listView.getChildAdapterPosition(view);

        int addCount = 0;
        if(m_isAvailableNativeAds){
            if(m_isFirstPageAds){
                // the ad at m_firstAdIndex shifts all later positions by one
                int k = 0;
                if(position > m_firstAdIndex) k = 1;
                addCount = k * (1 + (position + 1 - k) / (m_rotationAdUnit + 1) - m_firstAdIndex / (m_rotationAdUnit + 1));
            }else
                addCount = (position + 1) / (m_rotationAdUnit + 1);
        }
        // The page field of m_data holds this data index until restoreScrollPosition reads it.
        m_data.setPage(position - addCount);

        // The hero image for the transition is captured only on Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            View image = view.findViewById(R.id.image);
            ViewTransitionHelper.getInstance().captureHero(image);
        }
        onOpenBackground(this);
    }//onClickBackground

    /**
     * Only a UserInfoFragment parent becomes the load callback; any other parent leaves the field
     * unchanged.
     */
    public void onAttachToParentFragment(Fragment fragment)
    {
        try
        {
            if (fragment != null && fragment instanceof UserInfoFragment)
            {
                m_loadCompleteCallback = (LoadCompleteCallback) fragment;
            }//if
        }
        catch (ClassCastException e)
        {
            //something's wrong, but let's not die adhering to the principles of good logic.

            m_loadCompleteCallback = null;
        }//catch
    }//onAttachToParentFragment

    /**
     * The order matters: the stale data must be removed before getOrCreateData, and the ad
     * settings must be read before any adapter call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // getDataUrl dereferences m_user, so a missing user fails on the first load.
        m_user = getArguments().getParcelable(KEY_USER);

        // The shared flag is consumed here, and this fragment's cached data is dropped so that a
        // fresh BackgroundsModelData is created.
        if (BackgroundPageFragment.shouldReload)
        {
            BackgroundPageFragment.shouldReload = false;
            BackgroundsModel.getInstance().removeFragmentData(this);
        }

        // This is the divisor in every ad formula, so it must be at least 1.
        m_rotationAdUnit = PreferencesManager.getInstance().getCountryCountAdList(getContext());

        m_firstAdIndex = DeviceUtils.isTablet(getContext()) ? FIRST_NATIVE_AD_INDEX_FOR_TABLET : FIRST_NATIVE_AD_INDEX;

        m_data = BackgroundsModel.getInstance().getOrCreateData(this, new BaseModel.DataCreator<BackgroundsModelData>()
        {
            @Override
            public BackgroundsModelData newInstance()
            {
                return new BackgroundsModelData();
            }
        });

        BackgroundsModel.getInstance().mergeBackgrounds(m_data);

        // Ads are enabled only when this fragment receives a non-empty ad list. An empty or null
        // list is treated as not available.
        AdCheckManager.getInstance().fetchAdFreeStatus(new AdCheckManager.AdAvailabilityCallback() {
            @Override
            public void onAvailable() {
                m_nativeAds = AdCheckManager.getInstance().getFragmentAds(UserPostsFragment.this);
                if(m_nativeAds == null || m_nativeAds.size() == 0){
                    onNotAvailable();
                    return;
                }
                m_isAvailableNativeAds = true;
            }

            @Override
            public void onNotAvailable() {
                m_isAvailableNativeAds = false;
            }
        });

    }//onCreate

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_user_posts, container, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels the data object's requests so no listener runs for a destroyed fragment.
        m_data.cancel();
    }//onDestroy

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, which are null from this point.
        m_unbinder.unbind();
    }

    @Override
    public void onRefresh()
    {
        // Pending requests are cancelled first so that an older page response cannot land after
        // the reload.
        m_data.cancelRequests();
        loadData();

        showProgress(false);
    }//onRefresh

    @Override
    public void onRelease()
    {
        // Drops the data BackgroundsModel keeps for this fragment.
        BackgroundsModel.getInstance().removeFragmentData(this);
    }//onRelease

    @Override
    public void onScrollTop()
    {
        if(m_listView != null) {
            // At the top already, it starts a refresh with the spinner shown. Otherwise it only
            // scrolls up.
            if (m_layout.findFirstCompletelyVisibleItemPosition() == 0) {
                m_swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            } else m_listView.scrollToPosition(0);
        }
    }//onScrollTop

    @Override
    public void onStart()
    {
        super.onStart();
        loadDataIfNeeded();
    }//onStart

    /**
     * The views are bound before any field use. The layout and merge adapter must exist before the
     * span lookup, showProgress or updateEmptyList run.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        m_unbinder = ButterKnife.bind(this, view);

        onAttachToParentFragment(getParentFragment());

        // Another user's profile gets its own empty icon and text.
        if (!UserManager.getInstance().isSameUser(m_user))
        {
            m_emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.empty_post));
            m_emptyText.setText(R.string.empty_others_post);
        }//if

        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);

        // The span lookup reads m_layout and m_mergeAdapter, so both are set before the list lays
        // out.
        m_layout = new GridLayoutManagerEx(getActivity(), getSpanCount());
        m_layout.setSpanSizeLookup(m_spanSizeLookup);
        m_listView.setLayoutManager(m_layout);

        m_mergeAdapter = new MergeRecyclerAdapter();
        m_mergeAdapter.addAdapter(m_adapter);
        // The progress footer is added after m_adapter, which makes it the last item.
        m_mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);

        m_listView.setAdapter(m_mergeAdapter);
        m_listView.addOnScrollListener(m_pageScrollAdapter);

        // Under MyInfoFragment, bottom padding keeps the last row above the bottom navigation.
        if (getParentFragment() instanceof MyInfoFragment) {

            int height = (int) getResources().getDimension(R.dimen.bottom_navigation_height);
            m_listView.setPadding(m_listView.getPaddingLeft(), m_listView.getPaddingTop(), m_listView.getPaddingRight(), height);
        }

        if (!m_data.hasMore())
        {
            showProgress(false);
        }//if

        // Restoring and updating run after the adapter is attached, since both use it.
        restoreScrollPosition();
        updateEmptyList();
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible can trigger the first load.
        loadDataIfNeeded();
    }//setUserVisibleHint

    /**
     * Shows the empty view when the adapter has no items and sets the footer from hasMore.
     */
    private void updateEmptyList()
    {
        // Before any data exists, the empty view and footer are left unchanged.
        if (!m_data.hasBackgrounds()) {
            return;
        }
        // getView must be non-null here, so this runs only while the view exists.
        View emptyList = getView().findViewById(R.id.empty_list);
        if (m_adapter == null || m_adapter.getItemCount() == 0)
        {
            emptyList.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyList.setVisibility(View.GONE);
        }//else

        if(!m_data.hasMore()) {
            showProgress(false);
        }else showProgress(true);
    }//updateEmptyList
}//UserPostsFragment
