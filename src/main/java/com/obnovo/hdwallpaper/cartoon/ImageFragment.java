/*
 * Shows a cartoon's pages in a swipeable image pager, with one extra final page that stands for an
 * external link when the loaded chapters include one. On a fresh view it fetches the cartoon with
 * a GET request to the link passed in the arguments. loadPages then flattens the chapters into
 * pageUrls and extLink, and the adapter, toolbar menu and bottom controls are refreshed from them.
 * On recreation, onCreate restores the saved cartoon, URLs, link and page index, and onViewCreated
 * reuses them instead of loading again. currentPage is shared by the pager listener and the
 * prev/next buttons, and updateControls re-derives the button states from it. The toolbar hides
 * itself two seconds after content appears and is toggled by tapping a page image.
 */
package com.obnovo.hdwallpaper.cartoon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.Cartoon;
import com.obnovo.hdwallpaper.spirit.data.CartoonChapter;
import com.obnovo.hdwallpaper.spirit.data.Link;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.system.ParallaxPagerTransformer;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageFragment extends Fragment implements View.OnClickListener {

    private Unbinder unbinder;

    Toolbar m_toolbar;

    ViewPager m_viewPager;

    FrameLayout m_progress;

    ImageView m_scrollType;

    View m_bottomView;

    ImageView m_prev;

    TextView m_pageIndex;

    ImageView m_next;


    /**
     * Set as soon as a slide starts, not when it ends; together with animating it makes
     * hideToolbar and showToolbar ignore calls that would start a second slide.
     */
    boolean toolbarShown = true;

    /**
     * True from the start of a toolbar slide until its onAnimationEnd runs.
     */
    boolean animating = false;

    private Cartoon cartoon = null;

    private Link link = null;

    private String uuid = null;

    /**
     * Zero-based index into pageUrls; it never points at the link page, because onPageSelected
     * clamps that position back to the last image.
     */
    private int currentPage = 0;

    /**
     * Image URLs from every non-link chapter, in chapter order.
     */
    private List<String> pageUrls = new ArrayList<>();

    /**
     * URI of the last external-link chapter; empty or null means there is no link page, no link
     * menu item and no link icon on the next button.
     */
    private String extLink = null;

    private void toggleToolbar() {
        if (toolbarShown) {
            hideToolbar();
        } else {
            showToolbar();
        }
    }

    /**
     * Example with 5 pages and a link at currentPage 4: the index shows "5", prev is visible and
     * next shows the link icon. With no link, next is hidden on that page. With no cartoon loaded,
     * the whole bottom bar is hidden.
     */
    private void updateControls() {
        if (cartoon == null) {
            m_bottomView.setVisibility(View.INVISIBLE);
            return;
        }
        m_bottomView.setVisibility(View.VISIBLE);

        m_pageIndex.setText(String.valueOf(currentPage + 1));

        if (currentPage == 0) {
            m_prev.setVisibility(View.INVISIBLE);
        } else {
            m_prev.setVisibility(View.VISIBLE);
        }

        // Visibility is reset first because an earlier call may have hidden next on the last page.
        m_next.setVisibility(View.VISIBLE);
        if (currentPage >= pageUrls.size() - 1) {
            if (TextUtils.isEmpty(extLink)) {
                // hide next
                m_next.setVisibility(View.INVISIBLE);
            } else {
                // last page, show link
                m_next.setBackgroundResource(R.drawable.ic_link);
            }
        } else {
            m_next.setBackgroundResource(R.drawable.ic_arrow_next_white);
        }
    }

    private void updateExtLinkMenu() {
        if (m_toolbar == null) {
            return;
        }
        Menu menu = m_toolbar.getMenu();
        if (menu == null) {
            return;
        }
        if (TextUtils.isEmpty(extLink)) {
            menu.findItem(R.id.action_ext_link).setVisible(false);
        } else {
            menu.findItem(R.id.action_ext_link).setVisible(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scroll_type:
                hideScrollType();
                break;
            case R.id.prev:
                goToPreviousPage();
                break;
            case R.id.next:
                goToNextPage();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores what onSaveInstanceState wrote, so onViewCreated can skip the network load when
        // both the cartoon and the URLs came back.
        if (savedInstanceState != null) {
            cartoon = savedInstanceState.getParcelable("KEY_CARTOON");

            ArrayList<String> page = savedInstanceState.getStringArrayList("KEY_PAGE_URLS");
            if (page != null) {
                pageUrls.addAll(page);
                page.clear();
            }

            extLink = savedInstanceState.getString("KEY_EXT_LINK");

            // getInt defaults to 0 when the key is absent.
            currentPage = savedInstanceState.getInt("KEY_CURRENT_PAGE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cartoon_image, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, which is why the delayed and async callbacks check
        // FragmentUtils.isInvalid before touching them.
        unbinder.unbind();
        if (cartoon != null) {
            cartoon.resetChapters();
        }
        if (pageUrls != null) {
            pageUrls.clear();
            pageUrls = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // putStringArrayList takes an ArrayList, while the field is declared as a List, so the
        // URLs are copied into one.
        ArrayList<String> pageUrlsList = new ArrayList<>();
        pageUrlsList.addAll(pageUrls);

        outState.putParcelable("KEY_CARTOON", cartoon);
        outState.putStringArrayList("KEY_PAGE_URLS", pageUrlsList);
        outState.putString("KEY_EXT_LINK", extLink);
        outState.putInt("KEY_CURRENT_PAGE", currentPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // These arguments are written by newInstance; setupToolbar and loadCartoon read link, so
        // the fragment needs them.
        link = getArguments().getParcelable("KEY_LINK");
        uuid = getArguments().getString("KEY_UUID");

        m_toolbar = view.findViewById(R.id.toolbar);

        // The parallax effect is applied to each page's view with id image_detail.
        m_viewPager.setPageTransformer(false, new ParallaxPagerTransformer(R.id.image_detail));

        // The toolbar menu is inflated here, which must happen before updateExtLinkMenu can find
        // the link item.
        setupToolbar(m_toolbar);

        m_prev.setOnClickListener(this);
        m_next.setOnClickListener(this);
        m_scrollType.setOnClickListener(this);

        // Restored state: the spinner and scroll hint are hidden right away, and the pager is
        // shown without reloading.
        if (cartoon != null && pageUrls.size() > 0) {
            scheduleHideToolbar();

            m_progress.setVisibility(View.GONE);
            m_scrollType.setVisibility(View.GONE);
            m_viewPager.setVisibility(View.VISIBLE);
        } else {
            loadCartoon();
        }
        // Runs in both branches; while a load is pending, the adapter reports 0 pages until the
        // response calls notifyDataSetChanged.
        setupPager();

        updateExtLinkMenu();

        updateControls();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    private void scheduleHideToolbar() {
        // The Handler posts to the looper of the calling thread, which is the main thread for
        // lifecycle calls.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FragmentUtils.isInvalid(ImageFragment.this)) {
                    return;
                }
                hideToolbar();
            }
        }, 2000);
    }

    private void hideScrollType() {
        if (FragmentUtils.isInvalid(this)) {
            return;
        }

        // Returns early when the hint is already gone, so a second call doesn't fade it again.
        if (m_scrollType.getVisibility() == View.GONE) {
            return;
        }

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.short_fade_out);
        m_scrollType.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (FragmentUtils.isInvalid(ImageFragment.this)) {
                    return;
                }
                // The view is removed only after the fade finishes, so the fade can play out.
                m_scrollType.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void hideToolbar() {
        if (!toolbarShown || animating) {
            return;
        }

        toolbarShown = false;
        animating = true;

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.abc_slide_out_top);
        m_toolbar.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (FragmentUtils.isInvalid(ImageFragment.this)) {
                    return;
                }
                // animating is cleared only here, so showToolbar stays blocked until the slide-out
                // has finished.
                m_toolbar.setVisibility(View.GONE);
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void setupPager() {
        ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity().getLayoutInflater());
        m_viewPager.setAdapter(adapter);
        // The saved page is applied before the listener is added, so this initial jump doesn't run
        // onPageSelected.
        m_viewPager.setCurrentItem(currentPage);
        // Keeps up to three pages loaded on each side of the current one.
        m_viewPager.setOffscreenPageLimit(3);
        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position == pageUrls.size() is the link page. With 5 images, swiping to position
                // 5 sets currentPage to 4, snaps back and opens the link.
                if (position >= pageUrls.size()) {
                    // open url
                    currentPage = pageUrls.size() - 1;
                    m_viewPager.setCurrentItem(currentPage);
                    openExternalLink(Uri.parse(extLink));
                } else {
                    currentPage = position;
                }
                updateControls();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void loadCartoon() {
        scheduleHideScrollType();
        // Volley delivers the result later on the main thread, after onViewCreated has run
        // setupPager, so the adapter already exists when the response arrives.
        Requests.requestByGet(link.getUri(),
                Cartoon.class,
                new Response.Listener<Cartoon>() {
                    @Override
                    public void onResponse(Cartoon response) {
                        if (FragmentUtils.isInvalid(ImageFragment.this)) {
                            return;
                        }

                        cartoon = response;
                        // A null body returns before the spinner is hidden.
                        if (cartoon == null) {
                            return;
                        }

                        m_progress.setVisibility(View.GONE);
                        // Must run before notifyDataSetChanged so getCount sees the new pages and
                        // link.
                        loadPages(cartoon);

                        updateExtLinkMenu();

                        if (m_toolbar != null) {
                            m_toolbar.setTitle(cartoon.getChaptersName());
                        }

                        m_viewPager.setVisibility(View.VISIBLE);
                        m_viewPager.getAdapter().notifyDataSetChanged();

                        scheduleHideToolbar();
                        updateControls();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (FragmentUtils.isInvalid(ImageFragment.this)) {
                            return;
                        }

                        // Failures are shown as a toast; the spinner is hidden, but the pager
                        // stays hidden.
                        VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
                        errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));

                        errorHandler.dispatchError(error);
                        m_progress.setVisibility(View.GONE);
                    }
                });
    }

    private void goToNextPage() {
        // On the last image, next opens the link; updateControls hides next there when there is no
        // link.
        if (currentPage >= pageUrls.size() - 1) {
            openExternalLink(Uri.parse(extLink));
        } else {
            // The analytics event is sent only when moving off the first page.
            if (currentPage == 0) {
                AnalyticsManager.getInstance().sendCartoonNextPage(getContext(), uuid);
            }
            currentPage++;
            // setCurrentItem also triggers onPageSelected, which sets currentPage to the same
            // value.
            m_viewPager.setCurrentItem(currentPage);
        }
        updateControls();
    }

    private void goToPreviousPage() {
        if (currentPage <= 0) {
            return;
        }
        currentPage--;
        m_viewPager.setCurrentItem(currentPage);
        updateControls();
    }

    private void showToolbar() {
        if (toolbarShown || animating) {
            return;
        }

        toolbarShown = true;
        animating = true;
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.abc_slide_in_top);
        // Made visible before the slide-in starts so the animation is drawn.
        m_toolbar.setVisibility(View.VISIBLE);
        m_toolbar.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (FragmentUtils.isInvalid(ImageFragment.this)) {
                    return;
                }
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void scheduleHideScrollType() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FragmentUtils.isInvalid(ImageFragment.this)) {
                    return;
                }
                hideScrollType();
            }
        }, 2000);
    }

    public static Fragment newInstance(Link link, String uuid) {
        Fragment fragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_LINK", link);
        bundle.putString("KEY_UUID", uuid);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(link.getTitle());
        // A translucent black background with a white title, so the toolbar reads over the images.
        toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.alpha_black_500));
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));

        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        toolbar.inflateMenu(R.menu.fragment_cartoon);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returns true for every item, consuming the click either way.
                if (item.getItemId() == R.id.action_ext_link) {
                    if (!TextUtils.isEmpty(extLink)) {
                        openExternalLink(Uri.parse(extLink));
                    }
                }
                return true;
            }
        });

        updateExtLinkMenu();
    }

    /**
     * Example: chapters [3 pages, link L1, 2 pages, link L2] give 5 URLs and extLink L2. The loop
     * reads the field rather than the parameter; the only caller passes the field.
     */
    private void loadPages(Cartoon cartoon) {
        extLink = null;
        pageUrls.clear();
        if (cartoon == null || cartoon.getChapterCount() <= 0) {
            return;
        }

        for (CartoonChapter chapter : this.cartoon.getCartoonChapters().getCartoonChaptersList()) {
            if (!chapter.isExternalLink() && chapter.getPageCount() > 0) {
                // collect all page urls
                pageUrls.addAll(chapter.getPages());
            }

            if (chapter.isExternalLink()) {
                // collect the last external link
                extLink = chapter.getUri();
            }
        }
    }

    private void openExternalLink(Uri uri) {
        AnalyticsManager.getInstance().sendCartoonMore(getContext(), uuid);
        // Every opened link gets the joinSite query parameter appended, and an analytics event is
        // sent first.
        Uri linkUri = uri.buildUpon().appendQueryParameter("joinSite", "ogq").build();
        startActivity(new Intent(Intent.ACTION_VIEW, linkUri));
    }

    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public ImagePagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Returns 0 before a cartoon is loaded; otherwise the number of images plus one when there
         * is a link page.
         */
        @Override
        public int getCount() {
            if (cartoon == null) {
                return 0;
            }
            int count = pageUrls.size();
            if (TextUtils.isEmpty(extLink)) {
                return count;
            } else {
                return count + 1;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its inflated layout, as returned from instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without a parent and then added to the container by hand, so it is not
            // attached twice.
            View imageLayout = inflater.inflate(R.layout.item_cartoon_image, null);
            final ImageView detailImage = imageLayout.findViewById(R.id.image_detail);
            final ImageView invalidImage = imageLayout.findViewById(R.id.image_invalid);

            final ProgressWheel progressWheel = imageLayout.findViewById(R.id.image_progress);

            // The link page shows only the link icon; opening the link is done by onPageSelected
            // when this page is selected.
            if (pageUrls.size() <= position) {
                // External link
                invalidImage.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.alpha_black_800));
                invalidImage.setImageResource(R.drawable.ic_link);

                detailImage.setVisibility(View.GONE);
                invalidImage.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
                view.addView(imageLayout);
                return imageLayout;
            }

            String imageUri = pageUrls.get(position);
            if (imageUri == null) {
                return imageLayout;
            }

            GlideApp.with(getContext())
                    .asBitmap()
                    .load(imageUri)
                    .addListener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            progressWheel.setVisibility(View.GONE);
                            invalidImage.setVisibility(View.VISIBLE);
                            // Returning false leaves Glide to finish its default handling of the
                            // target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // Zoom and tap handling are attached only once a bitmap is ready; a
                            // tap on the photo or outside it toggles the toolbar.
                            PhotoViewAttacher attacher = new PhotoViewAttacher(detailImage);
                            attacher.setScaleType(ImageView.ScaleType.FIT_CENTER);

                            attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                                @Override
                                public void onPhotoTap(View view, float x, float y) {
                                    toggleToolbar();
                                }

                                public void onOutsidePhotoTap() {
                                    toggleToolbar();
                                }
                            });

                            invalidImage.setVisibility(View.GONE);
                            progressWheel.setVisibility(View.GONE);

                            return false;
                        }
                    })
                    .transition(GenericTransitionOptions.with(R.anim.abc_fade_in)).into(detailImage);
            view.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The removed view is the same layout that instantiateItem added.
            container.removeView((View) object);
        }
    }
}
