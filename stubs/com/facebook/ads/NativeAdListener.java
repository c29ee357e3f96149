// Stand-in for NativeAdListener of the Facebook Audience Network SDK, which is not used here.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
