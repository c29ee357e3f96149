// Stand-in for WbConnectErrorMessage of the Weibo SDK 4.x (com.sina.weibo.sdk:core), which is not
// served.
package com.sina.weibo.sdk.auth;

public final class WbConnectErrorMessage {
    private final String errorMessage;

    public WbConnectErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
