// Stand-in for CallbackManager of the Facebook SDK (facebook-core), which is not used here.
package com.facebook;

import android.content.Intent;

/**
 * Hands activity results on to the Facebook screens that wait for them. Login here opens no
 * screen (see LoginManager), so no result is ever for it.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
