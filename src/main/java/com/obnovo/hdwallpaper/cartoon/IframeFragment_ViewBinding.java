/*
 * Fills each `@BindView` field of `IframeFragment` from the inflated view and clears them again on
 * unbind. `ButterKnife.bind` in the fragment's `onViewCreated` creates it, and the fragment's
 * `onDestroyView` calls `unbind`. `Utils.findRequiredViewAsType` throws if an id is missing or the
 * view has another type. The field description string is used in that exception's message.
 */
package com.obnovo.hdwallpaper.cartoon;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class IframeFragment_ViewBinding implements Unbinder
{
    /**
     * Held only until `unbind`; null afterwards marks the bindings as cleared.
     */
    private IframeFragment target;

    /**
     * `m_bottomView` is a plain `View`, so it uses `findRequiredView` with no type cast.
     */
    public IframeFragment_ViewBinding(IframeFragment target, View source)
    {
        this.target = target;

        target.m_toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'm_toolbar'", Toolbar.class);
        target.m_webScroll = Utils.findRequiredViewAsType(source, R.id.web_scroll, "field 'm_webScroll'", NestedScrollView.class);
        target.m_webView = Utils.findRequiredViewAsType(source, R.id.web, "field 'm_webView'", WebView.class);
        target.m_progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'm_progress'", FrameLayout.class);
        target.m_scrollType = Utils.findRequiredViewAsType(source, R.id.scroll_type, "field 'm_scrollType'", ImageView.class);
        target.m_bottomView = Utils.findRequiredView(source, R.id.cartoon_iframe_container, "field 'm_bottomView'");
        target.m_prev = Utils.findRequiredViewAsType(source, R.id.prev, "field 'm_prev'", ImageView.class);
        target.m_pageIndex = Utils.findRequiredViewAsType(source, R.id.page_index, "field 'm_pageIndex'", TextView.class);
        target.m_next = Utils.findRequiredViewAsType(source, R.id.next, "field 'm_next'", ImageView.class);
    }

    /**
     * A second call throws `IllegalStateException`, because `target` is nulled on the first.
     * Nulling the fragment's fields keeps it from holding destroyed views.
     */
    @Override
    public void unbind()
    {
        IframeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_toolbar = null;
        target.m_webScroll = null;
        target.m_webView = null;
        target.m_progress = null;
        target.m_scrollType = null;
        target.m_bottomView = null;
        target.m_prev = null;
        target.m_pageIndex = null;
        target.m_next = null;
    }
}
