// Stand-in for Ad of the Facebook Audience Network SDK, which is not used here.
package com.facebook.ads;

public interface Ad {
}
