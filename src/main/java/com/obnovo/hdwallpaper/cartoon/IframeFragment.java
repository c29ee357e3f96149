/*
 * Shows a cartoon whose chapters are web pages, one chapter at a time, in a `WebView` inside a
 * `NestedScrollView`. `loadCartoon` fetches a `Cartoon` from the link's URI. Its success handler
 * stores it, retitles the toolbar, loads the page at the requested index and refreshes the
 * prev/next bar. `currentPage` is the shared index read by `loadPage`, `showNext`, `showPrevious`
 * and `updatePageIndex`; it is saved with the cartoon and its chapters and read back in
 * `onViewCreated`. A bottom bar slides in and out with scroll direction and taps, coordinated by
 * `animating`, `showAfterHide` and the bar's tag. A next chapter marked external opens in another
 * app instead.
 */
package com.obnovo.hdwallpaper.cartoon;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.Cartoon;
import com.obnovo.hdwallpaper.spirit.data.CartoonChapter;
import com.obnovo.hdwallpaper.spirit.data.CartoonChapters;
import com.obnovo.hdwallpaper.spirit.data.Link;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;

import java.util.Locale;

public class IframeFragment extends Fragment implements View.OnClickListener,
        Animation.AnimationListener
{
    @BindView(R.id.toolbar) Toolbar m_toolbar;
    @BindView(R.id.web_scroll) NestedScrollView m_webScroll;
    @BindView(R.id.web) WebView m_webView;
    @BindView(R.id.progress) FrameLayout m_progress;
    @BindView(R.id.scroll_type) ImageView m_scrollType;
    @BindView(R.id.cartoon_iframe_container) View m_bottomView;
    @BindView(R.id.prev) ImageView m_prev;
    @BindView(R.id.page_index) TextView m_pageIndex;
    @BindView(R.id.next) ImageView m_next;

    /**
     * Set by `ButterKnife.bind` in `onViewCreated` and released in `onDestroyView`.
     */
    private Unbinder     unbinder;
    /**
     * Null until the request succeeds or saved state is read. `loadPage` and `updatePageIndex`
     * dereference it without a check, so they are only called once it is set.
     */
    private Cartoon      cartoon;
    private String       uuid;
    private Link         link;
    /**
     * Zero-based chapter index; the page label shows `currentPage + 1`.
     */
    private int          currentPage    = 0;
    /**
     * `-1` means no earlier scroll position: the first scroll event away from the end only records
     * `scrollY`, and later events compare against it.
     */
    private int          lastScrollY    = -1;
    /**
     * True from the start of a listened show or hide until `onAnimationEnd`. While it is true,
     * scroll-driven toggles and taps are ignored.
     */
    private boolean      animating      = false;
    /**
     * Set when the end of the page is reached while the bar is sliding or visible. A hide that
     * finishes with it set starts a show again.
     */
    private boolean      showAfterHide  = false;
    /**
     * Recorded on `ACTION_DOWN` and compared against the `ACTION_UP` event in `isTap`.
     */
    private long         touchDownTime  = 0;
    private float        touchDownX     = 0;
    private float        touchDownY     = 0;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.prev:
                showPrevious();
                break;
            case R.id.next:
                showNext();
                break;
            case R.id.scroll_type:
                hideScrollType();
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent,
            final Bundle savedInstanceState)
    {
        // Arguments come from `newInstance`. They are read here because `setupToolbar` and
        // `loadCartoon` need `link` during `onViewCreated`, which runs after this.
        link = getArguments().getParcelable("KEY_LINK");
        uuid = getArguments().getString("KEY_UUID");

        return inflater.inflate(R.layout.fragment_cartoon_iframe, parent, false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unbinding nulls every bound view field. The request, animation and WebView callbacks
        // therefore check `FragmentUtils.isInvalid` before touching views.
        unbinder.unbind();

        if (null != cartoon)
            cartoon.resetChapters();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        if (null != cartoon)
        {
            outState.putParcelable("KEY_CARTOON", cartoon);
            // Chapters go into their own parcel. `onViewCreated` attaches them back onto the
            // restored cartoon with `setCartoonChapters`.
            outState.putParcelable("KEY_CHAPTERS", new CartoonChapters(cartoon.getCartoonChapters()));
        }
        // Saved even without a cartoon, so a reload after recreation starts at the same chapter.
        outState.putInt("KEY_CURRENT_PAGE", currentPage);
        super.onSaveInstanceState(outState);

        // `WebView.saveState` writes its history into the same bundle, so it can be restored
        // instead of reloading the chapter URL.
        m_webView.saveState(outState);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        // `setupToolbar` also sets the title from `link`, which `onCreateView` has already read.
        m_toolbar = view.findViewById(R.id.toolbar);
        setupToolbar(m_toolbar);

        m_prev.setOnClickListener(this);
        m_next.setOnClickListener(this);
        m_scrollType.setOnClickListener(this);

        // This first slide-in has no listener, so `animating` stays false and no tag is set; the
        // bar is simply made visible.
        final Animation slideIn = AnimationUtils
                .loadAnimation(getContext(), R.anim.abc_slide_in_bottom);
        m_bottomView.setVisibility(View.VISIBLE);
        m_bottomView.startAnimation(slideIn);

        // The WebView client and scroll listener are installed before any page load, so
        // `onPageFinished` can swap the progress view back out.
        setupWebView();

        if (null != savedInstanceState)
        {
            cartoon = savedInstanceState.getParcelable("KEY_CARTOON");
            final CartoonChapters chapters = savedInstanceState.getParcelable("KEY_CHAPTERS");
            currentPage = savedInstanceState.getInt("KEY_CURRENT_PAGE");

            // State is reused only when a cartoon and at least one chapter were saved. Otherwise
            // the cartoon is fetched again, opening at the saved `currentPage`.
            if (null != cartoon && null != chapters && chapters.getChapterCount() > 0)
            {
                m_webView.restoreState(savedInstanceState);
                m_scrollType.setVisibility(View.GONE);

                cartoon.setCartoonChapters(chapters);
                updatePageIndex();

            } else
                loadCartoon(currentPage);

            // Runs on both branches. In the reload branch the cartoon may still be null, which
            // hides the external-link item until the response arrives.
            updateMenu();

        } else
            loadCartoon(currentPage);
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        m_webView.restoreState(savedInstanceState);
    }

    /**
     * Returns early unless `index` is below the chapter count; with 3 chapters, index 3 loads
     * nothing. The progress view stays up until `onPageFinished`. The query is extended with `?`
     * or `&` depending on whether the URI already has one. With an English locale, a URI with no
     * `?` gets `?lang=en&joinSite=ogq`, and one ending in `a=1` gets `&lang=en&joinSite=ogq`.
     */
    private void loadPage(final int index)
    {
        if (cartoon.getChapterCount() <= 0 || cartoon.getChapterCount() <= index)
            return;

        m_webView.setVisibility(View.GONE);
        m_progress.setVisibility(View.VISIBLE);

        if (null == cartoon.getChapter(index))
            return;

        m_webView.scrollTo(0, 0);
        final String chapterUri = cartoon.getChapter(index).getUri();
        final String newLink;

        if (!chapterUri.contains("?"))
            newLink = chapterUri + "?lang=" + Locale.getDefault().getLanguage() + "&joinSite=ogq";
        else
            newLink = chapterUri + "&lang=" + Locale.getDefault().getLanguage() + "&joinSite=ogq";

        m_webView.loadUrl(newLink);
    }

    /**
     * Stops on the last chapter: with 5 chapters, `currentPage` 4 is last because 4 >= 4. An
     * external next chapter opens outside and leaves `currentPage` unchanged. Otherwise the page
     * advances, and the analytics event is sent only when leaving the first page.
     */
    private void showNext()
    {
        if (null == cartoon || currentPage >= cartoon.getChapterCount() - 1)
            return;

        final CartoonChapter chapter = cartoon.getChapter(currentPage + 1);
        if (null == chapter)
            return;

        if (chapter.isExternalLink())
            openExternalLink(Uri.parse(chapter.getUri()));
        else
        {
            if (0 == currentPage)
                AnalyticsManager.getInstance().sendCartoonNextPage(getContext(), uuid);

            currentPage += 1;
            loadPage(currentPage);
        }

        updatePageIndex();
    }

    /**
     * No lower bound is needed beyond 0, since every lower index was reachable via `showNext`.
     */
    private void showPrevious()
    {
        if (currentPage <= 0)
            return;

        currentPage -= 1;

        loadPage(currentPage);
        updatePageIndex();
    }

    /**
     * The `SHOWING` tag tells `onAnimationEnd` which final state to apply. Visibility is set first
     * so the bar is drawn while it slides in.
     */
    private void showBottomView()
    {
        animating = true;
        final Animation slideIn = AnimationUtils
                .loadAnimation(getContext(), R.anim.abc_slide_in_bottom);
        slideIn.setAnimationListener(this);
        m_bottomView.setVisibility(View.VISIBLE);
        m_bottomView.setTag("SHOWING");
        m_bottomView.startAnimation(slideIn);
    }

    /**
     * The bar stays visible while sliding out; `onAnimationEnd` sets it to `GONE` once it reads
     * the `HIDING` tag.
     */
    private void hideBottomView()
    {
        animating = true;
        final Animation slideOut = AnimationUtils
                .loadAnimation(getContext(), R.anim.abc_slide_out_bottom);
        slideOut.setAnimationListener(this);
        m_bottomView.setTag("HIDING");
        m_bottomView.startAnimation(slideOut);
    }

    /**
     * Prev is hidden on the first page. Next is hidden when `getChapter(currentPage + 1)` returns
     * null, and otherwise shows a link icon when that chapter is external.
     */
    private void updatePageIndex()
    {
        m_pageIndex.setText(String.valueOf(currentPage + 1));

        if (0 == currentPage)
            m_prev.setVisibility(View.INVISIBLE);
        else
            m_prev.setVisibility(View.VISIBLE);

        final CartoonChapter chapter = cartoon.getChapter(currentPage + 1);
        if (null == chapter)
            m_next.setVisibility(View.INVISIBLE);
        else
        {
            m_next.setVisibility(View.VISIBLE);
            if (chapter.isExternalLink())
                m_next.setBackgroundResource(R.drawable.ic_link);
            else
                m_next.setBackgroundResource(R.drawable.ic_arrow_next_white);
        }
    }

    /**
     * Whatever the request outcome, the scroll-type hint fades 2000 ms later. `index` is the
     * chapter opened once the `Cartoon` arrives from a GET on the link's URI.
     */
    private void loadCartoon(final int index)
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                hideScrollType();
            }
        }, 2000);

        final Response.ErrorListener errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(final VolleyError error)
            {
                // The response can arrive after the view is gone; the bound fields would then be
                // null.
                if (FragmentUtils.isInvalid(IframeFragment.this))
                    return;

                final VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
                handler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                handler.dispatchError(error);

                // On error only the spinner is removed; the WebView stays hidden because no page
                // was loaded.
                m_progress.setVisibility(View.GONE);
            }
        };

        final Response.Listener<Cartoon> successListener = new Response.Listener<Cartoon>()
        {
            @Override
            public void onResponse(Cartoon data)
            {
                if (FragmentUtils.isInvalid(IframeFragment.this))
                    return;

                // Assigned before the null check, so a null response also clears any earlier
                // cartoon.
                cartoon = data;
                if (null == cartoon)
                    return;

                updateMenu();

                // Replaces the link title set in `setupToolbar` with the cartoon's chapters name.
                if (null != m_toolbar)
                    m_toolbar.setTitle(cartoon.getChaptersName());

                loadPage(index);
                updatePageIndex();
            }
        };

        Requests.requestByGet(link.getUri(), Cartoon.class, successListener, errorListener);
    }

    /**
     * Runs from a click and from the 2-second timer. Once the fade has ended and the hint is
     * `GONE`, later calls do nothing.
     */
    private void hideScrollType()
    {
        if (FragmentUtils.isInvalid(this))
            return;

        if (m_scrollType.getVisibility() == View.GONE)
            return;

        final Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.short_fade_out);
        m_scrollType.startAnimation(fadeOut);
        fadeOut.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                m_scrollType.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
    }

    /**
     * Packs the link and uuid under the keys `onCreateView` reads.
     */
    public static Fragment newInstance(final Link link, final String uuid)
    {
        final Fragment fragment = new IframeFragment();
        final Bundle args = new Bundle();
        args.putParcelable("KEY_LINK", link);
        args.putString("KEY_UUID", uuid);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupWebView()
    {
        m_webView.getSettings().setJavaScriptEnabled(true);
        // Initial scale 100 shows pages at 100 percent zoom.
        m_webView.setInitialScale(100);
        m_webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                if (FragmentUtils.isInvalid(IframeFragment.this))
                    return;

                m_progress.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);

                // The outer scroll view is reset so each chapter starts at its top.
                m_webScroll.smoothScrollTo(0, 0);

            }

            // Every navigation is loaded in this same WebView. Returning true stops the WebView
            // from also handling the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                if (FragmentUtils.isInvalid(IframeFragment.this))
                    return true;

                m_webView.loadUrl(url);
                return true;
            }
        });

        // Returning true consumes every touch, so the WebView's own touch handling never runs.
        // Only down and up are inspected, to detect a tap that brings the bar back.
        m_webView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (MotionEvent.ACTION_DOWN == event.getAction())
                {
                    touchDownTime = System.currentTimeMillis();
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                } else if (MotionEvent.ACTION_UP == event.getAction())
                {
                    if (isTap(event))
                        showBottomView();
                }

                return true;
            }
        });

        m_webScroll
                .setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener()
                {
                    @Override
                    public void onScrollChange(final NestedScrollView v, final int scrollX,
                            final int scrollY, final int oldScrollX, final int oldScrollY)
                    {
                        // The end counts as reached when the child height is at most `getBottom()
                        // + scrollY`. Example: child 3000, bottom 1000, scroll 2000 counts as the
                        // end.
                        final int childHeight = v.getChildAt(0).getHeight();
                        if (childHeight <= v.getBottom() + scrollY)
                        {
                            // At the end the bar should be visible; while it slides or already
                            // shows, showAfterHide defers it so a running hide is followed by a show.
                            if (animating || m_bottomView.getVisibility() == View.VISIBLE)
                                showAfterHide = true;
                            else
                            {
                                showAfterHide = false;
                                showBottomView();
                            }
                        } else
                        {
                            showAfterHide = false;
                            if (lastScrollY < 0)
                                lastScrollY = scrollY;
                            else
                            {
                                // A positive gap means scrolling back up and shows a hidden bar; a
                                // negative gap hides a visible one. Example: 500 then 450 gives
                                // gap 50 and shows the bar if it is `GONE`.
                                final int gap = lastScrollY - scrollY;
                                lastScrollY = scrollY;

                                if (!animating)
                                {
                                    if (gap > 0 && m_bottomView.getVisibility() == View.GONE)
                                        showBottomView();
                                    else if (gap < 0 && m_bottomView.getVisibility() == View.VISIBLE)
                                        hideBottomView();
                                }
                            }
                        }
                    }
                });

    }

    /**
     * The title comes from `link` until the cartoon loads. Back finishes the host activity. The
     * menu item opens the cartoon's last external chapter, when there is one.
     */
    private void setupToolbar(final Toolbar toolbar)
    {
        toolbar.setTitle(link.getTitle());
        toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });
        toolbar.inflateMenu(R.menu.fragment_cartoon);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                if (item.getItemId() == R.id.action_ext_link)
                {
                    if (null != cartoon)
                    {
                        final CartoonChapter chapter = cartoon.getCartoonChapters()
                                .findLastExternalChapter();
                        if (null != chapter)
                            openExternalLink(Uri.parse(chapter.getUri()));
                    }
                }

                return true;
            }
        });

        updateMenu();
    }

    /**
     * The external-link item is visible only when the loaded cartoon's chapters contain an
     * external one.
     */
    private void updateMenu()
    {
        if (null == m_toolbar)
            return;

        final Menu menu = m_toolbar.getMenu();
        if (null == menu)
            return;

        if (null != cartoon && null != cartoon.getCartoonChapters()
                && null != cartoon.getCartoonChapters().findLastExternalChapter())
            menu.findItem(R.id.action_ext_link).setVisible(true);
        else
            menu.findItem(R.id.action_ext_link).setVisible(false);
    }

    /**
     * Always false while the bar animates. Otherwise it is a tap only if the finger moved under 10
     * px on each axis within 100 ms. Example: 8 px in 80 ms is a tap; the same move in 120 ms is
     * not.
     */
    private boolean isTap(final MotionEvent event)
    {
        if (animating)
            return false;

        final float xDiff = Math.abs(touchDownX - event.getX());
        final float yDiff = Math.abs(touchDownY - event.getY());
        final long timeDiff = System.currentTimeMillis() - touchDownTime;

        return xDiff < 10 && yDiff < 10 && timeDiff < 100;
    }

    private void openExternalLink(final Uri uri)
    {
        AnalyticsManager.getInstance().sendCartoonMore(getContext(), uuid);
        // `appendQueryParameter` adds `?` or `&` as needed, unlike the string joining in
        // `loadPage`.
        final Uri newUri = uri.buildUpon().appendQueryParameter("joinSite", "ogq").build();
        startActivity(new Intent(Intent.ACTION_VIEW, newUri));
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    /**
     * Shared by show and hide; the initial slide-in has no listener and never arrives here. The
     * tag picks the final visibility. A finished hide with `showAfterHide` set immediately shows
     * the bar again, which keeps it up at the end of the page.
     */
    @Override
    public void onAnimationEnd(Animation animation)
    {
        animating = false;

        final String tag = (String) m_bottomView.getTag();
        if (TextUtils.isEmpty(tag))
            return;

        if (tag.equals("SHOWING"))
            m_bottomView.setVisibility(View.VISIBLE);
        else if (tag.equals("HIDING"))
        {
            m_bottomView.setVisibility(View.GONE);

            if (showAfterHide)
                showBottomView();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
