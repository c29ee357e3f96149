/*
 * Copies CollectionItemsFragment's swipe-refresh layout, empty-view container and list into its
 * fields; the list is found by the platform id android.R.id.list, not an app id. Each lookup fails
 * at construction if its view is missing or of another type. Unbind nulls all three fields and
 * throws IllegalStateException if called again once they are cleared.
 */
package com.obnovo.hdwallpaper.collection;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class CollectionItemsFragment_ViewBinding implements Unbinder {
    private CollectionItemsFragment target;

    public CollectionItemsFragment_ViewBinding(CollectionItemsFragment target, View source) {
        this.target = target;

        target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.m_emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'm_emptyView'", ViewGroup.class);
        target.m_listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'm_listView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CollectionItemsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_swipeRefreshLayout = null;
        target.m_emptyView = null;
        target.m_listView = null;
    }
}
