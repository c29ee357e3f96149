package com.obnovo.commons.utils;

import android.support.v4.app.Fragment;

/**
 * Finds the object a fragment reports to.
 */
public final class CallbackUtils {
    private CallbackUtils() {
    }

    /**
     * The first of the target fragment, the parent fragments from the nearest out, and the activity
     * that implements type, or null when none does.
     */
    public static <T> T getCallback(Fragment fragment, Class<T> type) {
        if (type.isInstance(fragment.getTargetFragment())) {
            return type.cast(fragment.getTargetFragment());
        }
        for (Fragment parent = fragment.getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (type.isInstance(parent)) {
                return type.cast(parent);
            }
        }
        return type.isInstance(fragment.getActivity()) ? type.cast(fragment.getActivity()) : null;
    }
}
