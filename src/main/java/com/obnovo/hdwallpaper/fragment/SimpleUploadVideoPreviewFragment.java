package com.obnovo.hdwallpaper.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * The video about to be uploaded, shown on the whole screen by its first frame, which Glide draws
 * from the video file.
 */
public class SimpleUploadVideoPreviewFragment extends SimpleUploadPreviewFragment {

    public static Fragment newInstance(Uri uri) {
        return withUri(new SimpleUploadVideoPreviewFragment(), uri);
    }
}
