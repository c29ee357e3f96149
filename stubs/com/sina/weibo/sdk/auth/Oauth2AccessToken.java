// Stand-in for Oauth2AccessToken of the Weibo SDK 4.x (com.sina.weibo.sdk:core), which is not
// served.
package com.sina.weibo.sdk.auth;

/**
 * A Weibo access token and the time, in epoch milliseconds, it expires.
 */
public final class Oauth2AccessToken {
    private final String token;
    private final long expiresTime;

    public Oauth2AccessToken(String token, long expiresTime) {
        this.token = token;
        this.expiresTime = expiresTime;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public boolean isSessionValid() {
        return token != null && !token.isEmpty() && System.currentTimeMillis() < expiresTime;
    }
}
