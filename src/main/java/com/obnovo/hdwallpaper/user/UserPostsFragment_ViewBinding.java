/*
 * Assigns the five views of UserPostsFragment by id to its package-private fields, and sets them
 * back to null in unbind.
 */
package com.obnovo.hdwallpaper.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public final class UserPostsFragment_ViewBinding implements Unbinder
{
    private UserPostsFragment target;

    /**
     * Each lookup is required, so a missing view or a view of another type makes binding fail at
     * once.
     */
    public UserPostsFragment_ViewBinding(UserPostsFragment target, View source)
    {
        this.target = target;

        target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.m_emptyList = Utils.findRequiredViewAsType(source, R.id.empty_list, "field 'm_emptyList'", ViewGroup.class);
        target.m_emptyIcon = Utils.findRequiredViewAsType(source, R.id.empty_icon, "field 'm_emptyIcon'", ImageView.class);
        target.m_emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'm_emptyText'", TextView.class);
        target.m_listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'm_listView'", RecyclerView.class);
    }

    @Override
    public void unbind()
    {
        UserPostsFragment target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.m_swipeRefreshLayout = null;
        target.m_emptyList = null;
        target.m_emptyIcon = null;
        target.m_emptyText = null;
        target.m_listView = null;
    }//unbind
}//UserPostsFragment_ViewBinding
