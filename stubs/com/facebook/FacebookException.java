// Stand-in for FacebookException of the Facebook SDK (facebook-core), which is not used here.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
