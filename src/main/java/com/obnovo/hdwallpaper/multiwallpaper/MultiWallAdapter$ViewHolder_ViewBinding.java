/*
 * Fills the fields of a MultiWallAdapter.ViewHolder with views from its item layout by resource id
 * and clears them again on unbind. Each lookup is optional, so an id missing from the layout
 * leaves that field null, while a view of the wrong type fails the lookup.
 */
package com.obnovo.hdwallpaper.multiwallpaper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.commons.view.MeasuredFrameLayout;
import com.obnovo.hdwallpaper.R;

public class MultiWallAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MultiWallAdapter.ViewHolder target;

    public MultiWallAdapter$ViewHolder_ViewBinding(MultiWallAdapter.ViewHolder target, View source) {
        this.target = target;

        target.container = Utils.findOptionalViewAsType(source, R.id.container, "field 'container'", MeasuredFrameLayout.class);
        target.nativeAdContainer = Utils.findOptionalViewAsType(source, R.id.native_ad_container, "field 'nativeAdContainer'", ViewGroup.class);
        target.nativeAdMainContent = Utils.findOptionalViewAsType(source, R.id.native_ad_main_content, "field 'nativeAdMainContent'", MeasuredFrameLayout.class);
        target.image = Utils.findOptionalViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.favoriteSign = Utils.findOptionalViewAsType(source, R.id.favorite_sign, "field 'favoriteSign'", ImageView.class);
        target.extra = Utils.findOptionalViewAsType(source, R.id.extra, "field 'extra'", TextView.class);
        target.check = Utils.findOptionalViewAsType(source, R.id.check, "field 'check'", ImageView.class);
    }

    @Override
    public void unbind() {
        MultiWallAdapter.ViewHolder target = this.target;
        // A second unbind throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the holder's references to the views.
        target.container = null;
        target.nativeAdContainer = null;
        target.nativeAdMainContent = null;
        target.image = null;
        target.favoriteSign = null;
        target.extra = null;
        target.check = null;
    }
}
