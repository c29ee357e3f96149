/*
 * Attaches the five view fields of FollowAdapter.ViewHolder to a row's child views and nulls them
 * on unbind(), which throws if called a second time. ButterKnife.bind in the holder's constructor
 * locates this class by name and runs this constructor.
 */
package com.obnovo.hdwallpaper.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class FollowAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FollowAdapter.ViewHolder target;

    public FollowAdapter$ViewHolder_ViewBinding(FollowAdapter.ViewHolder target, View source) {
        this.target = target;

        // clickView uses a plain findViewById and the other fields use optional lookups. Any id
        // missing from the inflated layout leaves its field null, so one holder serves both the
        // follow row and the split-title row.
        target.clickView = source.findViewById(R.id.click_view);
        target.profileImage = Utils.findOptionalViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
        target.name = Utils.findOptionalViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.username = Utils.findOptionalViewAsType(source, R.id.username, "field 'username'", TextView.class);
        target.button = Utils.findOptionalViewAsType(source, R.id.button, "field 'button'", Button.class);
    }

    @Override
    public void unbind() {
        FollowAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.clickView = null;
        target.profileImage = null;
        target.name = null;
        target.username = null;
        target.button = null;
    }
}
