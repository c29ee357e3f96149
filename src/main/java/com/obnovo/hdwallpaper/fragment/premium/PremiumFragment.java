/*
 * Builds the premium tab from one server response. loadPremium requests the premium URL, keeps the
 * parsed Premium in a field and calls constructPremium, which feeds the banner pager and fills the
 * three sample grids. The Premium object outlives the view, so onViewCreated rebuilds from it
 * without a request when one is already held. Each tile and banner gets a click listener that logs
 * an analytics event, then pushes a page onto the tab's stack or opens the banner link. Both
 * request callbacks check that the fragment and its bound views still exist before touching them.
 */
package com.obnovo.hdwallpaper.fragment.premium;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.fragment.BackgroundPageFragment;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.gallery.GalleryFragment;
import com.obnovo.hdwallpaper.gallery.GalleryRecentFragment;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.data.Image;
import com.obnovo.hdwallpaper.spirit.data.Premium;
import com.obnovo.hdwallpaper.spirit.data.TopBanner;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.FragmentFactory;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The premium tab: the server's banners over samples of its live screens, live watches and
 * galleries. A sample opens its page; "view all" opens the whole list. Pull to refresh loads the
 * page again.
 */
public class PremiumFragment extends BaseActionBarFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * At most this many items of each section become tiles: a list of 10 shows its first 6, a list
     * of 4 shows all 4.
     */
    private static final int SAMPLE_COUNT = 6;

    /**
     * Filled by ButterKnife.bind in onViewCreated and released by unbind in onDestroyView. The
     * null checks on these fields in the callbacks and in onScrollTop cover the time when there is
     * no view.
     */
    ViewGroup m_rootContainer;
    SwipeRefreshLayout m_swipeRefreshLayout;
    ViewGroup m_bannerContainer;
    ViewPager m_BannerViewPager;
    TabLayout m_tabs;
    ConstraintLayout m_liveScreenContainer;
    GridLayout m_liveScreenSample;
    View m_liveScreenProgress;
    ConstraintLayout m_liveWatchContainer;
    GridLayout m_liveWatchSample;
    View m_liveWatchProgress;
    ConstraintLayout m_galleryContainer;
    GridLayout m_gallerySample;
    View m_galleryProgress;

    private Unbinder unbinder;
    /**
     * Kept across view recreation, so coming back to the tab shows it without a new request.
     */
    private Premium premium;
    /**
     * Never null: it starts empty, and constructPremium swaps in an empty list when the response
     * has none, so the adapter's size and get calls always have a list.
     */
    private List<TopBanner> banners = new ArrayList<>();

    public static Fragment newInstance() {
        Fragment fragment = new PremiumFragment();
        // An empty bundle is set so getArguments returns a bundle rather than null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void onInitActionBar() {
        super.onInitActionBar();
        getToolbar().setTitle(R.string.navi_premium);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_premium, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first; every line below uses the bound views.
        unbinder = ButterKnife.bind(this, view);

        m_swipeRefreshLayout.setOnRefreshListener(this);
        // The adapter is a field created once with the fragment and attached to each new pager.
        // setupWithViewPager with autoRefresh true keeps the dot tabs in step with its page count.
        m_BannerViewPager.setAdapter(bannerAdapter);
        m_tabs.setupWithViewPager(m_BannerViewPager, true);

        // On the first view a request is sent. On later views, for example after coming back from
        // a pushed page, the held response is rebuilt without a request.
        if (premium == null) {
            loadPremium();
        } else {
            constructPremium();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Any exception from analytics is swallowed, so it cannot stop the screen from
            // starting.
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), getClass().getSimpleName());
        } catch (Exception e) {
        }
    }

    @Override
    public void onScrollTop() {
        // Null between onDestroyView and the next onViewCreated, while the tab may still be asked
        // to scroll.
        if (m_rootContainer != null) {
            m_rootContainer.scrollTo(0, 0);
        }
    }

    @Override
    public void onRefresh() {
        // The swipe layout shows its own spinner, which both request callbacks turn off.
        loadPremium();
    }

    private void loadPremium() {
        // All three section spinners show until a reply or an error arrives. The construct methods
        // or the error callback hide them again.
        m_liveScreenProgress.setVisibility(View.VISIBLE);
        m_liveWatchProgress.setVisibility(View.VISIBLE);
        m_galleryProgress.setVisibility(View.VISIBLE);

        Requests.requestByGet(UrlFactory.premiumUrl(), Premium.class, new Response.Listener<Premium>() {
            @Override
            public void onResponse(Premium response) {
                // A reply can arrive after the view is gone, when the bound fields are null; it is
                // dropped then.
                if (FragmentUtils.isInvalid(PremiumFragment.this) || m_swipeRefreshLayout == null) return;

                m_swipeRefreshLayout.setRefreshing(false);
                // Stored before building so a later view can rebuild from it.
                premium = response;
                constructPremium();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(PremiumFragment.this) || m_swipeRefreshLayout == null) return;

                m_swipeRefreshLayout.setRefreshing(false);
                // The sections keep what they showed before; only the spinners go away, and the
                // handler shows the error as a toast.
                m_liveScreenProgress.setVisibility(View.GONE);
                m_liveWatchProgress.setVisibility(View.GONE);
                m_galleryProgress.setVisibility(View.GONE);

                VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
                handler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                handler.dispatchError(error);
            }
        });
    }

    private void constructPremium() {
        // The adapter reads this field, so it is assigned before notifyDataSetChanged. Because
        // getItemPosition returns POSITION_NONE, every page is then rebuilt.
        banners = premium.getBanners() != null ? premium.getBanners() : new ArrayList<TopBanner>();
        bannerAdapter.notifyDataSetChanged();
        // With zero banners the banner area is hidden. With one it shows without dot tabs; with
        // two or more, both show.
        m_bannerContainer.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
        m_tabs.setVisibility(banners.size() > 1 ? View.VISIBLE : View.GONE);

        constructBackgrounds(m_liveScreenContainer, m_liveScreenSample, m_liveScreenProgress, premium.getLiveScreens());
        constructBackgrounds(m_liveWatchContainer, m_liveWatchSample, m_liveWatchProgress, premium.getLiveWatches());
        constructGalleries();
    }

    /**
     * A section with nothing to show is hidden.
     */
    private void constructBackgrounds(View container, GridLayout samples, View progress, List<Background> backgrounds) {
        // The spinner is hidden and old tiles are removed first, so a refresh never stacks new
        // tiles on old ones and an empty section keeps no spinner.
        progress.setVisibility(View.GONE);
        samples.removeAllViews();
        if (backgrounds == null || backgrounds.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        // Stops at the list size or SAMPLE_COUNT, whichever is smaller.
        for (int i = 0; i < backgrounds.size() && i < SAMPLE_COUNT; i++) {
            // Each tile's click listener captures its own item through this final local.
            final Background background = backgrounds.get(i);
            Image preview = background.getPreview();
            // A background without a preview still gets a tile, with its title and no image.
            View sample = addSample(samples, preview == null ? null : preview.getUrl(), background.getTitle());
            sample.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickBackground(background);
                }
            });
        }
    }

    /**
     * Same steps as constructBackgrounds, for galleries, whose tiles use the cover URL.
     */
    private void constructGalleries() {
        List<Gallery> galleries = premium.getGalleries();
        m_galleryProgress.setVisibility(View.GONE);
        m_gallerySample.removeAllViews();
        if (galleries == null || galleries.isEmpty()) {
            m_galleryContainer.setVisibility(View.GONE);
            return;
        }
        m_galleryContainer.setVisibility(View.VISIBLE);
        for (int i = 0; i < galleries.size() && i < SAMPLE_COUNT; i++) {
            final Gallery gallery = galleries.get(i);
            View sample = addSample(m_gallerySample, gallery.getCoverUrl(), gallery.getTitle());
            sample.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickGallery(gallery);
                }
            });
        }
    }

    private View addSample(GridLayout samples, String imageUrl, String title) {
        // Inflated against the grid for its layout params but not attached (false); addView
        // attaches it after the content is set.
        View sample = getLayoutInflater().inflate(R.layout.item_premium_sample, samples, false);
        ((TextView) sample.findViewById(R.id.title)).setText(title);
        // A null or empty URL leaves the image view as inflated.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(imageUrl).into((ImageView) sample.findViewById(R.id.image));
        }
        samples.addView(sample);
        // Returned so the caller can set the tile's click listener.
        return sample;
    }

    private void onClickBackground(Background background) {
        AnalyticsManager.getInstance().sendPremium(getContext(), "Item_Premium");
        Fragment fragment = BackgroundPageFragment.newInstance(background);
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    private void onClickGallery(Gallery gallery) {
        AnalyticsManager.getInstance().sendPremium(getContext(), "Gallery_Premium");
        Fragment fragment = GalleryFragment.newInstance(gallery.getId());
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    /**
     * Banner links are the app's own links or web pages; the system routes them.
     */
    private void onClickBanner(TopBanner banner) {
        AnalyticsManager.getInstance().sendPremium(getContext(), "Banner_Premium");
        // A banner with no link only logs the tap.
        if (!TextUtils.isEmpty(banner.getLink())) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLink())));
        }
    }

    public void onClickViewAllLiveScreen() {
        // Before the first reply there is no list URL to open, so the tap does nothing.
        if (premium == null) return;
        AnalyticsManager.getInstance().sendPremium(getContext(), "LiveScreen_ViewAll_Premium");
        AbsMainActivity.getTabStack(this).pushFragment(FragmentFactory.createBackgroundsFragment(premium.getLiveScreenUrl()));
    }

    public void onClickViewAllLiveWatch() {
        if (premium == null) return;
        AnalyticsManager.getInstance().sendPremium(getContext(), "LiveWatch_ViewAll_Premium");
        AbsMainActivity.getTabStack(this).pushFragment(FragmentFactory.createBackgroundsFragment(premium.getLiveWatchUrl()));
    }

    public void onClickViewAllGallery() {
        // Needs no loaded response, so this works before the premium reply arrives.
        AnalyticsManager.getInstance().sendPremium(getContext(), "Gallery_ViewAll_Premium");
        AbsMainActivity.getTabStack(this).pushFragment(GalleryRecentFragment.newInstance());
    }

    /**
     * One adapter for the fragment's lifetime. Each page is a plain ImageView that also serves as
     * its own key object.
     */
    private final PagerAdapter bannerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the key, so a reference comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final TopBanner banner = banners.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A banner without an image still gets a page: blank, but it opens the link when
            // tapped.
            if (banner.getImage() != null) {
                Glide.with(PremiumFragment.this).load(banner.getImage().getUrl()).into(imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickBanner(banner);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added.
            container.removeView((View) object);
        }

        /**
         * Pages are rebuilt when the banners change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };
}
