package com.obnovo.hdwallpaper.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;

import com.obnovo.commons.WebDialogFragment;

/**
 * The web dialog for links that may also be the app's own: a web page loads in the dialog as in
 * WebDialogFragment, while a link of another scheme, such as bgh:// or a store page, is handed to
 * the system, which routes bgh:// back into the app, and the dialog closes.
 */
public class WebDialogFragmentEx extends WebDialogFragment {

    public WebDialogFragmentEx() {
    }

    @Override
    protected void loadContent(WebView webView) {
        Uri uri = Uri.parse(getUrl());
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            super.loadContent(webView);
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // nothing on the device takes the link
        }
        dismissAllowingStateLoss();
    }

    public static class Builder extends WebDialogFragment.Builder {

        public Builder(String url) {
            super(url);
        }

        @Override
        public WebDialogFragment show(FragmentManager fm) {
            WebDialogFragmentEx dialog = new WebDialogFragmentEx();
            dialog.setArguments(buildArguments());
            dialog.show(fm, WebDialogFragmentEx.class.getSimpleName());
            return dialog;
        }
    }
}
