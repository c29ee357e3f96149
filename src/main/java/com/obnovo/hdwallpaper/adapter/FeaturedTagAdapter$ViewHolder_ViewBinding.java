/*
 * Binds the tag label and image fields of FeaturedTagAdapter.ViewHolder and clears them on
 * unbind(), which throws if called twice. Both lookups are required, so any layout inflated for
 * this holder, the "more" layout included, must contain both ids or binding throws.
 */
package com.obnovo.hdwallpaper.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class FeaturedTagAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FeaturedTagAdapter.ViewHolder target;

    public FeaturedTagAdapter$ViewHolder_ViewBinding(FeaturedTagAdapter.ViewHolder target, View source) {
        this.target = target;

        target.m_tag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'm_tag'", TextView.class);
        target.m_image = Utils.findRequiredViewAsType(source, R.id.image, "field 'm_image'", ImageView.class);
    }

    @Override
    public void unbind() {
        FeaturedTagAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_tag = null;
        target.m_image = null;
    }
}
