/*
 * Looks up the profile photo ImageView and nickname TextView in the given view and stores them on
 * the fragment, with no click handlers. unbind nulls both fields and the target, so a second call
 * throws IllegalStateException.
 */
package com.obnovo.hdwallpaper.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class LikesMigrationFragment_ViewBinding implements Unbinder {
    private LikesMigrationFragment target;

    public LikesMigrationFragment_ViewBinding(LikesMigrationFragment target, View source) {
        this.target = target;
        View view = source;
        // Finds and casts in one step, failing when the id is missing or the view has another
        // type.
        target.m_profilePhotoView = Utils.findRequiredViewAsType(view, R.id.profile_photo, "field 'm_profilePhotoView'", ImageView.class);
        target.m_nickNameView = Utils.findRequiredViewAsType(view, R.id.nickname, "field 'm_nickNameView'", TextView.class);
    }

    @Override
    public void unbind() {
        LikesMigrationFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.m_profilePhotoView = null;
        target.m_nickNameView = null;
	}
}
