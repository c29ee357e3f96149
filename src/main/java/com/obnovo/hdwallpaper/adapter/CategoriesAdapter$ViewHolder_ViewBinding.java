/*
 * Binds the five view fields of a CategoriesAdapter.ViewHolder to child views of an inflated row
 * and clears them again. ButterKnife.bind, called in the holder's constructor, finds this class by
 * the holder's class name plus "_ViewBinding" and runs this constructor. unbind() is meant to be
 * called at most once afterwards.
 */
package com.obnovo.hdwallpaper.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.commons.view.MeasuredFrameLayout;
import com.obnovo.hdwallpaper.R;

public class CategoriesAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CategoriesAdapter.ViewHolder target;

    public CategoriesAdapter$ViewHolder_ViewBinding(CategoriesAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup is optional, so a layout without one of these ids leaves that field null.
        // This lets the category row and the native-ad row share one holder, with only their own
        // views set.
        target.container = Utils.findOptionalViewAsType(source, R.id.container, "field 'container'", MeasuredFrameLayout.class);
        target.nativeAdContainer = Utils.findOptionalViewAsType(source, R.id.native_ad_container, "field 'nativeAdContainer'", ViewGroup.class);
        target.nativeAdMainContent = Utils.findOptionalViewAsType(source, R.id.native_ad_main_content, "field 'nativeAdMainContent'", MeasuredFrameLayout.class);
        target.image = Utils.findOptionalViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.name = Utils.findOptionalViewAsType(source, R.id.name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        CategoriesAdapter.ViewHolder target = this.target;
        // The target reference is dropped on the first call, so a second unbind() fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
        target.nativeAdContainer = null;
        target.nativeAdMainContent = null;
        target.image = null;
        target.name = null;
    }
}
