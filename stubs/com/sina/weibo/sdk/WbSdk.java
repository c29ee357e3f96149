// Stand-in for WbSdk of the Weibo SDK 4.x (com.sina.weibo.sdk:core), which is not served.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public final class WbSdk {
    private WbSdk() {
    }

    /**
     * Nothing to set up: no Weibo app or server is reached here.
     */
    public static void install(Context context, AuthInfo authInfo) {
    }
}
