// Stand-in for WbAuthListener of the Weibo SDK 4.x (com.sina.weibo.sdk:core), which is not served.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
