/*
 * Shows a web page in a dialog, loading a URL with extra request headers and optional JavaScript,
 * all taken from arguments the builder writes. The WebViewClient is set before the load starts.
 * When a page finishes, it updates the toolbar title and replaces the progress view with the web
 * view. It also sends PDF links and mailto links to other apps. While the fragment is resumed, the
 * back key steps back through the web history and leaves back to the dialog only when there is no
 * history or the view lacks focus.
 */
package com.obnovo.commons;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnovo.commons.utils.FragmentUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebDialogFragment extends BaseStyleDialogFragment {

    private WebView webView;

    @Deprecated
    public WebDialogFragment() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_web;
    }

    /**
     * Falls back to the title of the loaded page when no title was supplied.
     */
    @Override
    protected String getTitle() {
        // Order: the supplied title, then the loaded page's title, then the empty string when the
        // web view does not exist yet.
        String title = super.getTitle();
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        if (webView != null) {
            return webView.getTitle();
        }
        return "";
    }

    protected Map<String, String> getExtraHeaders() {
        // Values are turned into strings with toString and null values are skipped; with no header
        // bundle the map is empty.
        Map<String, String> headers = new HashMap<>();
        Bundle bundle = getArguments().getBundle("KEY_EXTRA_HEADERS");
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object objectValue = bundle.get(key);
                if (objectValue != null) {
                    headers.put(key, objectValue.toString());
                }
            }
        }
        return headers;
    }

    protected String getUrl() {
        Bundle args = getArguments();
        return args.getString("KEY_URL");
    }

    protected WebView getWebView() {
        return webView;
    }

    protected boolean isJavaScriptEnabled() {
        Bundle args = getArguments();
        // Defaults to false when the key is missing.
        return args.getBoolean("KEY_JAVASCRIPT_ENABLED");
    }

    @Override
    public void onResume() {
        super.onResume();
        // handle back press
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface _dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    // Acting only on ACTION_DOWN goes back one page per press instead of also
                    // reacting to the key release.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (webView.isFocused() && webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = view.findViewById(R.id.web);
        loadContent(webView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void loadContent(WebView webView) {
        setupWebViewClient(webView);
        // JavaScript is only ever switched on here, so a false flag leaves the WebView's default
        // setting.
        if (isJavaScriptEnabled()) {
            this.webView.getSettings().setJavaScriptEnabled(true);
        }
        String url = getUrl();
        Map<String, String> headers = getExtraHeaders();
        this.webView.loadUrl(url, headers);
    }

    private void setupWebViewClient(WebView webView) {
        final WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A page can finish loading after the fragment is gone, so this check must come
                // before getToolbar and getView are used.
                if (FragmentUtils.isInvalid(WebDialogFragment.this)) {
                    return;
                }
                if (getToolbar() != null) {
                    // Runs after the load, so getTitle can fall back to the page title that now
                    // exists.
                    getToolbar().setTitle(getTitle());
                }
                view.setVisibility(View.VISIBLE);
                View progressView = getView().findViewById(R.id.progress);
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // The extension is compared after lower-casing with Locale.US, so a link
                    // ending in ".PDF" also goes to ACTION_VIEW instead of loading in the page.
                    if (!TextUtils.isEmpty(url)
                        && Patterns.WEB_URL.matcher(url).matches()
                        && url.toLowerCase(Locale.US).endsWith(".pdf")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return true;
                    }
                    if (MailTo.isMailTo(url)) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception ignored) {
                    // fall back to default handling
                }
                // The base WebViewClient returns false, so the WebView loads the URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
        webView.setWebViewClient(webViewClient);
    }

    public static class BaseBuilder<T extends BaseBuilder> extends BaseStyleDialogFragment.BaseBuilder<T> {

        private final String url;
        private final Bundle extraHeaders;
        private boolean javaScriptEnabled;

        /**
         * The URL is required at construction, and headers start empty and are added one at a
         * time.
         */
        public BaseBuilder(String url) {
            this.url = url;
            extraHeaders = new Bundle();
        }

        public T addHeader(String key, String value) {
            // Adding the same key twice keeps only the last value.
            extraHeaders.putString(key, value);
            return (T) this;
        }

        public T setJavaScriptEnabled(boolean value) {
            javaScriptEnabled = value;
            return (T) this;
        }

        @Override
        protected Bundle buildArguments() {
            Bundle args = super.buildArguments();
            args.putString("KEY_URL", url);
            args.putBundle("KEY_EXTRA_HEADERS", extraHeaders);
            args.putBoolean("KEY_JAVASCRIPT_ENABLED", javaScriptEnabled);
            return args;
        }
    }

    public static class Builder extends BaseBuilder<Builder> {

        public Builder(String url) {
            super(url);
        }

        public WebDialogFragment show(FragmentManager fm) {
            WebDialogFragment dialog = new WebDialogFragment();
            dialog.setArguments(buildArguments());
            // The tag is the class's simple name, unlike the fixed tag strings used by the other
            // dialog builders.
            dialog.show(fm, WebDialogFragment.class.getSimpleName());
            return dialog;
        }
    }
}
