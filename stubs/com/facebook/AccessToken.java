// Stand-in for AccessToken of the Facebook SDK (facebook-core), which is not used here.
package com.facebook;

/**
 * A Facebook access token, and the one of the signed-in account.
 */
public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final long expires;

    public AccessToken(String token, long expires) {
        this.token = token;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
