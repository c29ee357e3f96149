/*
 * Fills the view fields of a VideoBoxAdapter.ViewHolder by looking up views in the item layout by
 * id, and clears them again on unbind. Every lookup is optional, so a field stays null when the
 * inflated layout lacks that id. This lets one holder type serve both the video layout and the
 * native ad layout.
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

public class VideoBoxAdapter$ViewHolder_ViewBinding implements Unbinder {
    private VideoBoxAdapter.ViewHolder target;

    public VideoBoxAdapter$ViewHolder_ViewBinding(final VideoBoxAdapter.ViewHolder target, final View source) {
        this.target = target;
        target.container = Utils.findOptionalViewAsType(source, R.id.container, "field 'container'", MeasuredFrameLayout.class);
        target.nativeAdContainer = Utils.findOptionalViewAsType(source, R.id.native_ad_container, "field 'nativeAdContainer'", ViewGroup.class);
        target.nativeAdMainContent = Utils.findOptionalViewAsType(source, R.id.native_ad_main_content, "field 'nativeAdMainContent'", MeasuredFrameLayout.class);
        target.image = Utils.findOptionalViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.time = Utils.findOptionalViewAsType(source, R.id.time, "field 'time'", TextView.class);
    }

    @Override
    public void unbind() {
        // Unbinding works only once: a second call finds target already null and throws, and
        // nulling each field drops the holder's references to the item's views.
        final VideoBoxAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.container = null;
        target.nativeAdContainer = null;
        target.nativeAdMainContent = null;
        target.image = null;
        target.time = null;
    }
}
