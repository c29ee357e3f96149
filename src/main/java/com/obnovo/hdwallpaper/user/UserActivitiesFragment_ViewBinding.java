/*
 * Fills the three view fields of a UserActivitiesFragment with views looked up by id in the given
 * root view, and sets them back to null on unbind. Utils.findRequiredViewAsType fails in the
 * constructor if an id is missing or has the wrong view type.
 */
package com.obnovo.hdwallpaper.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class UserActivitiesFragment_ViewBinding implements Unbinder {
    private UserActivitiesFragment target;

    public UserActivitiesFragment_ViewBinding(UserActivitiesFragment target, View view) {
        this.target = target;

        target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.m_emptyList = Utils.findRequiredViewAsType(view, R.id.empty_list, "field 'm_emptyList'", ViewGroup.class);
        target.m_listView = Utils.findRequiredViewAsType(view, android.R.id.list, "field 'm_listView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        UserActivitiesFragment target = this.target;
        // A second unbind call finds the target already null and throws, so unbind runs at most
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target first marks this binding as spent before the fields are cleared.
        this.target = null;

        target.m_swipeRefreshLayout = null;
        target.m_emptyList = null;
        target.m_listView = null;
    }
}
