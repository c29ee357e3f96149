/*
 * Toggles the like state of a Gallery through GalleryLikesManager and shows the result on a
 * ShineButton. It does not extend GalleryBaseAction: execute runs the optional postAction, then
 * updateLikeState, and any exception becomes an error toast.
 */
package com.obnovo.hdwallpaper.action;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.shine.ShineButton;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.manager.GalleryLikesManager;

public final class GalleryLikeAction {

    private Runnable postAction;

    private ShineButton likeButton = null;

    private void runPostAction() {
        if (postAction != null) {
            postAction.run();
        }
    }

    public void execute(Fragment fragment, Gallery gallery) {
        try {
            // postAction runs before the like state is toggled, not after.
            runPostAction();
            updateLikeState(fragment, gallery);
        } catch (final Exception e) {
            if (!FragmentUtils.isInvalid(fragment)) {
                ToastUtils.makeError(fragment
                        .getActivity(), Toast.LENGTH_SHORT, R.string.error_has_occurred, new Object[0])
                        .show();
            }
        }
    }

    protected void updateLikeState(Fragment fragment, Gallery gallery) {
        // The options menu is invalidated even when no button is attached; without a button no
        // like is toggled.
        fragment.getActivity().supportInvalidateOptionsMenu();
        if (likeButton != null && likeButton instanceof ShineButton) {
            // toggleLike returns the new state, which the button shows with its second argument
            // set to true.
            boolean liked = GalleryLikesManager.getInstance().toggleLike(gallery);

            likeButton.setChecked(liked, true);
        }
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public GalleryLikeAction setLikeButton(ShineButton likeButton) {
        this.likeButton = likeButton;

        return this;
    }

}
