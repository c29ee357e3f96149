/*
 * Looks up each of the fragment's view fields by id in the inflated layout and clears them again
 * on unbind. It throws if a required view is missing or has the wrong type.
 */
package com.obnovo.hdwallpaper.cartoon;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class ImageFragment_ViewBinding implements Unbinder {
    private ImageFragment target;

    public ImageFragment_ViewBinding(ImageFragment target, View source) {
        this.target = target;

        target.m_toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'm_toolbar'", Toolbar.class);
        target.m_viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'm_viewPager'", ViewPager.class);
        target.m_progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'm_progress'", FrameLayout.class);
        target.m_scrollType = Utils.findRequiredViewAsType(source, R.id.scroll_type, "field 'm_scrollType'", ImageView.class);
        // Kept as a plain View because the fragment only toggles its visibility.
        target.m_bottomView = Utils.findRequiredView(source, R.id.cartoon_iframe_container, "field 'm_bottomView'");
        target.m_prev = Utils.findRequiredViewAsType(source, R.id.prev, "field 'm_prev'", ImageView.class);
        target.m_pageIndex = Utils.findRequiredViewAsType(source, R.id.page_index, "field 'm_pageIndex'", TextView.class);
        target.m_next = Utils.findRequiredViewAsType(source, R.id.next, "field 'm_next'", ImageView.class);
    }

    @Override
    public void unbind() {
        ImageFragment target = this.target;
        // target is nulled on the first unbind, so a second call throws here instead of clearing
        // the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_toolbar = null;
        target.m_viewPager = null;
        target.m_progress = null;
        target.m_scrollType = null;
        target.m_bottomView = null;
        target.m_prev = null;
        target.m_pageIndex = null;
        target.m_next = null;
    }
}
