// Stand-in for InMobiAdRequestStatus of the InMobi SDK, which is not used here.
package com.inmobi.ads;

/**
 * Why an ad request failed.
 */
public final class InMobiAdRequestStatus {
    public enum StatusCode {
        NO_FILL
    }

    public InMobiAdRequestStatus(StatusCode statusCode) {
    }
}
