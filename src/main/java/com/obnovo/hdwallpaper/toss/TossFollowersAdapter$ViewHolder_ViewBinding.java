/*
 * Binds a follower row's views to TossFollowersAdapter.ViewHolder fields by resource id and later
 * clears them. The constructor performs the lookups, and unbind nulls the same four fields.
 */
package com.obnovo.hdwallpaper.toss;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class TossFollowersAdapter$ViewHolder_ViewBinding implements Unbinder {
    private TossFollowersAdapter.ViewHolder target;

    public TossFollowersAdapter$ViewHolder_ViewBinding(TossFollowersAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup fails at bind time if the id is absent or the view has a different type,
        // naming the field in the error.
        target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.title, "field 'name'", TextView.class);
        target.username = Utils.findRequiredViewAsType(source, R.id.description, "field 'username'", TextView.class);
        target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", CheckBox.class);
    }

    @Override
    public void unbind() {
        TossFollowersAdapter.ViewHolder target = this.target;
        // A second unbind call throws, because target is cleared on the first call.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profileImage = null;
        target.name = null;
        target.username = null;
        target.button = null;
    }
}
