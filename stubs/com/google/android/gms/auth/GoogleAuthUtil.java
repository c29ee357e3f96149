// Stand-in for GoogleAuthUtil of Google Play services auth (play-services-auth), which is not used
// here.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

/**
 * No Google server is reached here: the OAuth token of an account on this device is
 * "<account name>-google-token", which the replacement server maps to an account of its own.
 */
public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope) throws UserRecoverableAuthException {
        return account.name + "-google-token";
    }

    /**
     * Nothing is cached, so there is nothing to clear.
     */
    public static void clearToken(Context context, String token) {
    }
}
