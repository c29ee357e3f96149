/*
 * Wires a fragment's views from an inflated layout: the constructor looks up the swipe refresh
 * layout, permission guide frame and settings button by id, stores them in the fragment's fields
 * and routes settings clicks to onClickSetting. unbind clears those fields and the listener, and a
 * second call throws.
 */
package com.obnovo.hdwallpaper.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class UploadImageBoxesFragment_ViewBinding implements Unbinder {
    private UploadImageBoxesFragment target;
    private View settingView;

    public UploadImageBoxesFragment_ViewBinding(final UploadImageBoxesFragment target, View source) {
        this.target = target;

        View view;
        target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.m_permissionGuide = Utils.findRequiredViewAsType(source, R.id.permission_guide, "field 'm_permissionGuide'", FrameLayout.class);
        // The settings view is found untyped first so that one reference serves both the cast
        // button field and the click listener kept in settingView.
        view = Utils.findRequiredView(source, R.id.setting, "field 'm_settingBtn' and method 'onClickSetting'");
        target.m_settingBtn = Utils.castView(view, R.id.setting, "field 'm_settingBtn'", Button.class);
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickSetting();
            }
        });
    }

    @Override
    public void unbind() {
        UploadImageBoxesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.m_swipeRefreshLayout = null;
        target.m_permissionGuide = null;
        target.m_settingBtn = null;
        // Removing the listener drops the anonymous class's hold on the fragment, so later clicks
        // no longer reach onClickSetting.
        settingView.setOnClickListener(null);
        settingView = null;
    }
}
