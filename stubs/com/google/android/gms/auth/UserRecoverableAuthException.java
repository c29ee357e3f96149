// Stand-in for UserRecoverableAuthException of Google Play services auth (play-services-auth),
// which is not used here.
package com.google.android.gms.auth;

import android.content.Intent;

/**
 * A token that needs the user's consent first; the intent opens the consent screen.
 */
public class UserRecoverableAuthException extends Exception {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
