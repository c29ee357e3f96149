package com.obnovo.hdwallpaper.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;

import com.obnovo.commons.preference.PreferenceFragment;
import com.obnovo.hdwallpaper.R;

/**
 * Base of the settings screens. Each screen names its toolbar title and adds its rows from XML;
 * the rows open further screens through the host activity's Callback.
 */
public abstract class BasePreferenceFragment extends PreferenceFragment {

    /**
     * Implemented by the activity that hosts the settings screens. The rows reach it through their
     * context.
     */
    public interface Callback {

        void setTitle(int title);

        /**
         * Opens the screen above the current one; back closes it again.
         */
        void showFragment(PreferenceFragment fragment);
    }

    private Callback callback;

    /**
     * The toolbar title while this screen shows.
     */
    @StringRes
    protected abstract int getTitle();

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            callback = (Callback) context;
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host's toolbar exists only once the host's onCreate has run.
        if (callback != null) {
            callback.setTitle(getTitle());
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A screen opens over the one below it, which must not show through.
        view.setBackgroundResource(R.color.white);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Screens open one level above the settings list, whose title comes back when they close.
        if (callback != null) {
            callback.setTitle(R.string.p_settings);
        }
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }
}
