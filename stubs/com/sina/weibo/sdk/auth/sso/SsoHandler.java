// Stand-in for SsoHandler of the Weibo SDK 4.x (com.sina.weibo.sdk:core), which is not served.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

/**
 * No Weibo app or server is reached here: authorizing completes at once for the local account
 * (system property "stub.account", by default "local-user"), on the main looper, with the token
 * "<account>-weibo-token".
 */
public final class SsoHandler {
    /** Lifetime of a token: 30 days. */
    private static final long TOKEN_LIFETIME = 30L * 24 * 60 * 60 * 1000;

    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new Oauth2AccessToken(System.getProperty("stub.account", "local-user") + "-weibo-token",
                        System.currentTimeMillis() + TOKEN_LIFETIME));
            }
        });
    }

    /**
     * Authorizing opens no screen, so no activity result is for it.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
