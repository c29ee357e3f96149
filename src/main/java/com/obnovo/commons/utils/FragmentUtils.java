package com.obnovo.commons.utils;

import android.support.v4.app.Fragment;

/**
 * Tells whether a fragment can still touch its views and activity, for work that ends after the
 * fragment may have gone: a null fragment, one not added or detached, or one whose activity is
 * finishing all count as invalid.
 */
public final class FragmentUtils {
    private FragmentUtils() {
    }

    public static boolean isInvalid(Fragment fragment) {
        return fragment == null || !fragment.isAdded() || fragment.isDetached() || fragment.getActivity().isFinishing();
    }
}
