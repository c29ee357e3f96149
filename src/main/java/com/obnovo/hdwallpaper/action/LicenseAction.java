/*
 * Shows a Background's licence page in a web dialog on the fragment's child FragmentManager, using
 * the app's activity theme, the web-dialog layout, a back icon and the licence title.
 */
package com.obnovo.hdwallpaper.action;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.obnovo.commons.WebDialogFragment;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.Background;

public final class LicenseAction extends BaseAction {
    @Override
    protected void doAction(Fragment fragment, Background background) {
        final FragmentManager fm = fragment.getChildFragmentManager();
        // A Background without a licence throws here, and BaseAction.execute turns that into the
        // error toast.
        final String link = background.getLicense().getLink();
        WebDialogFragment.Builder builder = new WebDialogFragment.Builder(link)
                .setTheme(R.style.BG_Theme_Activity)
                .setLayout(R.layout.fragment_web_dialog)
                .setNavigationIcon(R.drawable.ic_back)
                .setTitle(fragment.getContext().getString(R.string.license_title), new Object[0]);
        builder.show(fm);
    }
}
