// Stand-in for AdChoicesView of the Facebook Audience Network SDK, which is not used here.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A plain view where the AdChoices mark of an ad would show.
 */
public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
