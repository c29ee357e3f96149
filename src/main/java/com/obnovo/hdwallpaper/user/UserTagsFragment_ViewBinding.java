/*
 * Binds the fragment's swipe-refresh layout and list view by id from the inflated layout, and sets
 * those fields back to null on unbind.
 */
package com.obnovo.hdwallpaper.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class UserTagsFragment_ViewBinding implements Unbinder {
    private UserTagsFragment target;

    public UserTagsFragment_ViewBinding(UserTagsFragment target, View source) {
        this.target = target;

        target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.m_listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'm_listView'", FastScrollRecyclerView.class);
    }

    @Override
    public void unbind() {
        UserTagsFragment target = this.target;
        // A second unbind throws, because the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_swipeRefreshLayout = null;
        target.m_listView = null;
    }
}
