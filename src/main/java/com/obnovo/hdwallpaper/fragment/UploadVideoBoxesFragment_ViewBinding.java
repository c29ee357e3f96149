/*
 * Binds a fragment's views from a source view hierarchy and clears them again. The constructor
 * looks up each required view by id, assigns it to the fragment's fields, and routes clicks on the
 * setting button to onClickSetting through a debouncing listener. unbind reverses this and may be
 * called only once.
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

public class UploadVideoBoxesFragment_ViewBinding implements Unbinder {
    private UploadVideoBoxesFragment target;

    /**
     * Kept so unbind can detach the click listener after the fragment's field is nulled.
     */
    private View settingView;

    public UploadVideoBoxesFragment_ViewBinding(final UploadVideoBoxesFragment target, View source) {
        this.target = target;

        View view;
        target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.m_permissionGuide = Utils.findRequiredViewAsType(source, R.id.permission_guide, "field 'm_permissionGuide'", FrameLayout.class);
        // The quoted description names both the field and the method in the error raised when the
        // view is missing.
        view = Utils.findRequiredView(source, R.id.setting, "field 'm_settingBtn' and method 'onClickSetting'");
        target.m_settingBtn = Utils.castView(view, R.id.setting, "field 'm_settingBtn'", Button.class);
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSetting();
            }
        });
    }

    @Override
    public void unbind() {
        UploadVideoBoxesFragment target = this.target;
        // A second unbind call fails here, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_swipeRefreshLayout = null;
        target.m_permissionGuide = null;
        target.m_settingBtn = null;

        // Detaching the listener stops later clicks from calling into the released fragment.
        settingView.setOnClickListener(null);
        settingView = null;
    }
}
