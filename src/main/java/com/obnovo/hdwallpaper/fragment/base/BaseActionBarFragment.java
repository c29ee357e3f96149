package com.obnovo.hdwallpaper.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.system.MainActionBar;

/**
 * A screen that drives the activity's shared toolbar (R.id.toolbar): its menu, its alpha, its
 * slide in and out, and the setup in onInitActionBar, which runs whenever the screen starts
 * visible.
 */
public abstract class BaseActionBarFragment extends BaseFragment {

    private boolean actionBarShown = true;

    /**
     * True when the screen lies under the toolbar, which then starts transparent. Otherwise the
     * main activity's screens are moved down by the toolbar's height.
     */
    protected boolean isOverlayActionBar() {
        return false;
    }

    protected Toolbar getToolbar() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return activity.findViewById(R.id.toolbar);
    }

    /**
     * The toolbar's height, or the theme's action bar size before it is laid out.
     */
    protected int getActionBarHeight() {
        Toolbar toolbar = getToolbar();
        if (toolbar != null && toolbar.getHeight() > 0) {
            return toolbar.getHeight();
        }
        TypedValue value = new TypedValue();
        if (getActivity() != null && getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * alpha is in the Drawable range, 0 (clear) to 255 (opaque).
     */
    protected void setActionBarAlpha(int alpha) {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            MainActionBar.setToolbarAlpha(toolbar, alpha);
        }
    }

    /**
     * Slides the toolbar in or up out of sight. An animated slide is skipped when the toolbar is
     * already going that way.
     */
    protected void showActionBarSlide(boolean show, boolean animate) {
        Toolbar toolbar = getToolbar();
        if (toolbar == null) {
            return;
        }
        if (animate && actionBarShown == show) {
            return;
        }
        actionBarShown = show;

        float translation = show ? 0 : -toolbar.getHeight();
        toolbar.animate().cancel();
        if (animate) {
            toolbar.animate().translationY(translation).setDuration(200);
        } else {
            toolbar.setTranslationY(translation);
        }
    }

    protected void onInitActionBar() {
        setActionBarAlpha(isOverlayActionBar() ? 0 : 255);
        showActionBarSlide(true, false);
    }

    /**
     * Called by a pager when this page comes into view: the action bar is set up again and the
     * toolbar slid up by top * offsetFactor pixels, so 0 shows it whole.
     */
    public void refreshActionBar(int top, int offsetFactor) {
        onInitActionBar();
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            int offset = Math.min(top * offsetFactor, toolbar.getHeight());
            toolbar.setTranslationY(-Math.max(offset, 0));
            actionBarShown = offset <= 0;
        }
    }

    /**
     * Moves the screen below the toolbar. Only top-level screens of the main activity, whose
     * toolbar lies over the content, need it.
     */
    protected void applyActionBarPadding(View view) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getActionBarHeight(),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Every toolbar screen fills the toolbar's menu, and many set up the toolbar from there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isOverlayActionBar() && getParentFragment() == null && getActivity() instanceof AbsMainActivity) {
            applyActionBarPadding(view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint()) {
            onInitActionBar();
        }
    }
}
