/*
 * Connects the fragment's view fields and click handlers to the inflated layout. It is the
 * Unbinder returned by ButterKnife.bind in onViewCreated. The constructor fills each field from a
 * required view id and forwards clicks on profile_photo, cover_photo and done to onProfilePhoto,
 * onCoverPhoto and onDone. unbind reverses this by nulling the fields and detaching the listeners,
 * and it may run only once.
 */
package com.obnovo.hdwallpaper.user;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class UserEditProfileFragment_ViewBinding implements Unbinder {
    private UserEditProfileFragment target;

    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    private View profilePhotoView;
    private View coverPhotoView;
    private View doneView;

    public UserEditProfileFragment_ViewBinding(final UserEditProfileFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type; the quoted text names the field in that error.
        target.m_coordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'm_coordinator'", CoordinatorLayout.class);
        target.m_nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'm_nickname'", TextView.class);
        target.m_avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'm_avatar'", ImageView.class);
        target.m_background = Utils.findRequiredViewAsType(source, R.id.background, "field 'm_background'", ImageView.class);
        target.m_name = Utils.findRequiredViewAsType(source, R.id.name, "field 'm_name'", EditText.class);
        target.m_bio = Utils.findRequiredViewAsType(source, R.id.bio, "field 'm_bio'", EditText.class);
        target.m_homepage = Utils.findRequiredViewAsType(source, R.id.homepage, "field 'm_homepage'", EditText.class);
        target.m_username = Utils.findRequiredViewAsType(source, R.id.username, "field 'm_username'", TextView.class);
        target.m_email = Utils.findRequiredViewAsType(source, R.id.email, "field 'm_email'", TextView.class);
        view = Utils.findRequiredView(source, R.id.profile_photo, "method 'onProfilePhoto'");
        profilePhotoView = view;
        // The debouncing listener drops further clicks until a re-enable it posts on the main
        // thread runs, so a double tap does not open two pickers or send two saves.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onProfilePhoto(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cover_photo, "method 'onCoverPhoto'");
        coverPhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCoverPhoto(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.done, "method 'onDone'");
        doneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDone(v);
            }
        });
    }

    @Override
    public void unbind() {
        UserEditProfileFragment target = this.target;
        // A second call throws, because target is cleared on the first; the fragment calls this
        // once from onDestroyView.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_coordinator = null;
        target.m_nickname = null;
        target.m_avatar = null;
        target.m_background = null;
        target.m_name = null;
        target.m_bio = null;
        target.m_homepage = null;
        target.m_username = null;
        target.m_email = null;

        // Detaching the listeners stops the views from holding references to the fragment after
        // unbinding.
        profilePhotoView.setOnClickListener(null);
        profilePhotoView = null;
        coverPhotoView.setOnClickListener(null);
        coverPhotoView = null;
        doneView.setOnClickListener(null);
        doneView = null;
    }
}
