/*
 * Attaches a PremiumFragment to the views of an inflated layout and later detaches it, as a
 * ButterKnife Unbinder. The constructor looks up fourteen views under the given source and stores
 * each in a fragment field. It then wires six clickable views, one text and one button per
 * section, to the fragment's three "view all" handlers and keeps each clicked view for later
 * release. unbind is meant to run once after construction: it nulls the fragment's fields and
 * removes the listeners, and a second call throws IllegalStateException.
 */
package com.obnovo.hdwallpaper.fragment.premium;

import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public final class PremiumFragment_ViewBinding implements Unbinder {
    /**
     * Holds the target until unbind; null afterwards marks the bindings as cleared, which is what
     * unbind checks.
     */
    private PremiumFragment fragment;
    /**
     * This and the next five fields are kept only so unbind can detach their click listeners; the
     * fragment itself never receives them.
     */
    private View liveScreenTextAllView;
    private View liveScreenButtonAllView;
    private View liveWatchTextAllView;
    private View liveWatchButtonAllView;
    private View galleryTextAllView;
    private View galleryButtonAllView;

    /**
     * source must contain every id listed below, because each required lookup fails instead of
     * returning null when an id is absent. The quoted strings name the field or method that needed
     * the view and appear only in that failure message.
     */
    public PremiumFragment_ViewBinding(final PremiumFragment fragment, View source) {
        this.fragment = fragment;

        // findRequiredViewAsType also casts, so a view whose class does not match the requested
        // type (for example R.id.scroll not being a ViewGroup) fails here.
        fragment.m_rootContainer = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'm_rootContainer'", ViewGroup.class);
        fragment.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
        fragment.m_bannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'm_bannerContainer'", ViewGroup.class);
        fragment.m_BannerViewPager = Utils.findRequiredViewAsType(source, R.id.banner_view_pager, "field 'm_BannerViewPager'", ViewPager.class);
        fragment.m_tabs = Utils.findRequiredViewAsType(source, R.id.banner_tabs, "field 'm_tabs'", TabLayout.class);
        fragment.m_liveScreenContainer = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'm_liveScreenContainer'", ConstraintLayout.class);
        fragment.m_liveScreenSample = Utils.findRequiredViewAsType(source, R.id.video_samples, "field 'm_liveScreenSample'", GridLayout.class);
        // Progress views are fetched as plain View with no cast, so the layout may use any view
        // class for them.
        fragment.m_liveScreenProgress = Utils.findRequiredView(source, R.id.video_loading_progress, "field 'm_liveScreenProgress'");
        fragment.m_liveWatchContainer = Utils.findRequiredViewAsType(source, R.id.watch_container, "field 'm_liveWatchContainer'", ConstraintLayout.class);
        fragment.m_liveWatchSample = Utils.findRequiredViewAsType(source, R.id.watch_samples, "field 'm_liveWatchSample'", GridLayout.class);
        fragment.m_liveWatchProgress = Utils.findRequiredView(source, R.id.watch_loading_progress, "field 'm_liveWatchProgress'");
        fragment.m_galleryContainer = Utils.findRequiredViewAsType(source, R.id.gallery_container, "field 'm_galleryContainer'", ConstraintLayout.class);
        fragment.m_gallerySample = Utils.findRequiredViewAsType(source, R.id.gallery_samples, "field 'm_gallerySample'", GridLayout.class);
        fragment.m_galleryProgress = Utils.findRequiredView(source, R.id.gallery_loading_progress, "field 'm_galleryProgress'");

        // Each section has two triggers, a text and a button, bound to the same handler; the
        // debouncing listener ignores a click that follows another too quickly, so a double tap
        // opens the list once.
        View text_video_all = Utils.findRequiredView(source, R.id.text_video_all, "method 'onClickViewAllLiveScreen'");
        liveScreenTextAllView = text_video_all;
        text_video_all.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onClickViewAllLiveScreen();
            }
        });
        View btn_video_all = Utils.findRequiredView(source, R.id.btn_video_all, "method 'onClickViewAllLiveScreen'");
        liveScreenButtonAllView = btn_video_all;
        btn_video_all.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onClickViewAllLiveScreen();
            }
        });
        // Same text-plus-button pattern for the watch section, both routed to
        // onClickViewAllLiveWatch.
        View text_watch_all = Utils.findRequiredView(source, R.id.text_watch_all, "method 'onClickViewAllLiveWatch'");
        liveWatchTextAllView = text_watch_all;
        text_watch_all.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onClickViewAllLiveWatch();
            }
        });
        View btn_watch_all = Utils.findRequiredView(source, R.id.btn_watch_all, "method 'onClickViewAllLiveWatch'");
        liveWatchButtonAllView = btn_watch_all;
        btn_watch_all.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onClickViewAllLiveWatch();
            }
        });
        // Same pattern for the gallery section, both routed to onClickViewAllGallery.
        View text_gallery_all = Utils.findRequiredView(source, R.id.text_gallery_all, "method 'onClickViewAllGallery'");
        galleryTextAllView = text_gallery_all;
        text_gallery_all.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onClickViewAllGallery();
            }
        });
        View btn_gallery_all = Utils.findRequiredView(source, R.id.btn_gallery_all, "method 'onClickViewAllGallery'");
        galleryButtonAllView = btn_gallery_all;
        btn_gallery_all.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onClickViewAllGallery();
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the guard and the field clearing below work on the same reference
        // even after this.fragment is nulled.
        PremiumFragment target = this.fragment;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared first so any later unbind call takes the throwing branch.
            this.fragment = null;
            // Nulling the fragment's fields stops it from holding views of a layout that is being
            // torn down.
            target.m_rootContainer = null;
            target.m_swipeRefreshLayout = null;
            target.m_bannerContainer = null;
            target.m_BannerViewPager = null;
            target.m_tabs = null;
            target.m_liveScreenContainer = null;
            target.m_liveScreenSample = null;
            target.m_liveScreenProgress = null;
            target.m_liveWatchContainer = null;
            target.m_liveWatchSample = null;
            target.m_liveWatchProgress = null;
            target.m_galleryContainer = null;
            target.m_gallerySample = null;
            target.m_galleryProgress = null;
            // Each anonymous listener captures the fragment, so removing it keeps the views from
            // holding the fragment; the view reference is then dropped as well.
            this.liveScreenTextAllView.setOnClickListener(null);
            this.liveScreenTextAllView = null;
            this.liveScreenButtonAllView.setOnClickListener(null);
            this.liveScreenButtonAllView = null;
            this.liveWatchTextAllView.setOnClickListener(null);
            this.liveWatchTextAllView = null;
            this.liveWatchButtonAllView.setOnClickListener(null);
            this.liveWatchButtonAllView = null;
            this.galleryTextAllView.setOnClickListener(null);
            this.galleryTextAllView = null;
            this.galleryButtonAllView.setOnClickListener(null);
            this.galleryButtonAllView = null;
        }
    }
}
