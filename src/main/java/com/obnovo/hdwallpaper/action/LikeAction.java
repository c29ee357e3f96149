/*
 * Runs through BaseAction.execute, so the optional preAction runs before the toggle and any
 * failure becomes an error toast.
 */
package com.obnovo.hdwallpaper.action;

import android.support.v4.app.Fragment;

import com.obnovo.hdwallpaper.shine.ShineButton;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.system.FLManagerCompatUtils;

/**
 * Toggles a Background's like (or local favourite) through FLManagerCompatUtils and shows the
 * result on the ShineButton.
 */
public final class LikeAction extends BaseAction {
    private ShineButton likeButton = null;

    @Override
    protected void doAction(Fragment fragment, Background background) {
        // The options menu is invalidated even when no button is attached; without one nothing is
        // toggled.
        fragment.getActivity().supportInvalidateOptionsMenu();
        if (likeButton != null && likeButton instanceof ShineButton) {
            // FLManagerCompatUtils.toggle returns the new state, which the button shows with its
            // second argument set to true.
            boolean liked = FLManagerCompatUtils.toggle(background);

            likeButton.setChecked(liked, true);
        }
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public LikeAction setLikeButton(ShineButton likeButton) {
        this.likeButton = likeButton;

        return this;
    }
}
