/*
 * Attaches the five view fields of a UserActivitiesAdapter.ViewHolder to child views of the row.
 * Each field is looked up by resource id through Utils.findRequiredViewAsType, which fails when
 * the view is absent or has the wrong type. unbind() clears the fields again.
 */
package com.obnovo.hdwallpaper.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class UserActivitiesAdapter$ViewHolder_ViewBinding implements Unbinder {
	private UserActivitiesAdapter.ViewHolder target;

	public UserActivitiesAdapter$ViewHolder_ViewBinding(UserActivitiesAdapter.ViewHolder target, View source) {
		this.target = target;

		target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
		target.postingTime = Utils.findRequiredViewAsType(source, R.id.posting_time, "field 'postingTime'", TextView.class);
		target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
		target.extra1 = Utils.findRequiredViewAsType(source, R.id.extra1, "field 'extra1'", ImageView.class);
		target.extra2 = Utils.findRequiredViewAsType(source, R.id.extra2, "field 'extra2'", ImageView.class);
	}

	@Override
	public void unbind() {
		// target is nulled on the first call, so a second unbind throws. The holder fields are
		// then nulled so the holder stops referencing the row's views.
		UserActivitiesAdapter.ViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.profileImage = null;
		target.postingTime = null;
		target.description = null;
		target.extra1 = null;
		target.extra2 = null;
	}
}
