/*
 * Connects the seven view fields of CommentsAdapter.ViewHolder to the comment row's child views
 * and releases them again. ButterKnife.bind, called from the holder's constructor, locates this
 * class by the holder's class name and calls this constructor. unbind() clears every field and may
 * run only once.
 */
package com.obnovo.hdwallpaper.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class CommentsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CommentsAdapter.ViewHolder target;

    public CommentsAdapter$ViewHolder_ViewBinding(CommentsAdapter.ViewHolder target, View source) {
        this.target = target;

        // Every lookup here is required, so if the inflated layout lacks one of these ids, binding
        // throws instead of leaving a null field. The holder's listener setup can therefore rely
        // on all seven views existing.
        target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        target.postingTime = Utils.findRequiredViewAsType(source, R.id.posting_time, "field 'postingTime'", TextView.class);
        target.translate = Utils.findRequiredViewAsType(source, R.id.translate, "field 'translate'", TextView.class);
        target.reply = Utils.findRequiredViewAsType(source, R.id.reply, "field 'reply'", TextView.class);
        target.menu = Utils.findRequiredView(source, R.id.more, "field 'menu'");
    }

    @Override
    public void unbind() {
        CommentsAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profileImage = null;
        target.name = null;
        target.description = null;
        target.postingTime = null;
        target.translate = null;
        target.reply = null;
        target.menu = null;
    }
}
