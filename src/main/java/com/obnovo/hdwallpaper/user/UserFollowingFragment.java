/*
 * Reuses the whole follower list flow, swapping in the following endpoints, title and empty text.
 * Because the parent reads the same argument keys, only newInstance and the overridden hooks
 * differ.
 */
package com.obnovo.hdwallpaper.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

public class UserFollowingFragment extends UserFollowersFragment {

    @Deprecated
    public UserFollowingFragment() {}


    /**
     * Hides the parent's factory; it must be used to get this subclass, and it still attaches a
     * model key for the data lookup.
     */
    public static Fragment newInstance(final User user, boolean isFollower) {
        Fragment f = new UserFollowingFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_USER, user);
        args.putBoolean(KEY_ISFOLLOWER, isFollower);
        f.setArguments(args);
        BaseModel.attachNewKey(f);
        return f;
    }


    @Override
    public void onStart() {
        // The parent's onStart sends nothing for this class name, so this is the only screen view
        // sent.
        super.onStart();
        try {
            final String simpleName = getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), simpleName);
        } catch (Exception e) {}
    }


    @Override
    public int getTitleResId() {
        return R.string.userinfo_tabs_following;
    }


    @Override
    public String getDataUrl() {
        return m_isMe ? UrlFactory.followingMeUrl() : UrlFactory.followingUserUrl(m_user.getUsername());
    }


    @Override
    public String getEmptyText() {
        return getString(R.string.empty_following);
    }


}
