/*
 * Opens a background's picture in a photo dialog whose title comes from that background, through a
 * builder.
 */
package com.obnovo.hdwallpaper.fragment;

import android.support.v4.app.FragmentManager;

import com.obnovo.commons.PhotoDialogFragment;
import com.obnovo.hdwallpaper.spirit.data.Background;

/**
 * A wallpaper's picture full screen, zoomable, under a toolbar with the wallpaper's title.
 */
public class BackgroundPhotoDialogFragment extends PhotoDialogFragment {

    public static class Builder extends PhotoDialogFragment.BaseBuilder<Builder> {

        public Builder(Background background) {
            title = background.getTitle();
        }

        /**
         * Arguments are set before show, so the dialog has them when it is created; the fixed tag
         * names the dialog in the fragment manager.
         */
        public BackgroundPhotoDialogFragment show(FragmentManager fm) {
            BackgroundPhotoDialogFragment dialog = new BackgroundPhotoDialogFragment();
            dialog.setArguments(buildArguments());
            dialog.show(fm, "PHOTO_DIALOG_FRAGMENT");
            return dialog;
        }
    }
}
