// Stand-in for AuthInfo of the Weibo SDK 4.x (com.sina.weibo.sdk:core), which is not served.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * The app's Weibo key, redirect URL and scope; no Weibo server checks them here.
 */
public final class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
