package com.obnovo.hdwallpaper.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnovo.commons.WebDialogFragment;

/**
 * The web dialog for the app's own links: a page's link to a scheme the WebView cannot load, such
 * as the app's bgh:// links or a store page, is handed to the system, which routes bgh:// back into
 * the app. Other links load in the dialog as in WebDialogFragment.
 */
public class WebDialogFragmentEx extends WebDialogFragment {

    public WebDialogFragmentEx() {
    }

    @Override
    protected void loadContent(WebView webView) {
        super.loadContent(webView);

        // Wraps the client WebDialogFragment installed, which still does the rest.
        final WebViewClient client = webView.getWebViewClient();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (scheme != null && !scheme.equals("http") && !scheme.equals("https") && !scheme.equals("mailto")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception e) {
                        // no app takes the link; the page stays
                    }
                    return true;
                }
                return client.shouldOverrideUrlLoading(view, url);
            }
        });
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
