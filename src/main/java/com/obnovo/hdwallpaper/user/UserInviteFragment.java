/*
 * Shows the invite screen, whose Facebook button pushes UserInviteFacebookFragment onto the
 * current tab's fragment stack. Views are bound in onViewCreated and unbound in onDestroyView.
 */
package com.obnovo.hdwallpaper.user;

import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;

public class UserInviteFragment extends BaseActionBarFragment {

    /**
     * Kept public and empty because Android recreates fragments through the no-argument
     * constructor; callers use newInstance.
     */
    @Deprecated
    public UserInviteFragment() {
    }

    public static Fragment newInstance() {
        return new UserInviteFragment();
    }

    private Unbinder m_unbinder;

    /**
     * Pads the root view's top by the theme's actionBarSize in pixels, defaulting to 0, and sets
     * the invite title; the black title and icon colors are applied only while the fragment is
     * added and visible.
     */
    private void initToolbar(View rootView) {

        // add top padding for toolbar
        TypedValue mTypedValue = new TypedValue();
        int[] actionBarSizeAttr = new int[]{R.attr.actionBarSize};
        TypedArray attrs = getContext().obtainStyledAttributes(mTypedValue.data, actionBarSizeAttr);
        int mActionBarSize = attrs.getDimensionPixelSize(0, 0);
        // A TypedArray must be recycled once its values have been read.
        attrs.recycle();
        rootView.setPadding(0, mActionBarSize, 0, 0);

        // change text color
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.action_invite));

        if (toolbar == null || !isAdded() || !getUserVisibleHint()) {
            return;
        }

        int textColor = getResources().getColor(R.color.black);
        // Alpha 0xff makes the title color fully opaque.
        toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(textColor, 0xff));
        toolbar.getNavigationIcon().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        if (toolbar.getOverflowIcon() != null)
            toolbar.getOverflowIcon().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        m_unbinder = ButterKnife.bind(this, rootView);

        initToolbar(rootView);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_invite, container, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the listener set by the binding class; m_unbinder is set in onViewCreated, so
        // this assumes a view was created.
        m_unbinder.unbind();
    }


    /**
     * Clicks already pass through the binding's debouncing listener; the PreventDoubleTap check
     * under key A also drops taps it refuses.
     */
    @OnClick(R.id.facebook)
    public void onClickFacebook() {
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_A)) {
            return;
        }

        Fragment f = UserInviteFacebookFragment.newInstance();
        AbsMainActivity.getTabStack(UserInviteFragment.this).pushFragment(f);
    }

}
